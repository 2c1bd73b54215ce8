/*
 * Starts WeChat login: the constructor registers the app with WeChat through an IWXAPI, and
 * authorization sends a SendAuth request for the snsapi_userinfo scope. api is assigned only in
 * regToWx, so that call must run first.
 */
package com.elvetor;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class SDKWXLogin extends OpenSDK {
  
  public SDKWXLogin(Context context, OpenSDKCallBack mCallBack) {
    super(context, mCallBack);
    regToWx();
  }
  
  @Override
  public void authorization(Activity mAct, Object... params) {
    // send oauth request
    SendAuth.Req req = new SendAuth.Req();
    req.scope = "snsapi_userinfo";
    req.state = "1233";
    api.sendReq(req);
  }
  
  private IWXAPI api;
  
  private void regToWx() {
    api = WXAPIFactory.createWXAPI(mCtx, SDKConfig.WXConfig.APP_ID, true);
    api.registerApp(SDKConfig.WXConfig.APP_ID);
  }
  
}
