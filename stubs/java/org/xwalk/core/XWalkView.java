/*
 * Plain stand-in for Crosswalk's XWalkView (a Chromium browser engine with native code, not
 * rebuilt): an empty FrameLayout that renders nothing and runs no script. It keeps what it is
 * given so a test can read it: the last url/content loaded, the JS interfaces added by name, the
 * scripts passed to evaluateJavascript (each answered with null) and the clients. Like the engine,
 * each load() is reported to the resource client on the main thread (started, 100 %, finished),
 * so pages that fetch their data in onLoadFinished still do so.
 */
package org.xwalk.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XWalkView extends FrameLayout {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String url;
	private String content;
	private final Map<String, Object> jsInterfaces = new LinkedHashMap<String, Object>();
	private final List<String> scripts = new ArrayList<String>();
	private XWalkResourceClient resourceClient;
	private XWalkUIClient uiClient;
	private boolean timersPaused;
	private boolean hidden;
	private boolean destroyed;

	public XWalkView(Context context) {
		super(context);
	}

	public XWalkView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Keeps url and content; the resource client then hears the load start and finish. */
	public void load(final String url, String content) {
		this.url = url;
		this.content = content;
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

	/** Records the script; there is no engine, so the answer is null. */
	public void evaluateJavascript(String script, ValueCallback<String> callback) {
		scripts.add(script);
		if (callback != null) {
			callback.onReceiveValue(null);
		}
	}

	public void addJavascriptInterface(Object object, String name) {
		jsInterfaces.put(name, object);
	}

	public void setResourceClient(XWalkResourceClient client) {
		resourceClient = client;
	}

	public void setUIClient(XWalkUIClient client) {
		uiClient = client;
	}

	// nothing is cached
	public void clearCache(boolean includeDiskFiles) {
	}

	// loads finish at once, there is nothing to stop
	public void stopLoading() {
	}

	public void pauseTimers() {
		timersPaused = true;
	}

	public void resumeTimers() {
		timersPaused = false;
	}

	public void onHide() {
		hidden = true;
	}

	public void onShow() {
		hidden = false;
	}

	public void onDestroy() {
		destroyed = true;
		mainHandler.removeCallbacksAndMessages(null);
	}

	/** Void on purpose: View has a hidden method with this signature. No file chooser exists. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** The url of the last load(), or null. */
	public String getUrl() {
		return url;
	}

	// ---- what the view was given, for tests ----

	/** The content of the last load(), or null. */
	public String getContent() {
		return content;
	}

	/** The JS interfaces added, by name. */
	public Map<String, Object> getJavascriptInterfaces() {
		return jsInterfaces;
	}

	/** The scripts passed to evaluateJavascript, oldest first. */
	public List<String> getEvaluatedScripts() {
		return scripts;
	}

	public XWalkResourceClient getResourceClient() {
		return resourceClient;
	}

	public XWalkUIClient getUIClient() {
		return uiClient;
	}

	public boolean isTimersPaused() {
		return timersPaused;
	}

	public boolean isHidden() {
		return hidden;
	}

	public boolean isDestroyed() {
		return destroyed;
	}
}
