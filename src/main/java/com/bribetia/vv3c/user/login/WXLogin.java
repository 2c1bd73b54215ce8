package com.bribetia.vv3c.user.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.lib.app.Log;
import com.bribetia.vv3c.utils.SessionUtil;
import com.elvetor.HttpUtil;
import com.elvetor.SDKConfig;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 微信登录插件
 * 
 * wxLogin() asks WeChat for an authorization code. WeChat hands the code to the app's WXEntryActivity,
 * which stores it with SessionUtil.setWXCode; the login screen then passes it to wxToken(), which
 * exchanges it for a token and the user's name and avatar. All callbacks run on the main thread.
 */
public class WXLogin {

	private static final String TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
	private static final String USERINFO_URL = "https://api.weixin.qq.com/sns/userinfo";

	private final Activity mAct;
	private final WXTokenCallBack mCallBack;
	private final IWXAPI api;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public WXLogin(Activity mAct, WXTokenCallBack callBack) {
		this.mAct = mAct;
		this.mCallBack = callBack;
		api = WXAPIFactory.createWXAPI(mAct, SDKConfig.WXConfig.APP_ID, true);
		api.registerApp(SDKConfig.WXConfig.APP_ID);
	}

	/**
	 * 发送授权请求
	 */
	public void wxLogin() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wx_login";
		// false: WeChat is not installed or refused the request
		if (!api.sendReq(req)) {
			String msg = "无法打开微信, 请确认已安装微信";
			Toast.makeText(mAct, msg, Toast.LENGTH_LONG).show();
			mCallBack.callbackError(msg);
		}
	}

	/**
	 * 用授权码换取 access_token, 然后查询用户信息. An empty code (no authorization came back) does
	 * nothing.
	 */
	public void wxToken(final String code) {
		if (TextUtils.isEmpty(code)) {
			return;
		}
		// 授权码只能使用一次
		SessionUtil.getInstance(mAct).setWXCode(null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = TOKEN_URL + "?appid=" + SDKConfig.WXConfig.APP_ID + "&secret="
							+ SDKConfig.WXConfig.APP_SECRET + "&code=" + URLEncoder.encode(code, "UTF-8")
							+ "&grant_type=authorization_code";
					JSONObject json = new JSONObject(HttpUtil.get(url));
					if (json.has("errcode")) {
						postError(json.optString("errmsg"));
						return;
					}
					final String token = json.getString("access_token");
					final String openId = json.getString("openid");
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// The caller may stop here by returning false.
							if (mCallBack.callback(token, openId)) {
								getUserInfo(token, openId);
							}
						}
					});
				} catch (Exception e) {
					Log.e("wxToken", e.getMessage(), e);
					postError(e.getMessage());
				}
			}
		}).start();
	}

	private void getUserInfo(final String token, final String openId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = USERINFO_URL + "?access_token=" + URLEncoder.encode(token, "UTF-8")
							+ "&openid=" + URLEncoder.encode(openId, "UTF-8");
					JSONObject json = new JSONObject(HttpUtil.get(url));
					if (json.has("errcode")) {
						postError(json.optString("errmsg"));
						return;
					}
					final String nickname = json.optString("nickname");
					final String headImgUrl = json.optString("headimgurl");
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mCallBack.clallbackUserInfor(nickname, headImgUrl);
						}
					});
				} catch (Exception e) {
					Log.e("wxUserInfo", e.getMessage(), e);
					postError(e.getMessage());
				}
			}
		}).start();
	}

	private void postError(final String msg) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mCallBack.callbackError(msg);
			}
		});
	}

	/**
	 * 微信登录回调接口
	 */
	public interface WXTokenCallBack {
		/**
		 * 获取到 token 后回调
		 * 
		 * @return true to go on and fetch the user's name and avatar
		 */
		boolean callback(String accessToken, String openId);

		/**
		 * 授权或查询过程中出现的错误
		 */
		void callbackError(String msg);

		/**
		 * 查询到用户昵称和头像
		 */
		void clallbackUserInfor(String name, String headImgUrl);
	}
}
