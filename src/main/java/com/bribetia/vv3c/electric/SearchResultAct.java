/*
 * Lists products for a category or search key, fetched page by page from the server, with
 * pull-down refresh, pull-up load-more, optional sort tabs and an optional filter popup. One
 * shared params object is built in init and then changed in place by the sort tabs, paging and
 * filter, so each choice carries into later requests. Each request is created with a what code,
 * and handleMessage branches on that same code. Refresh and first-load codes replace the list,
 * load-more appends to it, and the filter code caches the filter definitions and opens the popup.
 * isShowload decides whether showProgress uses the base progress UI or only dismisses the dialog.
 */
package com.bribetia.vv3c.electric;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.http.RequestParams;
import com.android.lib.adapter.SimpleAdapterHelper;
import com.android.lib.app.BaseActivity;
import com.android.lib.os.VersionUtils;
import com.android.lib.utils.ArrayUtils;
import com.android.lib.utils.ImageLoaderUtil;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.ProductBean;
import com.bribetia.vv3c.bean.ProductFilterBean;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.utils.SessionUtil;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Map;

public class SearchResultAct extends BaseActivity {

	/**
	 * One-based page number. Pull-up increments it before sending, and a failed load-more
	 * decrements it in handleMessage, so a retry asks for the same page.
	 */
	private int page = 1;
	/**
	 * True only for the first load. User-driven reloads set it false so that showProgress
	 * dismisses the dialog instead of showing the base progress UI.
	 */
	private boolean isShowload = true;
	/**
	 * Static so that the static ViewHolder can reach it; it is assigned in init before the first
	 * request is sent.
	 */
	private static ImageLoaderUtil imgLoader;
	private PullToRefreshListView mListView;
	private SimpleAdapterHelper<ProductBean> adapter;

	/**
	 * Request codes. handleMessage treats what_int and what_refresh the same way: both replace the
	 * whole list.
	 */
	private int what_int = 0x110;
	private int what_refresh = 0x112;
	private int what_more = 0x113;
	private int what_getFilters = 0x114;
	private int typeid1, typeid2;
	private String searchkey;
	private String typename;
	private RequestParams params;
	private boolean isHasScreen;
	private FitlerPopuWindow filterPopup;
	/**
	 * Empty until the first GetProductSelect request succeeds; after that the menu action reuses
	 * it without a new request.
	 */
	private ArrayList<ProductFilterBean> filterList;

	@Override
	public int getContentView() {

		return R.layout.search_result;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		Bundle b = getIntent().getExtras();
		// getInt returns 0 for a missing key, and getBoolean returns false, which keeps the sort
		// tabs and the filter action hidden.
		typeid1 = b.getInt("typeid1");
		typeid2 = b.getInt("typeid2");
		searchkey = b.getString("searchkey");
		typename = b.getString("typename");
		isHasScreen = b.getBoolean("Screening");
		setTitle(typename);

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setVisibility(View.GONE);
		if (isHasScreen) {
			radioGroup.setVisibility(View.VISIBLE);
			radioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							// Changing the sort resets to page 1 and replaces the list. The new
							// ord value stays in params, so later refreshes and page loads keep
							// this order.
							if (checkedId == R.id.zhineng) {
								isShowload = false;
								page = 1;
								params.put("ord", "New");
								params.put("page", page + "");
								AsyncHttp nhttp = new AsyncHttp(
										SearchResultAct.this, what_int);
								nhttp.setRequestParams(params);
								nhttp.execute();
							} else if (checkedId == R.id.renqi) {
								isShowload = false;
								page = 1;
								params.put("ord", "Hot");
								params.put("page", page + "");
								AsyncHttp nhttp = new AsyncHttp(
										SearchResultAct.this, what_int);
								nhttp.setRequestParams(params);
								nhttp.execute();
							} else if (checkedId == R.id.baike) {
								// The encyclopedia tab only opens another screen and sends no
								// product request.
								Intent it = new Intent();
								it.putExtra("typename", typename);
								it.setClass(SearchResultAct.this,
										BaikeAct.class);
								startActivity(it);
							}

						}
					});
		}
		// The initial loading view is dismissed in handleMessage only for the first-load and
		// refresh codes.
		showLoading("正在加载");
		mListView = (PullToRefreshListView) findViewById(R.id.listViewMain);
		adapter = new SimpleAdapterHelper<ProductBean>(this,
				R.layout.search_view_item, new ViewHolder());

		mListView.setAdapter(adapter);
		mListView.getRefreshableView().setDivider(
				VersionUtils.getDrawable(mContext, R.drawable.d_black));
		mListView.getRefreshableView().setDividerHeight(1);
		// BOTH enables pull-down for refresh and pull-up for load-more on the same list.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Reloads page 1 with the current sort and filter still in params, then
						// replaces the list.
						isShowload = false;
						AsyncHttp nhttp = new AsyncHttp(SearchResultAct.this,
								what_refresh);
						page = 1;
						params.put("page", page + "");
						nhttp.setRequestParams(params);
						nhttp.execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isShowload = false;

						AsyncHttp nhttp = new AsyncHttp(SearchResultAct.this,
								what_more);
						// For example, page 2 becomes 3 and page=3 is sent; if the server answers
						// with a non-zero status, handleMessage sets page back to 2.
						page++;
						params.put("page", page + "");
						nhttp.setRequestParams(params);
						nhttp.execute();
					}
				});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				ProductBean pbean = (ProductBean) parent.getAdapter().getItem(
						position);
				// A null item produces no navigation.
				if (pbean != null) {
					Intent it = new Intent();
					// The detail screen receives this screen's extras plus productid and
					// productname.
					Bundle b = getIntent().getExtras();
					b.putString("productid", pbean.productid);
					b.putString("productname", pbean.productname);
					it.putExtras(b);
					it.setClass(SearchResultAct.this, ElectricInfor.class);
					startActivity(it);

				}

			}
		});
		isShowload = true;
		imgLoader = ImageLoaderUtil.getImageLoader(this);

		// Full query: operation, session uuid, both type ids, default order New, search key and
		// page. Later code changes only ord, page and selectarr.
		params = new RequestParams();
		params.put("op", "GetProduct");
		params.put("uuid", SessionUtil.getInstance(this).getUuid());
		params.put("typeid1", typeid1 + "");
		params.put("typeid2", typeid2 + "");
		params.put("ord", "New");
		params.put("searchkey", searchkey);
		params.put("page", page + "");
		AsyncHttp nhttp = new AsyncHttp(this, what_int);
		nhttp.setRequestParams(params);
		nhttp.execute();
	}

	@Override
	protected void onDestroy() {
		Bundle b = getIntent().getExtras();
		if (b != null) {
			b.clear();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The filter action appears only when screening was requested. Returning true shows the
		// menu even when nothing was inflated.
		if (isHasScreen) {
			getMenuInflater().inflate(R.menu.text_action, menu);
			MenuItem action_done = (MenuItem) menu.findItem(R.id.textAction);
			action_done.setTitle("筛选");
			MenuItemCompat.setShowAsAction(action_done,
					MenuItem.SHOW_AS_ACTION_ALWAYS
							| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = false;
		if (item.getItemId() == R.id.textAction) {
			// The first tap fetches the filter definitions for typeid2. handleMessage then caches
			// them and opens the popup; later taps open the popup directly.
			if (ArrayUtils.isEmpty(filterList)) {
				showProgressDialog("");
				AsyncHttp httpLib = new AsyncHttp(this, what_getFilters);
				RequestParams param = new RequestParams();
				param.put("op", "GetProductSelect");
				param.put("typeid2", typeid2 + "");
				httpLib.setRequestParams(param);
				httpLib.execute();
			} else {
				showFilterPopup();
			}
			flag = true;
		}
		// The filter action is consumed here; any other item goes to the base class.
		return flag ? flag : super.onOptionsItemSelected(item);
	}

	public void showFilterPopup() {
		// Requests started from the popup use the dialog path in showProgress.
		isShowload = false;
		// The popup and its listener are created once and reused on every later tap.
		if (filterPopup == null) {
			filterPopup = new FitlerPopuWindow(this);
			filterPopup
					.setOnCompleteListener(new FitlerPopuWindow.OnCompleteListtener() {

						@Override
						public void onComplete(
								ArrayMap<ProductFilterBean, ArrayList<ProductFilterBean.Detaillist>> data) {
							if (!ArrayUtils.isEmpty(data)) {
								// format: recid_detailid,detailid|recid_detailid...
								StringBuffer sb = new StringBuffer("");
								// For example, recid 5 with details 7 and 9 plus recid 8 with
								// detail 3 gives "5_7,9|8_3". The trailing comma of each group and
								// the final pipe are deleted.
								for (Map.Entry<ProductFilterBean, ArrayList<ProductFilterBean.Detaillist>> map : data
										.entrySet()) {
									ProductFilterBean bean = map.getKey();
									sb.append(bean.recid);
									sb.append('_');
									for (ProductFilterBean.Detaillist dl : map.getValue()) {
										sb.append(dl.selectdetailid);
										sb.append(',');
									}
									sb.delete(sb.length() - 1, sb.length());
									sb.append('|');
								}
								sb.delete(sb.length() - 1, sb.length());
								params.put("selectarr", sb.toString());
							} else {
								// nothing chosen: the filter is dropped
								params.remove("selectarr");
							}
							// Reloads from page 1 under the refresh code so the filtered results
							// replace the list.
							showProgressDialog("请稍等...");
							AsyncHttp nhttp = new AsyncHttp(
									SearchResultAct.this, what_refresh);
							page = 1;
							params.put("page", page + "");
							nhttp.setRequestParams(params);
							nhttp.execute();
							data.clear();
							filterPopup.destory();

						}
					});
		}
		filterPopup.showPopupWindow(mcTitle, filterList);
	}

	@Override
	public void showProgress(boolean isShow) {
		// The base-class progress UI is used only while isShowload is set; otherwise the dialog is
		// dismissed.
		if (isShowload) {
			super.showProgress(isShow);
		} else
			dismissProgressDialog();
	}

	@Override
	public void handleMessage(int what, Object obj) {
		// On a non-zero status the refresh animation and the loading view still stop, but the
		// existing rows stay.
		if (what == what_int || what == what_refresh) {
			mListView.onRefreshComplete();
			dismissLoading();
			Result res = (Result) obj;
			if (res.status == 0) {
				ArrayList<ProductBean> products = res
						.toArray(ProductBean.class);
				adapter.clear();
				adapter.addAll(products);
			}
		} else if (what == what_more) {
			// Load-more appends to the list; a failure undoes the page increment made on pull-up.
			mListView.onRefreshComplete();
			Result res = (Result) obj;
			if (res.status == 0) {
				ArrayList<ProductBean> products = res
						.toArray(ProductBean.class);
				adapter.addAll(products);
			} else {
				page--;
			}
		} else if (what == what_getFilters) {
			dismissProgressDialog();
			Result res = (Result) obj;
			// The popup opens only after a successful fetch. On failure filterList stays empty, so
			// the next tap fetches again.
			if (res.status == 0) {
				filterList = res.toArray(ProductFilterBean.class);
				showFilterPopup();
			}
		}
	}

	/**
	 * bindView looks up the row widgets once per inflated view, and init fills them for each
	 * position using the static imgLoader.
	 */
	public static class ViewHolder implements
			SimpleAdapterHelper.SimpleViewHolder<ProductBean> {
		private static final long serialVersionUID = -2400584144150456853L;
		private ImageView itemImg;
		private TextView itemName;
		private TextView itemModel;

		@Override
		public void bindView(View view) {
			itemImg = (ImageView) view.findViewById(R.id.itemImg);
			itemName = (TextView) view.findViewById(R.id.itemName);
			itemModel = (TextView) view.findViewById(R.id.itemModel);
		}

		@Override
		public void init(ProductBean t, int position) {
			imgLoader.loader(t.logo, itemImg);
			itemName.setText(t.productname);
			itemModel.setText(t.model);
		}
	}
}
