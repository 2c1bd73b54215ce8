package com.bribetia.vv3c.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.bribetia.vv3c.utils.SessionUtil;
import com.elvetor.SDKConfig;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调: WeChat starts this screen with its answer to the sign-in request. The code is stored
 * for UserLoginAct, which exchanges it in onResume.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, SDKConfig.WXConfig.APP_ID, true).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// a refused or cancelled sign-in brings no code
		if (resp instanceof SendAuth.Resp) {
			SessionUtil.getInstance(this).setWXCode(((SendAuth.Resp) resp).code);
		}
	}
}
