/*
 * Shows a repair's log inside the bundled repair_detail.html page. Once a page finishes loading,
 * the shared ActionUtil2 requests the log for the repair passed under Strs.KEY_Repair, and the
 * reply is handed to the page's vvload function. The page can call vvApi.pay, which fetches an
 * order and starts an Alipay payment with it. Links to other bundled asset pages stay in the
 * WebView, and any other link is offered to an outside app.
 */
package com.bribetia.vv3c.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alipay.AliPayUtil;
import com.alipay.AliProduct;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.bean.MyString;
import com.bribetia.vv3c.bean.Order;
import com.bribetia.vv3c.bean.Repair;
import com.bribetia.vv3c.net.ActionUtil2;
import com.bribetia.vv3c.other.Interface;
import com.bribetia.vv3c.util.Strs;

public class RepairDetailActivity extends BaseFragmentActivity {
	public int join = 1;
	private WebView webview;
	private ActionUtil2 mActionUtil;
	private Repair mRepair;

	@Override
	public void onStart() {

		super.onStart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_head_5);
		mActionUtil = new ActionUtil2(this);
		mRepair = (Repair) getIntent().getSerializableExtra(Strs.KEY_Repair);
		initLayout();
	}

	private void initLayout() {

		TextView tv_head = (TextView) findViewById(R.id.tv_head);
		tv_head.setText(getString(R.string.title_repair_detail));
		// Set before the page loads, so it is in place when onPageFinished triggers the request.
		// The result is pasted unquoted into the script, so it must already be a valid JavaScript
		// expression, such as a JSON object.
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {

			@Override
			public void passBack(BaseModel2 model) {
				MyString myString = (MyString) model;
				System.out.println(myString.getResult());
				webview.loadUrl("javascript:vvload(" + myString.getResult()
						+ ")");
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		webview = (WebView) findViewById(R.id.my_web);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.requestFocus();

		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setUseWideViewPort(true);
		WebSettings settings = webview.getSettings();
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webview.getSettings().setBlockNetworkImage(false);
		webview.getSettings().setBuiltInZoomControls(true);

		webview.setWebChromeClient(new WebChromeClient());
		// Exposes DemoJavaScriptInterface to page script as the global vvApi object.
		webview.addJavascriptInterface(new DemoJavaScriptInterface(), "vvApi");
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {

				// Runs after every finished page load, including asset pages reached through
				// links, so each load sends a fresh log request.
				mActionUtil.getRepairLog(mRepair.getId());
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url != null && url.startsWith("file:///android_asset/")) {
					view.loadUrl(url);
					return true;
				}
				try {
					RepairDetailActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				// Returning true for every URL means the WebView never navigates on its own; a
				// link that no app can open is only logged.
				return true;

			}
		});
		// 加载本地的web
		
		webview.loadUrl("file:///android_asset/repair_detail.html");
	}

	/**
	 * 页面通过 vvApi 调用的方法
	 */
	private final class DemoJavaScriptInterface {
		/**
		 * Called from page script on a WebView background thread, not the UI thread. subject and
		 * body are final so the reply callback can put them into the payment, while the order's
		 * number and total supply the id and the price.
		 */
		@JavascriptInterface
		public void pay(String ID, final String subject, final String body) {
			ActionUtil2 mActionUtil = new ActionUtil2(RepairDetailActivity.this);
			mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {

				@Override
				public void passBack(BaseModel2 model) {
					Order mOrder =(Order) model;
					AliPayUtil mAlipayUtil = new AliPayUtil(RepairDetailActivity.this);
					AliProduct mProduct = new AliProduct();
					mProduct.setBody(body);
					mProduct.setSubject(subject);
					mProduct.setOrderID(mOrder.getOrder_sn());
					mProduct.setPrice(mOrder.getTotal());
					mAlipayUtil.pay(mProduct);
				}
			});
			System.out.println(ID);
						mActionUtil.getGet_order(ID);

		}

	}

}
