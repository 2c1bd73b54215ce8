/*
 * Stand-in for the Umeng share SDK's platform list (share service, not rebuilt).
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, QZONE, TENCENT, RENREN, DOUBAN
}
