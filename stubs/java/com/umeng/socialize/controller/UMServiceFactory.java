/*
 * Stand-in for the Umeng share SDK's service factory (share service, not rebuilt): one service per
 * descriptor; openShare hands the share text to the system share chooser.
 */
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;

/**
 * Caches one service per descriptor; in this stub setShareMedia drops the image and openShare
 * sends only the text to the system chooser.
 */
public class UMServiceFactory {

	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor, RequestType type) {
		UMSocialService s = services.get(descriptor);
		if (s == null) {
			s = new SimpleService();
			services.put(descriptor, s);
		}
		return s;
	}

	private static class SimpleService implements UMSocialService {
		private final SocializeConfig config = new SocializeConfig();
		private String content;

		@Override
		public SocializeConfig getConfig() {
			return config;
		}

		@Override
		public void setShareContent(String content) {
			this.content = content;
		}

		@Override
		public void setShareMedia(UMImage media) {
		}

		@Override
		public void openShare(Activity activity, boolean closeAfterShare) {
			if (TextUtils.isEmpty(content))
				return;
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_TEXT, content);
			activity.startActivity(Intent.createChooser(send, "分享"));
		}
	}
}
