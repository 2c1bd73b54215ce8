/*
 * Shows exchange records by loading a bundled HTML page into a WebView and, once it has finished
 * loading, fetching the records and handing the server's reply to the page's vvload function. The
 * fetch is started from onPageFinished rather than onCreate so that vvload exists by the time the
 * reply arrives. The pass-back listener is registered before the first load for the same reason.
 */
package com.bribetia.vv3c.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.bean.MyString;
import com.bribetia.vv3c.net.ActionUtil2;
import com.bribetia.vv3c.other.Interface;

/**
 * 积分兑换记录: 本地页面 mail_record.html, 加载完后把服务器返回的原文交给 vvload
 */
public class MailRecordActivity extends BaseFragmentActivity {
	private WebView webview;
	private ActionUtil2 mActionUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail_record);
		mActionUtil = new ActionUtil2(this);
		initLayout();
	}

	private void initLayout() {
		((TextView) findViewById(R.id.tv_head)).setText("兑换记录");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The reply is cast to MyString, so the request must deliver that type. Its result text is
		// spliced unquoted into a javascript: URL, so vvload receives it as a literal script
		// expression, for example a JSON object.
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {
			@Override
			public void passBack(BaseModel2 model) {
				MyString myString = (MyString) model;
				webview.loadUrl("javascript:vvload(" + myString.getResult() + ")");
			}
		});

		webview = (WebView) findViewById(R.id.my_web);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setBlockNetworkImage(false);
		webview.setWebChromeClient(new WebChromeClient());
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// 页面就绪后再取记录
				mActionUtil.getMallRecords();
			}
		});
		// 加载本地的web
		webview.loadUrl("file:///android_asset/mail_record.html");
	}
}
