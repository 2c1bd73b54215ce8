/*
 * Sets a typeface loaded from assets on a TextView. The typeface is loaded once and kept in a
 * static field that every instance shares, and both constructors go through init.
 */
package com.bribetia.vv3c.uiview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 用图标字体（assets/fonts/iconfont.ttf）显示文字的 TextView，文字里的 ic_* 字符显示为图标。
 * 字体里没有的字（如中文）由系统字体补上。
 */
public class EduSohoIconView extends TextView {
	private static final String FONT = "fonts/iconfont.ttf";
	private static Typeface iconFont;

	public EduSohoIconView(Context context) {
		super(context);
		init(context);
	}

	public EduSohoIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The layout editor preview skips the asset load and keeps the default typeface.
		if (isInEditMode()) {
			return;
		}
		// 字体只加载一次，所有实例共用
		if (iconFont == null) {
			iconFont = Typeface.createFromAsset(context.getAssets(), FONT);
		}
		setTypeface(iconFont);
	}
}
