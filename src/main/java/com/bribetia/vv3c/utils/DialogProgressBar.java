/*
 * Wraps an AlertDialog that shows download progress as a bar and a percentage label. The
 * constructor builds the dialog right away. show() and dismiss() toggle its visibility, and
 * setProgress() updates the bar and the label together. The negative button calls the listener
 * passed in at construction.
 */
package com.bribetia.vv3c.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bribetia.vv3c.R;

public class DialogProgressBar {

	private ProgressBar pbar;
	private Context mCtx;
	private int theme;
	private Dialog mDialog;
	private TextView proTxt;
	/**
	 * Listener for the negative button. initDialog reads it only while building the dialog.
	 */
	private DialogInterface.OnClickListener onclick = null;

	public DialogProgressBar(Context context, int theme, DialogInterface.OnClickListener onclick) {
		this.mCtx = context;
		this.theme = theme;
		this.onclick = onclick;
		initDialog();
	}

	/**
	 * Falls back to the app's Theme_dialog2 style.
	 */
	public DialogProgressBar(Context context, DialogInterface.OnClickListener onclick) {
		this(context, R.style.Theme_dialog2, onclick);
	}

	private void initDialog() {
		AlertDialog.Builder bulider = new AlertDialog.Builder(mCtx, theme);
		bulider.setTitle("文件下载");
		View pView = LayoutInflater.from(mCtx).inflate(R.layout.dialog_progressbar, null);
		pbar = (ProgressBar) pView.findViewById(R.id.progressBar1);
		pbar.setPressed(false);
		pbar.setProgress(0);
		// The max is 100, so values passed to setProgress are percentages: 37 fills the bar to 37%
		// and the label ends in "37%".
		pbar.setMax(100);
		proTxt = (TextView) pView.findViewById(R.id.proTxt);
		String contentText = new StringBuffer("正在下载:").append(0).append("%").toString();
		proTxt.setText(contentText);
		bulider.setView(pView);
		bulider.setNegativeButton("取消", onclick);
		mDialog = bulider.create();
		mDialog.setCanceledOnTouchOutside(false);
		// Neither a back press nor an outside touch closes it; only the negative button or
		// dismiss() does.
		mDialog.setCancelable(false);
	}

	public void show() {
		if (mDialog == null) {
			initDialog();
			mDialog.show();
		}
		if (!mDialog.isShowing())
			mDialog.show();
	}

	public boolean isShowing() {
		// Reports false rather than failing when no dialog has been built.
		return mDialog != null && mDialog.isShowing();
	}

	public void dismiss() {
		if (mDialog != null)
			mDialog.dismiss();
	}

	public void setProgress(int progress) {
		if (pbar != null) {
			pbar.setProgress(progress);
		}
		if (proTxt != null) {
			String contentText = new StringBuffer("正在下载:").append(progress).append("%").toString();
			proTxt.setText(contentText);
		}
	}

	/**
	 * Stores the listener in the field; a null argument leaves the current one in place.
	 */
	public void setDialogOnclickListener(DialogInterface.OnClickListener dialogClick) {
		if (dialogClick != null)
			onclick = dialogClick;
	}
}
