/*
 * Stand-in for the Umeng share SDK's WeChat settings (share service, not rebuilt): the titles are
 * accepted and not used.
 */
package com.umeng.socialize.sso;

public class UMWXHandler {

	public void setWXTitle(String title) {
	}

	public void setCircleTitle(String title) {
	}
}
