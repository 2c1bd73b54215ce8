/*
 * Search screen whose search box and QR button live in a custom action bar view built in
 * onCreateActionBar; init relies on that view, since it attaches the text watcher to the box
 * created there. A single shared RequestParams holds op, uuid, the optional typeid1 and typeid2
 * filters from the intent, the current key and the page, and every request sends it. Typing a
 * non-empty key resets to page 1 and searches, pulling down reloads page 1, and pulling up asks
 * for the next page. handleMessage replaces the adapter's contents for search and refresh replies,
 * appends for load-more replies, and turns pull-up off when the server reports no next page.
 */
package com.bribetia.vv3c.electric;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.http.RequestParams;
import com.android.lib.app.BaseActivity;
import com.android.lib.app.Log;
import com.android.lib.utils.AppUtils;
import com.android.lib.utils.StringUtils;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.SearchProductBean;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.qrcode.CaptureActivity;
import com.bribetia.vv3c.utils.SessionUtil;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 搜索界面
 * 
 */
public class ElectricSearchAct extends BaseActivity implements View.OnClickListener {

	private ActionBar.LayoutParams mCustomViewLayoutParams;

	private LinearLayout mFrameLayout;

	// Define the text box of the search.
	private EditText editSearch;

	// List the result.
	private PullToRefreshListView listView;

	// 定义适配器
	private ElectricSearchAdapter adapter;

	// 扫描的按钮
	private ImageButton btnQR;

	// 当前页的页数
	private int page = 1;

	// 请求实时搜索的handler处理码
	private int what_search = 0xa2;

	// 请求刷新的handler
	private int what_refresh = 0xa3;

	// 请求刷新更多的handler
	private int what_more = 0xa4;

	/**
	 * Shared by search, refresh and load-more, so a key typed earlier stays in effect when the
	 * user pulls; each request sends whatever it holds at that moment.
	 */
	private RequestParams param = new RequestParams();

	/**
	 * 监听输入框，每当有文字输入时，开始实时搜索
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// An empty box, for example after all text is deleted, sends no request, so the list
			// keeps its last results.
			if (!TextUtils.isEmpty(s)) {
				Log.d("SearchKey:" + s);
				param.put("searchkey", s.toString());
				// Fires on every non-empty edit; a new search starts at page 1.
				page = 1;
				param.put("page", String.valueOf(page));
				search();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Set to false by either pull, so pull requests show no progress indicator. Nothing here sets
	 * it back to true, so typed searches after a pull also run without it.
	 */
	private boolean isShowload = true;
	
	/**
	 * 利用actionbar的自定义视图实现
	 */
	@Override
	public void onCreateActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		mFrameLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.search_merge, null);
		editSearch = (EditText) mFrameLayout.findViewById(R.id.editSearch);
		btnQR = (ImageButton) mFrameLayout.findViewById(R.id.btnQR);
		btnQR.setOnClickListener(this);

		// The custom view fills the bar and is centred, with 15 px top and bottom margins and an 8
		// px right margin.
		mCustomViewLayoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		mCustomViewLayoutParams.gravity = Gravity.CENTER;
		mCustomViewLayoutParams.bottomMargin = 15;
		mCustomViewLayoutParams.topMargin = 15;
		mCustomViewLayoutParams.rightMargin = 8;
		actionBar.setCustomView(mFrameLayout, mCustomViewLayoutParams);
		actionBar.setDisplayShowTitleEnabled(false);
		// The title is hidden and the up arrow uses a custom icon, leaving the bar to the search
		// view.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setHomeAsUpIndicator(R.drawable.icon_back_normal);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bg));
	}

	/**
	 * 获取内容视图
	 */
	@Override
	public int getContentView() {
		return R.layout.listview;
	}

	/**
	 * 初始化
	 */
	@Override
	public void init(Bundle savedInstanceState) {
		// 添加监听事件
		editSearch.addTextChangedListener(textWatcher);

		listView = (PullToRefreshListView) findViewById(R.id.listViewMain);
		listView.getRefreshableView().setDivider(
				getResources().getDrawable(R.drawable.d_black));
		listView.getRefreshableView().setDividerHeight(1);
		// BOTH allows pull-down and pull-up at the start; handleMessage narrows this to pull-down
		// only when hasNext is 0.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isShowload = false;
				AsyncHttp http = new AsyncHttp(ElectricSearchAct.this, what_refresh);
				// Refresh restarts at page 1 with the current key and filters.
				page = 1;
				param.put("page", String.valueOf(page));
				http.setRequestParams(param);
				http.execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isShowload = false;
				AsyncHttp http = new AsyncHttp(ElectricSearchAct.this, what_more);
				// The page advances before the reply. A non-zero-status reply steps it back in
				// handleMessage.
				page++;
				param.put("page", String.valueOf(page));
				http.setRequestParams(param);
				http.execute();
			}

		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// Type 2 entries open BaikeAct with only typename. Other entries also pass
				// productid and productname to ElectricInfor.
				SearchProductBean bean = (SearchProductBean) parent.getAdapter().getItem(position);
				Intent it = new Intent();
				it.putExtra("typename", bean.productname);
				//百科
				if (bean.type == 2) {
					it.setClass(ElectricSearchAct.this, BaikeAct.class);
				} else {
					it.putExtra("productid", bean.productid);
					it.putExtra("productname", bean.productname);
					it.setClass(ElectricSearchAct.this, ElectricInfor.class);
				}
				startActivity(it);
			}
		});
		adapter = new ElectricSearchAdapter(ElectricSearchAct.this);
		listView.setAdapter(adapter);

		// 设置请求的操作
		param.put("op", "SearchProduct");

		// 设置传输的参数
		param.put("uuid", SessionUtil.getInstance(this).getUuid());
		param.put("page", String.valueOf(page));
		Bundle b = getIntent().getExtras();
		// The extras are optional; typeid1 and typeid2 narrow the search only when they are
		// present and non-empty.
		if (b != null) {
			String typeid1 = b.getString("typeid1");
			String typeid2 = b.getString("typeid2");
			if (!StringUtils.isEmpty(typeid1)) {
				param.put("typeid1", typeid1);
			}
			if (!StringUtils.isEmpty(typeid2)) {
				param.put("typeid2", typeid2);
			}
		}

	}

	/**
	 * 搜索
	 */
	public void search() {
		// what_search sends the reply to the replace-list branch of handleMessage.
		AsyncHttp http = new AsyncHttp(this, what_search);
		http.setRequestParams(param);
		http.execute();
	}

	@Override
	public void showProgress(boolean isShow) {
		// Progress shows only while isShowload is true; otherwise any request to show it becomes a
		// hide.
		if (isShowload) {
			super.showProgress(isShow);
		} else {
			super.showProgress(false);
		}
	}


	/**
	 * 处理返回的消息
	 */
	@Override
	public void handleMessage(int what, Object obj) {
		if (what == what_search || what == what_refresh) {
			// The pull indicator is stopped for every reply, whether it succeeded or failed.
			listView.onRefreshComplete();
			Result res = (Result) obj;
			if (res.status == 0) {
				ArrayList<SearchProductBean> products = res.toArray(SearchProductBean.class);
				// Search and refresh replace the whole list with the returned page. A failed reply
				// keeps the old items, but the mode is still updated from hasNext.
				adapter.clear();

				adapter.addAll(products);
			}
			// When hasNext is 0, pull-up is turned off so no further page is requested; any other
			// value keeps both directions. For example, if page 3 returns hasNext 0, only
			// pull-down remains.
			listView.setMode(res.hasNext == 0 ? PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH
					: PullToRefreshBase.Mode.BOTH);
		} else if (what == what_more) {
			listView.onRefreshComplete();
			Result res = (Result) obj;
			if (res.status == 0) {
				ArrayList<SearchProductBean> products = res.toArray(SearchProductBean.class);
				adapter.addAll(products);
			} else {
				// For example, a pull from page 2 sends page 3; if that fails, page returns to 2
				// and the next pull asks for 3 again.
				page--;
			}
			listView.setMode(res.hasNext == 0 ? PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH
					: PullToRefreshBase.Mode.BOTH);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnQR) {
			startActivity(new Intent(this, CaptureActivity.class));
		}
	}

	@Override
	protected void onDestroy() {
		// The keyboard is closed from the search box before the activity is torn down.
		AppUtils.closeKeybord(editSearch, mContext);
		super.onDestroy();
	}
}
