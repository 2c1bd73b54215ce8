/*
 * Supplies IHandlerCallBack defaults: progress display does nothing and the context comes from the
 * application singleton, while subclasses implement handleMessage.
 */
package com.android.lib.os;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.lib.app.BaseApplication;

public abstract class AbsHandlerCallBack implements IHandlerCallBack {
	@Override
	public void showProgress(boolean isShow) {
	}

	@Override
	public abstract void handleMessage(int arg1, Object obj);

	@Override
	public Context getContext() {
		return BaseApplication.getInstance().getContext();
	}

	public void showToast(String content) {
		Context context = getContext();
		// Without a context no toast can be made, so an error is logged.
		if (null != context) {
			Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
		} else {
			Log.e(AbsHandlerCallBack.class.getSimpleName(), "Context is null!");
		}
	}
}
