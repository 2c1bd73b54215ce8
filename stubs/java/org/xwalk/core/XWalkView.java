/*
 * Plain stand-in for Crosswalk's XWalkView (a Chromium browser engine with native code, not
 * rebuilt): an empty FrameLayout that renders nothing and runs no script. Like the engine, each
 * load() is reported to the resource client on the main thread (started, 100 %, finished), so
 * pages that fetch their data in onLoadFinished still do so.
 */
package org.xwalk.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

public class XWalkView extends FrameLayout {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private XWalkResourceClient resourceClient;
	private boolean destroyed;

	public XWalkView(Context context) {
		super(context);
	}

	public XWalkView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The resource client hears the load start and finish. */
	public void load(final String url, String content) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				XWalkResourceClient client = resourceClient;
				if (destroyed || client == null) {
					return;
				}
				client.onLoadStarted(XWalkView.this, url);
				client.onProgressChanged(XWalkView.this, 100);
				client.onLoadFinished(XWalkView.this, url);
			}
		});
	}

	/** There is no engine, so the answer is null. */
	public void evaluateJavascript(String script, ValueCallback<String> callback) {
		if (callback != null) {
			callback.onReceiveValue(null);
		}
	}

	// no script runs, so no page can call it
	public void addJavascriptInterface(Object object, String name) {
	}

	public void setResourceClient(XWalkResourceClient client) {
		resourceClient = client;
	}

	public void setUIClient(XWalkUIClient client) {
	}

	// nothing is cached
	public void clearCache(boolean includeDiskFiles) {
	}

	// loads finish at once, there is nothing to stop
	public void stopLoading() {
	}

	public void pauseTimers() {
	}

	public void resumeTimers() {
	}

	public void onHide() {
	}

	public void onShow() {
	}

	public void onDestroy() {
		destroyed = true;
		mainHandler.removeCallbacksAndMessages(null);
	}

	/** Void on purpose: View has a hidden method with this signature. No file chooser exists. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
