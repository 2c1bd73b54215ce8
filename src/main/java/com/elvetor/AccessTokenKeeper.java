/*
 * Persists a Sina Weibo OAuth2 token in one SharedPreferences file so it survives app restarts.
 * writeSinaAccessToken stores the uid, token and expiry time under three keys, readSinaAccessToken
 * builds a new Oauth2AccessToken from those keys, and clear wipes the whole file. newInstance
 * hands out one shared instance that every later caller reuses.
 */
package com.elvetor;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class AccessTokenKeeper {

    private static AccessTokenKeeper instance;
    private Context mCtx;
    private SharedPreferences sp;
    private static final String PREFERENCES_NAME = "accessTokenKeeper";
    private static final String KEY_sina_UID = "sina_uid";
    private static final String KEY_sina_ACCESS_TOKEN = "sina_access_token";
    private static final String KEY_sina_EXPIRES_IN = "sina_expires_in";

    public AccessTokenKeeper(Context context) {
        mCtx = context;
        sp = mCtx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
    }

    /**
     * Double-checked lazy creation: the outer check skips the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each building one. Only the first
     * caller's context is ever used.
     */
    public static AccessTokenKeeper newInstance(Context context) {
        if (instance == null) {
            synchronized (AccessTokenKeeper.class) {
                if (instance == null)
                    instance = new AccessTokenKeeper(context);
            }
        }
        return instance;
    }

    /**
     * 保存 sina AccessToken 到 SharedPreferences。
     *
     * @param token Oauth2AccessToken 对象
     */
    public void writeSinaAccessToken(Oauth2AccessToken token) {
        if (null == token) {
            return;
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_sina_UID, token.getUid());
        editor.putString(KEY_sina_ACCESS_TOKEN, token.getToken());
        editor.putLong(KEY_sina_EXPIRES_IN, token.getExpiresTime());
        // commit blocks until the values are written to storage.
        editor.commit();
    }

    /**
     * 从 SharedPreferences 读取 新浪微博 AccessToken。
     *
     * @return 返回 Token 对象
     */
    public Oauth2AccessToken readSinaAccessToken() {
        // If nothing was saved, the token comes back with an empty uid and token and an expiry of
        // 0 rather than null.
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(sp.getString(KEY_sina_UID, ""));
        token.setToken(sp.getString(KEY_sina_ACCESS_TOKEN, ""));
        token.setExpiresTime(sp.getLong(KEY_sina_EXPIRES_IN, 0));
        return token;
    }

    /**
     * 清空 SharedPreferences 中 Token信息。
     */
    public void clear() {
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }
}
