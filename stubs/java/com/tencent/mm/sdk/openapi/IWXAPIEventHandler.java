/*
 * Stand-in for the WeChat SDK's answer handler (sign-in service, not rebuilt).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	void onResp(BaseResp resp);
}
