/*
 * Signs a user in with Sina Weibo and then fetches their profile. authorization starts SSO through
 * an SsoHandler. The host activity must forward its onActivityResult here so the handler can
 * finish, after which the SDK calls this class's onComplete, onCancel or onWeiboException. A valid
 * token is saved through the shared AccessTokenKeeper, read back, and used for a UsersAPI profile
 * request. The answer to that request arrives in mListener and goes to the callback as a parsed
 * User or as an error string.
 */
package com.elvetor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SDKSinaWeibo extends OpenSDK implements WeiboAuthListener {
  
  public SDKSinaWeibo(Context context, OpenSDKCallBack mCallBack) {
    super(context, mCallBack);
    mWeiboAuth = new WeiboAuth(mCtx, SDKConfig.SinaConfig.APP_KEY,
        SDKConfig.SinaConfig.REDIRECT_URL, SDKConfig.SinaConfig.SCOPE);
  }
  
  /**
   * Handles the profile request's response. A non-empty response that User.parse turns into a user
   * goes to callback. Otherwise the response is shown and reported as an error. An empty response
   * is dropped without any callback.
   */
  private RequestListener mListener = new RequestListener() {
    @Override
    public void onComplete(String response) {
      if (!TextUtils.isEmpty(response)) {
        User user = User.parse(response);
        if (user != null) {
          if (mCallBack != null) mCallBack.callback(SDKConfig.TYPE_SINAWEIBO, user);
        } else {
          showToast(response);
          if (mCallBack != null) mCallBack.errorCallback(SDKConfig.TYPE_SINAWEIBO, response);
        }
      }
    }
    
    @Override
    public void onWeiboException(WeiboException e) {
      ErrorInfo info = ErrorInfo.parse(e.getMessage());
      showToast(info.toString());
      if (mCallBack != null) mCallBack.errorCallback(SDKConfig.TYPE_SINAWEIBO, info.toString());
    }
  };
  
  private UsersAPI mUsersAPI;
  private SsoHandler mSsoHandler;
  private WeiboAuth mWeiboAuth;
  private static final String token_format = "%1$s \n有效期：%2$s";
  private static final String token_has_existed = "Token 仍在有效期内，无需再次登录。";
  private Oauth2AccessToken mAccessToken;
  
  @Override
  public void authorization(Activity mAct, Object... params) {
    mSsoHandler = new SsoHandler(mAct, mWeiboAuth);
    mSsoHandler.authorize(this);
  }
  
  @Override
  public void onCancel() {
    showToast("取消授权");
  }
  
  @Override
  public void onComplete(Bundle values) {
    // If isSessionValid fails, the bundle may still carry an authorization code, which is added to
    // the failure message.
    mAccessToken = Oauth2AccessToken.parseAccessToken(values);
    if (mAccessToken.isSessionValid()) {
      updateTokenView(false);
    } else {
      String code = values.getString("code");
      String message = "授权失败";
      if (!TextUtils.isEmpty(code)) {
        message = message + "\nObtained the code: " + code;
      }
      showToast(message);
      if (mCallBack != null) mCallBack.errorCallback(SDKConfig.TYPE_SINAWEIBO, message);
    }
  }
  
  @Override
  public void onWeiboException(WeiboException arg0) {
    showToast("Auth exception : " + arg0.getMessage());
    if (mCallBack != null) mCallBack.errorCallback(SDKConfig.TYPE_SINAWEIBO, arg0.getMessage());
  }
  
  private void updateTokenView(boolean hasExisted) {
    tokenKeeper.writeSinaAccessToken(mAccessToken);
    showToast("授权成功");
    String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(
        new Date(mAccessToken.getExpiresTime()));
    String format = String.format(token_format, mAccessToken.getToken(), date);
    String message = format;
    if (hasExisted) {
      message = token_has_existed + "\n" + format;
    }
    // The token is read back from AccessTokenKeeper, so the profile request uses exactly the uid
    // and token that were stored.
    mAccessToken = tokenKeeper.readSinaAccessToken();
    mUsersAPI = new UsersAPI(mAccessToken);
    long uid = Long.parseLong(mAccessToken.getUid());
    // 获取用户信息接口
    mUsersAPI.show(uid, mListener);
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // mSsoHandler stays null until authorization has run, so results that arrive earlier are
    // ignored.
    if (mSsoHandler != null) {
      mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
    }
  }
}
