/*
 * Wraps Weibo SDK single sign-on for an Activity and reports outcomes through WBCallBack. The
 * constructor builds WeiboAuth and SsoHandler from the app key, redirect URL and scope. authorize
 * starts login, and the host activity must forward its onActivityResult to authorizeCallBack so
 * SsoHandler can finish. AuthListener stores the parsed token in mAccessToken and reports either
 * the token or an error. getUserInfo then uses that token on a background thread to fetch the
 * profile. Auth failures are also shown as long toasts.
 */
package com.bribetia.vv3c.user.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.lib.app.Log;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;

/**
 * 新浪微博登录插件
 * 
 */
public class WBLogin {
	private final Activity mAct;
	private final WBCallBack mCallBack;

	/** 微博 Web 授权类，提供登陆等功能 */
	private WeiboAuth mWeiboAuth;

	/** 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能 */
	private Oauth2AccessToken mAccessToken;

	/** SSO 授权处理 */
	private SsoHandler mSsoHandler;

	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";

	public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	/**
	 * A comma-separated list of the permissions asked for during authorization.
	 */
	public static final String SCOPE = "email,"
			+ "direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,"
			+ "statuses_to_me_read,"
			+ "follow_app_official_microblog,"
			+ "invitation_write";

	public WBLogin(Activity mAct, WBCallBack callBack) {
		this.mAct = mAct;
		this.mCallBack = callBack;
		mWeiboAuth = new WeiboAuth(mAct, APP_KEY, REDIRECT_URL, SCOPE);
		mSsoHandler = new SsoHandler(mAct, mWeiboAuth);
	}

	public void authorize() {
		mSsoHandler.authorize(new AuthListener());
	}

	/**
	 * Must be called from the host activity's onActivityResult, or the SSO flow never delivers its
	 * result to AuthListener.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Returns 0 for null or non-numeric input, so a bad uid is turned into a lookup for uid 0
	 * rather than an exception.
	 */
	private long strToLong(String str) {
		long l = 0;
		try {
			l = Long.parseLong(str);
		} catch (Exception e) {

		}
		return l;
	}

	/**
	 * Must follow a successful authorize, because mAccessToken is set only by AuthListener;
	 * without a valid token the thread ends and no callback fires.
	 */
	public void getUserInfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 获取用户信息接口

				if (mAccessToken != null && mAccessToken.isSessionValid()) {
					UsersAPI mUsersAPI = new UsersAPI(mAccessToken);
					long uid = strToLong(mAccessToken.getUid());
					mUsersAPI.show(uid, new RequestListener() {

						@Override
						public void onWeiboException(WeiboException e) {
							Log.e(e.getMessage());
							ErrorInfo info = ErrorInfo.parse(e.getMessage());
							if (mCallBack != null) {
								mCallBack.callBackError(info.toString());
							}
						}

						@Override
						public void onComplete(String response) {
							// An empty response produces no callback at all; text that User.parse
							// can't read is passed to callBackError as it is.
							if (!TextUtils.isEmpty(response)) {
								Log.d("getUserInfo", response);
								User user = User.parse(response);
								if (user != null) {
									if (mCallBack != null) {
										mCallBack.callBackUser(user.idstr,
												user.screen_name,
												user.avatar_large);
									}
								} else {
									if (mCallBack != null) {
										mCallBack.callBackError(response);
									}
								}
							}
						}
					});
				}
			}
		}).start();
	}

	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// When the token is not valid, for example when only a "code" came back, that code is
			// appended to the failure message that is shown and reported.
			if (mAccessToken.isSessionValid()) {
				// 下面为了获取用户信息
				if (mCallBack != null) {
					mCallBack.callBackToken(mAccessToken.getToken(),
							mAccessToken.getUid(),
							mAccessToken.getExpiresTime());
				}
			} else {
				String code = values.getString("code");
				String message = "授权失败";
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(mAct, message, Toast.LENGTH_LONG).show();

				if (mCallBack != null) {
					mCallBack.callBackError(message);
				}
			}
		}

		@Override
		public void onCancel() {
			// Cancelling is reported to the caller as an error, with the same text that the toast
			// shows.
			Toast.makeText(mAct, "取消授权", Toast.LENGTH_LONG).show();
			if (mCallBack != null) {
				mCallBack.callBackError("取消授权");
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(mAct, "Auth exception : " + e.getMessage(),
					Toast.LENGTH_LONG).show();
			if (mCallBack != null) {
				mCallBack.callBackError(e.getMessage());
			}
		}

	}

	/**
	 * 微博登录后的回调接口
	 * 
	 */
	public interface WBCallBack {
		/**
		 * 登录成功后的回调信息
		 * 
		 * @param token
		 *            accessToken
		 * @param uid
		 *            用户id
		 * @param expiresTime
		 *            过期时间
		 */
		public void callBackToken(String token, String uid, long expiresTime);

		/**
		 * 查询到用户的信息
		 * 
		 * @param idstr
		 *            用户idstr
		 * @param screenName
		 *            用户昵称
		 * @param userHeader
		 *            用户头像URL
		 */
		public void callBackUser(String idstr, String screenName,
				String userHeader);

		/**
		 * 授权或查询用户信息过程中出现的错误
		 * 
		 * @param msg
		 *            错误信息
		 */
		public void callBackError(String msg);
	}
}
