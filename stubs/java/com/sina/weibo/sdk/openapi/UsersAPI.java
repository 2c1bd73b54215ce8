/*
 * Stand-in for the Sina Weibo SDK's user API (sign-in service, not rebuilt): there is no Weibo
 * server here, so every request ends in onWeiboException.
 */
package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {

	public UsersAPI(Oauth2AccessToken token) {
	}

	public void show(long uid, RequestListener listener) {
		listener.onWeiboException(new WeiboException("{\"error\":\"微博服务不可用\",\"error_code\":\"21332\",\"request\":\"users/show\"}"));
	}
}
