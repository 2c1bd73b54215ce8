/*
 * Stores the share fields. On show() it builds a plain-text ACTION_SEND intent and wraps it in the
 * system chooser.
 */
package com.bribetia.vv3c.uiview;

import android.content.Context;
import android.content.Intent;

/**
 * 分享：交给系统的发送选择框，内容为标题加链接。imageUrl 只作图文分享的备用，系统分享只发文字。
 */
public class ShareDialog {
	private Context context;
	private String url;
	private String appName;
	private String title;

	public ShareDialog(Context context, String url, String appName, String title, String imageUrl) {
		this.context = context;
		this.url = url;
		this.appName = appName;
		this.title = title;
	}

	// 弹出系统分享
	public void show() {
		// The subject is title, or appName when title is null. The body is the subject, a space
		// and the URL. For example, title 新品 gives 新品 followed by the URL, and when title and
		// appName are both null the body is just the URL.
		String subject = title == null ? appName : title;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, subject == null ? url : subject + " " + url);
		context.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
