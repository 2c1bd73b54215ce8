/*
 * Stand-in for the WeChat SDK's answer base (sign-in service, not rebuilt).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
}
