/*
 * Stand-in for the Sina Weibo SDK's user API (sign-in service, not rebuilt): answers the account
 * that SsoHandler.setTestAccount set, and ends in onWeiboException for any other uid.
 */
package com.sina.weibo.sdk.openapi;

import com.google.gson.JsonObject;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {

	public UsersAPI(Oauth2AccessToken token) {
	}

	public void show(long uid, RequestListener listener) {
		String[] account = SsoHandler.testAccount;
		if (account == null || !account[0].equals(String.valueOf(uid))) {
			listener.onWeiboException(new WeiboException("{\"error\":\"用户不存在\",\"error_code\":\"20003\",\"request\":\"users/show\"}"));
			return;
		}
		JsonObject user = new JsonObject();
		user.addProperty("idstr", account[0]);
		user.addProperty("screen_name", account[1]);
		user.addProperty("avatar_large", account[2]);
		listener.onComplete(user.toString());
	}
}
