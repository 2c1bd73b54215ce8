/*
 * Subclass of the platform Switch with no added behaviour. Its two constructors let it be created
 * from code or from layout XML.
 */
package com.bribetia.vv3c.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 设置页的开关。setChecked/isChecked 来自 CompoundButton，外观是系统开关。
 */
public class SwitchButton extends Switch {

	public SwitchButton(Context context) {
		super(context);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
