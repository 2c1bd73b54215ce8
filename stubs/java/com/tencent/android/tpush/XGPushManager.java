/*
 * Stand-in for the Tencent XG push SDK (push service, not rebuilt): there is no push server
 * here, so every registration ends in onFail and no token is stored.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

	public static void registerPush(Context context, XGIOperateCallback callback) {
		callback.onFail(null, -1, "推送服务不可用");
	}
}
