/*
 * Shows one status tab of the user's repair orders as a paged pull-to-refresh list, opening an
 * order's details when a row is tapped. All requests share one params object: init sets the
 * operation, status filter, user id and first page, and later pulls only rewrite "page". Responses
 * come back through handleMessage, keyed by the request code: what_int replaces the list and
 * what_more appends to it. Once the user has pulled, isShowProgress routes showProgress to the
 * list's refresh indicator instead of the base progress display.
 */
package com.bribetia.vv3c.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.http.RequestParams;
import com.android.lib.app.BaseFragment;
import com.android.lib.app.Log;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.OrderListBean;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.utils.SessionUtil;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class TabContentFragment extends BaseFragment {

	private PullToRefreshListView listViewMain;
	private boolean hasNext;
	private boolean isShowProgress;
	private OrderManagerAdapter adapter;

	private AsyncHttp httpClient;

	/**
	 * Order status filter sent as "orderstatus"; it stays 0 when the fragment has no arguments.
	 */
	private int type = 0;
	private int what_int = 0xa100;
	private int what_more = 0xa1002;
	/**
	 * Shared by every request, so a pull keeps the op, status and user id set in init and changes
	 * only the page.
	 */
	private RequestParams params = new RequestParams();

	/**
	 * One-based page number; after the first load and two pull-ups it is 3.
	 */
	private int page = 1;

	public static TabContentFragment getInstance() {
		TabContentFragment fragment = new TabContentFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getInstance sets no arguments, so type only changes when a caller supplies a "type"
		// argument itself.
		Bundle b = getArguments();
		if (b != null)
			type = b.getInt("type");
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_order_manager;
	}

	@Override
	protected void init(View v) {

		listViewMain = (PullToRefreshListView) findViewById(R.id.listViewMain);
		listViewMain.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new OrderManagerAdapter(bActivity);
		listViewMain.setAdapter(adapter);
		listViewMain.getRefreshableView().setSelector(R.color.transparent);
		listViewMain
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull to refresh
						isShowProgress = true;
						// Pull-down reuses what_int, so its response replaces the list just as the
						// first load does.
						httpClient = new AsyncHttp(TabContentFragment.this,
								what_int);
						page = 1;
						params.put("page", page + "");
						httpClient.setRequestParams(params);
						httpClient.execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Load more
						if (hasNext) {// 如果有下一更页数据
							isShowProgress = true;// 需要显示加载进度框
							httpClient = new AsyncHttp(
									TabContentFragment.this, what_more);
							// Incremented before the request, so with page 1 loaded this asks for
							// page 2.
							page++;
							params.put("page", page + "");
							httpClient.setRequestParams(params);
							httpClient.execute();
						} else {
							// No request is made when there is no next page, so the pull indicator
							// is closed here after 300 ms instead of in handleMessage.
							refreshView.postDelayed(new Runnable() {
								@Override
								public void run() {
									listViewMain.onRefreshComplete();
								}
							}, 300);
						}
					}
				});
		// 详情
		listViewMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the bean through the adapter the list view reports, so the position is
				// resolved against that adapter rather than the field.
				OrderListBean olb = (OrderListBean)((Adapter)parent.getAdapter()).getItem(position);
				Intent it = new Intent();
				it.putExtra("orderid", olb.repairorderid);
				it.setClass(getActivity(), OrderInforAct.class);
				startActivity(it);
			}
		});
		// 请求网络-我的订单列表接口
		httpClient = new AsyncHttp(this, what_int);
		params.put("op", "GetMyRepairOrder");
		params.put("orderstatus", type + "");
		params.put("page", page + "");
		params.put("userid", SessionUtil.getInstance(mContext).getUserid());
		httpClient.setRequestParams(params);
		httpClient.execute();

	}

	@Override
	public void showProgress(boolean isShow) {
		Log.d("TabContentFragment", "showProgress");
		// Before any pull the base class shows or hides its progress; after one, hiding only ends
		// the refresh animation, and isShowProgress is never set back to false.
		if (!isShowProgress)
			super.showProgress(isShow);
		else {
			if (!isShow)
				listViewMain.onRefreshComplete();
		}
	}

	@Override
	public void handleMessage(int what, Object obj) {
		if (what == what_int) {
			listViewMain.onRefreshComplete();
			Result res = (Result) obj;
			// Only a server value of 1 means another page exists; any other value stops further
			// pull-up loads.
			hasNext = res.hasNext == 1 ? true : false;
			if (res.status == 0) {
				ArrayList<OrderListBean> orderList = (ArrayList<OrderListBean>) res
						.toArray(OrderListBean.class);
				// Clearing first makes a page-1 response replace the rows, not append to them.
				adapter.clear();
				adapter.addAll(orderList);
			} else {
				if (what == what_int)
					showError("暂时没有订单数据！");
				else
					showToast("已经是最新数据！");
			}
		} else if (what == what_more) {
			listViewMain.onRefreshComplete();
			Result res = (Result) obj;
			hasNext = res.hasNext == 1 ? true : false;
			if (res.status == 0) {
				ArrayList<OrderListBean> orderList = (ArrayList<OrderListBean>) res
						.toArray(OrderListBean.class);
				// A further page is appended after the rows already shown.
				adapter.addAll(orderList);
			} else {
				showToast("没有更多数据！");
			}
		}
	}

}
