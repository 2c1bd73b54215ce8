/*
 * Does the same job as Web2Activity, but on a Crosswalk XWalkView. It loads the bundled discover
 * page and exposes the vvApi bridge. When a load finishes, XResourceClient requests discover
 * content "17", and the reply is evaluated in the page as a vvload call. The listener is
 * registered before initlayout starts loading, so replies always find a handler.
 */
package com.bribetia.vv3c.activity;

import android.os.Bundle;
import android.webkit.WebResourceResponse;
import android.widget.Toast;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.BaseModel;
import com.bribetia.vv3c.bean.MyString;
import com.bribetia.vv3c.net.ActionUtil;
import com.bribetia.vv3c.other.Interface;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

public class WebActivity extends BaseActivity {

	private XWalkView webview;
	private ActionUtil mActionUtil1;
	public int join = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		mActionUtil1 = new ActionUtil(this);
		mActionUtil1.setOnPassBackListener(new Interface.OnPassBackListener() {
			@Override
			public void passBack(BaseModel model) {
				MyString myString = (MyString) model;
				System.out.println(myString.getResult());
				// The result is inserted unquoted as a script expression, and the null callback
				// discards whatever vvload returns.
				webview.evaluateJavascript("javascript:vvload("+ myString.getResult() + "," + join + ")", null);
			}
		});
		initlayout();
	}

	private void initlayout() {
		webview = (XWalkView) this.findViewById(R.id.my_web);
		webview.requestFocus();
		// The client is bound to this same view, and its onLoadFinished is what triggers the data
		// request.
		webview.setResourceClient(new XResourceClient(webview));
		webview.addJavascriptInterface(new DemoJavaScriptInterface(), "vvApi");
		webview.load("file:///android_asset/discover.html", null);
	}

	// 内部类（inner class）
	public final class DemoJavaScriptInterface {
		@JavascriptInterface
		public void joinFun() {// 在js中调用window.vvApi.joinFun()，就会触发此方法
			Toast.makeText(WebActivity.this, "参加成功！", Toast.LENGTH_SHORT).show();
		}
	}

	class XResourceClient extends XWalkResourceClient {

		XResourceClient(XWalkView view) {
			super(view);
		}

		@Override
		public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {
			// Passes every request through without intercepting it, so all resources load
			// normally.
			return super.shouldInterceptLoadRequest(view, url);
		}

		@Override
		public void onLoadFinished(XWalkView view, String url) {
			super.onLoadFinished(view, url);
			 // Called after the base handling on every finished load, so each load produces one
			 // request and one later vvload call.
			 mActionUtil1.getDiscoverContent("17");
		}
	}

}
