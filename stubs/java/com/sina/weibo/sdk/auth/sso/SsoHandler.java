/*
 * Stand-in for the Sina Weibo SDK's sign-in (sign-in service, not rebuilt): there is no Weibo
 * client or server here. A run or test sets the account that signs in with setTestAccount; with
 * none set, every sign-in ends in onWeiboException.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

	/** The account that signs in: uid, screen name and avatar URL; null when none is set. */
	public static String[] testAccount;

	public static void setTestAccount(String uid, String screenName, String avatar) {
		testAccount = uid == null ? null : new String[] {uid, screenName, avatar};
	}

	public SsoHandler(Activity activity, WeiboAuth auth) {
	}

	public void authorize(WeiboAuthListener listener) {
		if (testAccount == null) {
			listener.onWeiboException(new WeiboException("微博登录不可用"));
			return;
		}
		Bundle values = new Bundle();
		values.putString("uid", testAccount[0]);
		values.putString("access_token", "token-" + testAccount[0]);
		values.putString("expires_in", "3600");
		listener.onComplete(values);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
