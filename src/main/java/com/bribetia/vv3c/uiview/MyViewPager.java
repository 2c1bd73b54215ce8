/*
 * Subclass of the support ViewPager that adds nothing. Both constructors pass straight to the
 * parent, so it can be named in code or in layout XML.
 */
package com.bribetia.vv3c.uiview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 页面内的 ViewPager（百科、产品详情的分页）。行为与 ViewPager 相同。
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
