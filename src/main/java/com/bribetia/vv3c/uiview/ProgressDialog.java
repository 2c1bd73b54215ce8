/*
 * Dialog whose look is set in its constructor, with the theme chosen by the caller. The no-title
 * feature is requested before setContentView, because Android requires window features to be set
 * before content is added.
 */
package com.bribetia.vv3c.uiview;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.bribetia.vv3c.R;

/**
 * 请求进行中的转圈对话框（view_progress_dialog）。可按返回键取消，点外部不消失。
 */
public class ProgressDialog extends Dialog {

	public ProgressDialog(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_progress_dialog);
		setCanceledOnTouchOutside(false);
	}
}
