/*
 * Shows the bundled detail.html in the platform WebView and connects it to the network layer. Page
 * script calls the "demo" object to request the guide tree or a product page through two
 * ActionUtil instances. Each listener sends its escaped result back by loading a javascript: URL
 * that calls getGuideTree or getProductPage. Links outside the app's assets go to another app,
 * videos are saved to external storage, and the host activity must implement Interface.WebVisible.
 */
package com.bribetia.vv3c.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.common.DownLoadTask;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.BaseModel;
import com.bribetia.vv3c.bean.MyString;
import com.bribetia.vv3c.net.ActionUtil;
import com.bribetia.vv3c.other.Interface;

import java.io.File;

@SuppressLint("ValidFragment")
public class FragmentGuide5 extends BaseFragment {
	private String productId,productName;
	private Interface.WebVisible mWebVisible;
	private WebView webview;
	private ActionUtil mActionUtil1,mActionUtil2;
	public FragmentGuide5() {
		super();
	}
	public FragmentGuide5(String productId,String productName) {
		super();
		this.productId = productId;
		this.productName=productName;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement Interface.WebVisible.
		mWebVisible=(Interface.WebVisible) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.activity_web_5, null);
		mActionUtil1 = new ActionUtil(getActivity());
		mActionUtil2 = new ActionUtil(getActivity());
		mActionUtil1.setOnPassBackListener(new Interface.OnPassBackListener() {
			@Override
			public void passBack(BaseModel model) {
				MyString myString=(MyString) model;
				// A javascript: URL runs the call inside the current page instead of navigating
				// away; jsString keeps the result inside the single quotes.
				webview.loadUrl("javascript:getGuideTree('" + jsString(myString.getResult()) + "')");
			}
		});
		mActionUtil2.setOnPassBackListener(new Interface.OnPassBackListener() {
			@Override
			public void passBack(BaseModel model) {
				MyString myString=(MyString) model;
				webview.loadUrl("javascript:getProductPage('" + jsString(myString.getResult()) + "')");
			}
		});
		initlayout(layout);
		return layout;
	}
	
	@Override
	public void onDestroyView() {
		// webview is assigned in onCreateView; this override and the pause and resume ones rely on
		// the view already existing.
		webview.stopLoading();
		// Replaces the page with a near-empty document, so the bundled page and its script stop
		// once the view is gone.
		webview.loadData("<a></a>", "text/html", "utf-8");
		super.onDestroyView();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		webview.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		webview.onResume();
	}
	
	private void initlayout(View layout) {
		webview = (WebView) layout.findViewById(R.id.my_web);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.requestFocus();
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setBlockNetworkImage(false);
		webview.getSettings().setBuiltInZoomControls(false);
		webview.getSettings().setSupportZoom(false);
		
		//隐藏缩放工具
		if( Build.VERSION.SDK_INT >= 11 ) {
            // setDisplayZoomControls exists from API 11, hence the version check; zoom itself is
            // switched off above.
            webview.getSettings().setDisplayZoomControls(false);
        }
		webview.setWebChromeClient(new WebChromeClient());
		webview.addJavascriptInterface(new DemoJavaScriptInterface(), "demo");
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url == null || !url.startsWith("file:///android_asset/")) {
					// only the bundled pages load beside the script bridge; other links open in the browser
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;
				}
				view.loadUrl(url);
				return true;
			}
		});
		if (Build.VERSION.SDK_INT >= 19) {
			// Content debugging exists from API 19 and applies to every WebView in the app
			// process.
			WebView.setWebContentsDebuggingEnabled(true);
		}
		webview.loadUrl("file:///android_asset/detail.html");
	}
	
	private final class DemoJavaScriptInterface {
		@JavascriptInterface
		public void initGuideTree() {
			// Uses the fragment's productId; the reply reaches getGuideTree through mActionUtil1's
			// listener.
			mActionUtil1.getGuideTree(productId);
		}
		@JavascriptInterface
		public void initProductPage(final String id) {
			// The id comes from the page; the reply reaches getProductPage through mActionUtil2's
			// listener.
			mActionUtil2.getProductPage(id);
        }
		@JavascriptInterface
		public void Visible() {
			mWebVisible.Visible();
        }
		@JavascriptInterface
		//点击下载
		public void downVideo(String url) {
			download(url);
        }
	}
	private static String jsString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\'' || c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == 0x2028 || c == 0x2029 || c == '<' || c == '>' || c == '%') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private void download(String url) {
		File sdCardDir = Environment.getExternalStorageDirectory();
		// If a video with this product name already exists here, only a toast is shown and nothing
		// is downloaded.
		String filename = sdCardDir + "/vv3cdownload/temp/video/" + productName + ".mp4";
		File file = new File(filename);
		if (file.exists()) {
			Toast.makeText(getActivity(), "该视频已下载", Toast.LENGTH_SHORT).show();
		} else {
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
