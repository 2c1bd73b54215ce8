/*
 * Holds fixed settings for each third-party platform, grouped into nested classes by service, plus
 * the integer type code that the Sina Weibo adapter passes to OpenSDKCallBack to say which
 * platform a result came from.
 */
package com.elvetor;

public final class SDKConfig {
  
  /**
   * 友盟配置
   */
  public static final class UmengConfig {
    public static final String APPKEY = "YOUR_UMENG_APPKEY";
  }
  
  /**
   * 微信平台配置
   */
  public static final class WXConfig {
    public static final String APP_ID = "YOUR_WX_APP_ID";
    public static final String APP_SECRET = "YOUR_WX_APP_SECRET";
  }
  
  /**
   * 新浪微博平台配置
   */
  public static final class SinaConfig {
    public static final String APP_KEY = "YOUR_SINA_APP_KEY";
    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    /**
     * One comma-separated permission string, built by concatenation, that SDKSinaWeibo passes to
     * WeiboAuth together with APP_KEY and REDIRECT_URL.
     */
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
        + "follow_app_official_microblog," + "invitation_write";
  }
  
  /**
   * 百度推送平台配置
   */
  public static final class BaiduConfig {
    public static final String AK = "YOUR_BAIDU_AK";
  }
  
  public static final class XGConfig {
    public static final String ACCESSID = "YOUR_XG_ACCESSID";
    public static final String SECRETKEY = "YOUR_XG_SECRETKEY";
    public static final String ACCESSKEY = "YOUR_XG_ACCESSKEY";
  }
  
  public static final int TYPE_SINAWEIBO = 161;
}
