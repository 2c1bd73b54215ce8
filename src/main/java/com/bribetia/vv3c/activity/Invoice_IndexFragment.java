/*
 * Shows a product's invoice page from a bundled HTML file in a WebView and feeds it data through
 * the page's vvload function. The first call, after the page loads, passes the KEY_Repair extra.
 * Each onResume fetches the product's data with getUserProduct and calls vvload again with the
 * reply. The page calls back through the vvApi bridge to open the invoice editor, show a large
 * image or start the extended-warranty purchase, which loads the product's service list before
 * opening ProductServiceActivity.
 */
package com.bribetia.vv3c.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.ArrayModel3;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.bean.Product;
import com.bribetia.vv3c.bean.ProductService;
import com.bribetia.vv3c.net.ActionUtil2;
import com.bribetia.vv3c.other.Interface;
import com.bribetia.vv3c.uiview.BigImageDialog;
import com.bribetia.vv3c.util.Strs;

import java.util.List;

public class Invoice_IndexFragment extends BaseFragmentActivity {
	private WebView webview;
	private Product mProduct;
	private String userProduct;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_head_5);
		userProduct=getIntent().getStringExtra(Strs.KEY_Repair);
		// Every vvload call and bridge method reads this product, so the extra must be present.
		mProduct =(Product)getIntent().getSerializableExtra(Strs.KEY_product);
		initLayout();
		initWebView();
	}

	void initLayout() {
		TextView tv_head = (TextView) findViewById(R.id.tv_head);
		tv_head.setText("产品发票");
		
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
    }
	@Override
	protected void onResume(){
		super.onResume();
		// A new ActionUtil2 is made on every resume, so the data is fetched again each time the
		// screen returns.
		ActionUtil2 mActionUtilww = new ActionUtil2(this);
		mActionUtilww.setOnPassBackListener(new Interface.OnPassBackListener2() {
			
			@Override
			public void passBack(BaseModel2 model) {
				// The data goes in unquoted, so the page reads it as a JavaScript expression; only
				// the name is quoted, after jsText escaping.
				webview.loadUrl("javascript:vvload(" + model.getData()+",'"+jsText(mProduct.getName())+"' )");
			}
		});
		mActionUtilww.getUserProduct(mProduct.getId());
	}
	void initWebView() {
		webview = (WebView) findViewById(R.id.my_web);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.requestFocus();
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setBlockNetworkImage(false);
		webview.getSettings().setBuiltInZoomControls(false);
		webview.getSettings().setSupportZoom(false);
		// setDisplayZoomControls exists only from API 11.
		if (Build.VERSION.SDK_INT >= 11) {
			webview.getSettings().setDisplayZoomControls(false);
		}
		// Exposes vvApiJavaScriptInterface to page scripts as the global vvApi.
		webview.addJavascriptInterface(new vvApiJavaScriptInterface(), "vvApi");
		webview.setWebChromeClient(new WebChromeClient());
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Same call as in onResume but with the intent extra, so the page gets data as
				// soon as it loads, without waiting for the fetch.
				webview.loadUrl("javascript:vvload(" + userProduct+",'"+jsText(mProduct.getName())+"' )");
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url == null || !url.startsWith("file:///android_asset/")) {
					// only the bundled pages load beside the script bridge; other links open in the browser
					try {
						Invoice_IndexFragment.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;
				}
				view.loadUrl(url);
				return true;
			}
		});
		webview.loadUrl("file:///android_asset/invoice_index.html");
	}
	private void BuyProductExtend(){
		ActionUtil2 mActionUtilww = new ActionUtil2(this);
		mActionUtilww.setOnPassBackListener(new Interface.OnPassBackListener2() {// 延保列表	
			public void passBack(BaseModel2 model) {
				ArrayModel3 mArrayModel =(ArrayModel3) model;
				List<ProductService> list =(List<ProductService>) mArrayModel.arraylist;
				// A null or empty list stops here with a message; otherwise the whole ArrayModel3
				// and the product go to the next screen as Serializable extras.
				if (list == null || list.size() == 0) {
					Toast("该商品暂时无法购买延保！");
					return;
				}
				Intent intent = new Intent(Invoice_IndexFragment.this, ProductServiceActivity.class);
				Bundle b = new Bundle();
				b.putSerializable(Strs.KEY_productServices, mArrayModel);
				b.putSerializable(Strs.KEY_product, mProduct);
				intent.putExtras(b);
				startActivity(intent);
			}
		});
	mActionUtilww.getProduct_service(mProduct.getId());
	}
	private final class vvApiJavaScriptInterface {
		@JavascriptInterface
		public void openEdit() {
			// Only the product id is passed to the editor.
			Intent intent = new Intent(Invoice_IndexFragment.this, InvoiceEditActivity.class);
			Bundle b = new Bundle();
			b.putString(Strs.KEY_productId, mProduct.getId());
			intent.putExtras(b);
			startActivity(intent);
		}
		@JavascriptInterface
		public void openBigImage(String imageUrl) {
			BigImageDialog bigImageDialog =new BigImageDialog(Invoice_IndexFragment.this, imageUrl);
			bigImageDialog.show();
		}
		@JavascriptInterface
		public void BuyExtend(){
			BuyProductExtend();
		}
	}
	// 转义文本, 用于单引号括起的 JS 字符串
	private static String jsText(String text) {
		// Backslashes are doubled before quotes are escaped; in the other order the backslash
		// added before each quote would be doubled too. Example: a\b'c becomes a\\b\'c, and a null
		// name becomes the text null.
		return String.valueOf(text).replace("\\", "\\\\").replace("'", "\\'");
	}
	protected void Toast(String msg) {
		Toast.makeText(Invoice_IndexFragment.this, msg, Toast.LENGTH_SHORT).show();
	}
}
