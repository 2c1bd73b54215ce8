/*
 * Stand-in for the Umeng share SDK's share service (share service, not rebuilt).
 */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;

public interface UMSocialService {

	SocializeConfig getConfig();

	void setShareContent(String content);

	void setShareMedia(UMImage media);

	void openShare(Activity activity, boolean closeAfterShare);
}
