/*
 * Encyclopedia tab. It loads category pages for the product's second-level type name into a web
 * view and switches category through a radio group. It also keeps a share link and text, which
 * ElectricInfor reads through getContentUrl and getTypeName. The type name comes from the host's
 * bean when that is already set. Otherwise the fragment requests GetProductDetail itself, and
 * handleMessage passes the first bean back through setPrbean before loading. Both paths cast the
 * activity, so the fragment must be hosted by ElectricInfor.
 */
package com.bribetia.vv3c.electric;

import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.android.http.RequestParams;
import com.android.lib.app.BaseFragment;
import com.android.lib.widget.WebKitView;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.ProductInforBean;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.utils.SessionUtil;

import java.util.ArrayList;

public class ElectricInforBaikeFragment extends BaseFragment {
	private RadioGroup radioGroup;
	private WebKitView webView;
	private LinearLayout webProgressbar;
	/**
	 * The %s receives the URL-encoded type name.
	 */
	private static final String contentUrl_formate = "http://www.appliance.example:8003/wap/baike3.aspx?typename=%s";

	@Override
	protected int getContentView() {
		return R.layout.fragment_baike;
	}

	@Override
	protected void init(View v) {
		radioGroup = (RadioGroup) v.findViewById(R.id.headerLayout);

		webProgressbar = (LinearLayout)findViewById(R.id.webProgressbar);
		webView = (WebKitView) v.findViewById(R.id.webview);
		// Cached pages are used when available, and the network otherwise.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Multiplied by 100 to fit the window progress range of 0 to 10000. At 100, the
				// placeholder gives way to the page.
				if (getActivity() != null)
					getActivity().setProgress(newProgress * 100);

				if (newProgress == 100) {
					webProgressbar.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps link navigation inside this web view.
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Any load error replaces the page with the bundled error page.
				view.loadUrl("file:///android_asset/error.html");
			}
		});

		ElectricInfor electricInfor = (ElectricInfor) getActivity();
		ProductInforBean pib = electricInfor.getPrbean();
		// With the bean already known, the general category (infotype 1) loads at once.
		if (pib != null) {
			typename = pib.typename2;
			contentUrl = String.format(contentUrl_formate, Uri.encode(typename));
			goUrl(String
					.format("http://www.appliance.example:8003/wap/baike.aspx?infotype=%s&typename=%s",
							"1", Uri.encode(typename)));
		} else {
			// 通过产品id获取产品信息(提取产品类型名称)
			String productid = getArguments().getString("productid");
			SessionUtil mSession = SessionUtil.getInstance(bActivity);

			AsyncHttp http = new AsyncHttp(this, what_init);
			RequestParams param = new RequestParams();
			param.put("op", "GetProductDetail");
			param.put("uuid", mSession.getUuid());
			param.put("userid", mSession.getUserid());
			param.put("productid", productid);
			http.setRequestParams(param);
			http.execute();
		}

		// General is checked before the listener is attached, so this call does not trigger a
		// second load.
		radioGroup.check(R.id.btnGeneral);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Buttons map to infotype 1 to 4; any other id leaves the type empty. The page
				// uses the current typename, which stays "" until a bean is known.
				String type = "";
				if (checkedId == R.id.btnGeneral) {
					type = "1";
				} else if (checkedId == R.id.btnGuide) {
					type = "2";
				} else if (checkedId == R.id.btnUseSkill) {
					type = "3";
				} else if (checkedId == R.id.btnBehalf) {
					type = "4";
				}

				goUrl(String.format(
						"http://www.appliance.example:8003/wap/baike.aspx?infotype=%s&typename=%s",
						type, Uri.encode(typename)));

				// The share link depends only on typename, not on the category.
				contentUrl = String.format(contentUrl_formate, Uri.encode(typename));
			}
		});
	}

	private int what_init = 256;
	private String typename = "";
	private String contentUrl = "";

	/**
	 * The web view stays hidden behind the progress layout until onProgressChanged reports 100.
	 */
	private void goUrl(String newUrl) {
		webProgressbar.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
		webView.loadUrl(newUrl);
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public String getTypeName() {
		return typename;
	}

	@Override
	public void showProgress(boolean isShow) {
		if (isShow)
			bActivity.showProgressDialog("请稍等...");
		else
			bActivity.dismissProgressDialog();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(int what, Object obj) {
		if (what == what_init) {
			Result res = (Result) obj;
			// Acts only on status 0 with at least one bean, taking the first bean. Otherwise no
			// page is loaded.
			if (res.status == 0) {
				ArrayList<ProductInforBean> prodBean = res
						.toArray(ProductInforBean.class);
				if (prodBean != null && prodBean.size() > 0) {
					ProductInforBean bean = prodBean.get(0);
					ElectricInfor electricInfor = (ElectricInfor) getActivity();
					electricInfor.setPrbean(bean);
					typename = bean.typename2;
					contentUrl = String.format(contentUrl_formate, Uri.encode(typename));
					goUrl(String
							.format("http://www.appliance.example:8003/wap/baike.aspx?infotype=%s&typename=%s",
									"1", Uri.encode(typename)));
				}
			}
		}
	}

}
