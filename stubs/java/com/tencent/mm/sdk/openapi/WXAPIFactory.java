/*
 * Stand-in for the WeChat SDK's factory (sign-in service, not rebuilt): there is no WeChat app on
 * this device, so registration succeeds and no request is sent. An answer that WeChat starts the
 * app's WXEntryActivity with is read from the intent's extras (resp_type 1, resp_code).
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
				// this stand-in's answer: type 1 is a sign-in answer, with its code
				if (intent == null || intent.getIntExtra("resp_type", 0) != 1) {
					return false;
				}
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.code = intent.getStringExtra("resp_code");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
