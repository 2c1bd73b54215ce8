/*
 * Stand-in for the WeChat SDK's factory (sign-in service, not rebuilt): there is no WeChat app on
 * this device, so registration succeeds and no request is sent. An answer that WeChat starts the
 * app's WXEntryActivity with is read from the intent's extras, as WeChat puts them.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				// command type 1: the answer to a sign-in request, its code under this key
				if (intent == null || intent.getIntExtra("_wxapi_command_type", 0) != 1) {
					return false;
				}
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
