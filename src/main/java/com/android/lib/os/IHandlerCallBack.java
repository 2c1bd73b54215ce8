/*
 * Contract for receiving a coded result, toggling progress display, and supplying a Context.
 */
package com.android.lib.os;

import android.content.Context;

public interface IHandlerCallBack {
	public int PROGRESS_TYPE_VIEW = 1; // 标准view
	public int PROGRESS_TYPE_BAR = 2; // 进度条

	void handleMessage(int what, Object arg1);

	void showProgress(boolean isShow);

	Context getContext();
}
