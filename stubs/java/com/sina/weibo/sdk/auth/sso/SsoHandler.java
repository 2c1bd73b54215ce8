/*
 * Stand-in for the Sina Weibo SDK's sign-in (sign-in service, not rebuilt): there is no Weibo
 * client or server here, so every sign-in ends in onWeiboException.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

	public SsoHandler(Activity activity, WeiboAuth auth) {
	}

	public void authorize(WeiboAuthListener listener) {
		listener.onWeiboException(new WeiboException("微博登录不可用"));
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
