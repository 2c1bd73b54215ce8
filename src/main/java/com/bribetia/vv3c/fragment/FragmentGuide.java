/*
 * Hosts the bundled detail.html page in a Crosswalk XWalkView and bridges it to the network layer.
 * Page script calls the "demo" object, whose initGuideTree and initProductPage start requests
 * through two separate ActionUtil instances. Each instance's listener pushes its result back by
 * evaluating getGuideTree or getProductPage with the escaped result as a single-quoted string. The
 * host activity must implement Interface.WebVisible, and the view is paused, resumed and destroyed
 * along with the fragment.
 */
package com.bribetia.vv3c.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.widget.Toast;

import com.common.DownLoadTask;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.BaseModel;
import com.bribetia.vv3c.bean.MyString;
import com.bribetia.vv3c.net.ActionUtil;
import com.bribetia.vv3c.other.Interface;

import java.io.File;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

@SuppressLint("ValidFragment")
public class FragmentGuide extends BaseFragment {
	/**
	 * productId feeds the guide-tree request and productName names the downloaded video file; both
	 * stay null with the no-argument constructor.
	 */
	private String productId, productName;
	private XWalkView webview;
	private Interface.WebVisible mWebVisible;
	/**
	 * Two helpers, so each keeps its own listener and a guide-tree reply is never handled as a
	 * product-page reply.
	 */
	private ActionUtil mActionUtil1, mActionUtil2;

	public FragmentGuide(String productId, String productName) {
		super();
		this.productId = productId;
		this.productName = productName;
	}

	public FragmentGuide() {
		super();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement Interface.WebVisible.
		mWebVisible = (Interface.WebVisible) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.activity_web, null);

		mActionUtil1 = new ActionUtil(getActivity());
		mActionUtil2 = new ActionUtil(getActivity());
		mActionUtil1.setOnPassBackListener(new Interface.OnPassBackListener() {
			@Override
			public void passBack(BaseModel model) {
				MyString myString = (MyString) model;
				// jsString escapes the result before it goes between single quotes, so quotes or
				// line breaks in it cannot end the JavaScript string early.
				webview.evaluateJavascript("javascript:getGuideTree('" + jsString(myString.getResult()) + "')", null);
			}
		});
		mActionUtil2.setOnPassBackListener(new Interface.OnPassBackListener() {
			@Override
			public void passBack(BaseModel model) {
				MyString myString = (MyString) model;
				webview.evaluateJavascript("javascript:getProductPage('" + jsString(myString.getResult()) + "')", null);
			}
		});
		initlayout(layout);
		return layout;
	}

	@Override
	public void onDestroyView() {
		// Stops loading and releases the Crosswalk view when the fragment's view goes away.
		if (webview != null) {
			webview.stopLoading();
			webview.onDestroy();
		}
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (webview != null) {
			// Hands activity results on to the Crosswalk view.
			webview.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void initlayout(View layout) {
		// These are global Crosswalk preferences, set before the view is configured; remote
		// debugging lets desktop tools inspect the page.
		XWalkPreferences.setValue("enable-javascript", true);
		XWalkPreferences.setValue("remote-debugging", true);
		webview = (XWalkView) layout.findViewById(R.id.my_web);
		webview.setResourceClient(new XResourceClient(webview));
		webview.setUIClient(new XUIClient(webview));
		webview.addJavascriptInterface(new DemoJavaScriptInterface(getActivity(), webview), "demo");
		// Clears the cache, disk files included, before the bundled page loads.
		webview.clearCache(true);
		webview.load("file:///android_asset/detail.html", null);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (webview != null) {
			// Pausing timers and hiding the view stop page script work while the fragment is in
			// the background; onResume undoes both.
			webview.pauseTimers();
			webview.onHide();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (webview != null) {
			webview.resumeTimers();
			webview.onShow();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webview != null) {
			webview.onDestroy();
		}
	}

	class DemoJavaScriptInterface {
		private static final String TAG = "VV3C";

		private Context context;
		private XWalkView xWalkWebView;

		/** Instantiate the interface and set the context */
		public DemoJavaScriptInterface(Context c, XWalkView xWalkWebView) {
			this.context = c;
			this.xWalkWebView = xWalkWebView;
		}

		/**
		 * Called from the page's JavaScript to show a toast.
		 */
		@JavascriptInterface
		public void showToast(String toast) {
			Log.d(TAG, "showToast(String toast)");
			Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
		}

		@JavascriptInterface
		public void initGuideTree() {
			// Starts the request whose reply mActionUtil1's listener passes to getGuideTree on the
			// page.
			mActionUtil1.getGuideTree(productId);
		}

		@JavascriptInterface
		public void initProductPage(final String id) {
			// The page supplies the product id here, unlike initGuideTree, which uses the
			// fragment's own productId.
			mActionUtil2.getProductPage(id);

		}

		@JavascriptInterface
		public void Visible() {
			// Forwards to the host activity's Visible callback.
			mWebVisible.Visible();
		}

		@JavascriptInterface
		// 点击下载
		public void downVideo(String url) {
			download(url);
		}
	}

	/**
	 * Both overrides only call the default Crosswalk behaviour.
	 */
	class XResourceClient extends XWalkResourceClient {
		XResourceClient(XWalkView view) {
			super(view);
		}

		@Override
		public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {
			return super.shouldInterceptLoadRequest(view, url);
		}

		@Override
		public void onLoadFinished(XWalkView view, String url) {
			super.onLoadFinished(view, url);
		}
	}

	/**
	 * Only delegates console messages to the default Crosswalk handling.
	 */
	class XUIClient extends XWalkUIClient {
		XUIClient(XWalkView view) {
			super(view);
		}

		@Override
		public boolean onConsoleMessage(XWalkView view, String message, int lineNumber, String sourceId,
				XWalkUIClient.ConsoleMessageType messageType) {
			return super.onConsoleMessage(view, message, lineNumber, sourceId, messageType);
		}
	}

	private static String jsString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\'' || c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == 0x2028 || c == 0x2029 || c == '<' || c == '>') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private void download(String url) {
		File sdCardDir = Environment.getExternalStorageDirectory();
		// The path is external storage/vv3cdownload/temp/video/<productName>.mp4; if a file
		// already exists there, only a toast is shown, so each product name is downloaded once.
		String filename = sdCardDir + "/vv3cdownload/temp/video/" + productName + ".mp4";
		File file = new File(filename);
		if (file.exists()) {
			Toast.makeText(getActivity(), "该视频已下载", Toast.LENGTH_SHORT).show();
		} else {
			// The directory and file name given here match the path checked above; the completion
			// toast comes from the task's listener.
			DownLoadTask task = new DownLoadTask(url, 1, sdCardDir + "/vv3cdownload/temp/video", productName + ".mp4");
			task.setOnPassBackListener(new Interface.DownLoadListener() {

				@Override
				public void passBack(String fileName) {
					Toast.makeText(getActivity(), "视频下载完成！", Toast.LENGTH_SHORT).show();
				}
			});
			task.start();
			Toast.makeText(getActivity(), "开始下载视频！", Toast.LENGTH_SHORT).show();
		}

	}
}
