/*
 * Subclass of the support library FragmentTabHost that adds only the two constructors, so layouts
 * can name it from this package.
 */
package com.android.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 底部/顶部Tab切换Fragment,直接沿用support库的FragmentTabHost
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

	public FragmentTabHost(Context context) {
		super(context);
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
