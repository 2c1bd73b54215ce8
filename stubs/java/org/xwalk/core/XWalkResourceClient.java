/*
 * Plain stand-in for Crosswalk's resource client (browser engine, not rebuilt): the load
 * callbacks a page owner overrides. XWalkView calls onLoadStarted, onProgressChanged(100) and
 * onLoadFinished after each load(); nothing is ever requested, so shouldInterceptLoadRequest and
 * shouldOverrideUrlLoading are never called by the stand-in.
 */
package org.xwalk.core;

import android.webkit.WebResourceResponse;

public class XWalkResourceClient {

	public XWalkResourceClient(XWalkView view) {
	}

	public void onLoadStarted(XWalkView view, String url) {
	}

	public void onLoadFinished(XWalkView view, String url) {
	}

	public void onProgressChanged(XWalkView view, int progressInPercent) {
	}

	public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {
		return null;
	}

	public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
		return false;
	}
}
