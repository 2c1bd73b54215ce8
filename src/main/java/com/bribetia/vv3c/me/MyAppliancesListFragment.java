/*
 * Shows the user's products for one group in a pull-to-refresh grid, with a placeholder entry at
 * index 0 that opens the add-appliance screen. Every fetch is an AsyncHttp "GetMyProduct" request
 * tagged with a what code. handleMessage uses that code to decide whether to rebuild the list from
 * the placeholder or append the next page. A long press opens a delete dialog that answers through
 * MyAppliancesListFragmentHandle, which sends the delete request. On success it broadcasts the
 * delete action this fragment's receiver is registered for. The list, the page counter and params
 * are shared by all these paths.
 */
package com.bribetia.vv3c.me;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.http.RequestParams;
import com.android.lib.app.BaseFragment;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.GroupBean;
import com.bribetia.vv3c.bean.MyAppliancesBean;
import com.bribetia.vv3c.electric.ElectricInfor;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.utils.DialogUtil;
import com.bribetia.vv3c.utils.SessionUtil;
import com.bribetia.vv3c.utils.SystemUtil;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class MyAppliancesListFragment extends BaseFragment {
	private final String TAG = getClass().getName();

	private MyAppliancesAdapter<MyAppliancesBean> mAdapter;
	private PullToRefreshGridView mGridView;

	private RequestParams params;
	private List<MyAppliancesBean> myAppliances;
	SessionUtil sessionUtil = SessionUtil.getInstance(getContext());

	private SystemUtil mSystemUtil = null;
	/**
	 * Request tags: each AsyncHttp call carries one, so handleMessage can tell initial-load,
	 * pull-down, delete and pull-up responses apart.
	 */
	private int what_int = 0x110;
	private int what_refresh = 0X112;
	private int what_del = 0X113;
	private int what_more = 0X114;
	/**
	 * The page most recently requested. initHttpPros and pull-down reset it to 1, and each pull-up
	 * raises it by one.
	 */
	private int page = 1;
	/**
	 * Set false by either pull gesture and not set back anywhere here, so after the first pull
	 * every later request runs without the progress indicator.
	 */
	private boolean isShowload = true;
	private GroupBean mGroupBean = null;
	private MyAppliancesListFragmentHandle mHandle = null;
	BaseFragment.NotificationReceiver mNotificationReceiver = null;
	/**
	 * Copied from the group bean in onCreate and handed to the add screen on a placeholder click.
	 */
	private int groupid = 0;

	@Override
	protected int getContentView() {
		return R.layout.fragment_my_appliances_list;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSystemUtil = new SystemUtil(getActivity());
		mHandle = new MyAppliancesListFragmentHandle();
		// Requires a "groupbean" argument; without it mGroupBean is null and the next line throws.
		mGroupBean = (GroupBean) getArguments().getSerializable("groupbean");
		groupid = mGroupBean.getGroupid();
		mNotificationReceiver = new NotificationReceiver();
		// One receiver is registered for three actions; the single unregisterReceiver in onDestroy
		// removes it from all of them.
		getActivity().registerReceiver(mNotificationReceiver,
				new IntentFilter("action_onRefersh_addProduct"));
		getActivity().registerReceiver(mNotificationReceiver,
				new IntentFilter("action_onRefersh_delProduct"));
		getActivity().registerReceiver(mNotificationReceiver,
				new IntentFilter("action_onRefersh_addTicket"));
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mNotificationReceiver);
		super.onDestroy();
	}

	/**
	 * Sends the first page request, then seeds the list with the placeholder so that index 0
	 * exists for the adapter and the click handlers.
	 */
	protected void init(View v) {
		mGridView = (PullToRefreshGridView)v. findViewById(R.id.myAppliances);
		initHttpPros();
		myAppliances = new ArrayList<MyAppliancesBean>();

		MyAppliancesBean my1 = new MyAppliancesBean();
		my1.setProductname("添加电器");
		myAppliances.add(my1);

		// BOTH enables pull-down and pull-up, which the two callbacks below handle.
		mGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				isShowload = false;
				AsyncHttp http = new AsyncHttp(MyAppliancesListFragment.this, what_refresh);
				params = new RequestParams();
				// Pull-down goes back to page 1 and answers with what_refresh, which replaces the
				// list after the placeholder. Pull-up moves to the next page and answers with
				// what_more, which appends.
				page = 1;
				params.put("op", "GetMyProduct");
				params.put("uuid", sessionUtil.getUuid());
				params.put("userid", sessionUtil.getUserid());
				params.put("groupid", new StringBuilder(String.valueOf(mGroupBean.getGroupid())).toString());
				params.put("page", new StringBuilder(String.valueOf(page)).toString());
				http.setRequestParams(params);
				http.execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				isShowload = false;
				AsyncHttp http = new AsyncHttp(MyAppliancesListFragment.this, what_more);
				params = new RequestParams();
				page++;
				params.put("op", "GetMyProduct");
				params.put("uuid", sessionUtil.getUuid());
				params.put("userid", sessionUtil.getUserid());
				params.put("groupid", new StringBuilder(String.valueOf(mGroupBean.getGroupid())).toString());
				params.put("page", new StringBuilder(String.valueOf(page)).toString());
				http.setRequestParams(params);
				http.execute();
			}
		});

		// Clicks on items with isdef 1 are ignored. Position 0 opens the add screen for this
		// group; any other position opens the product detail screen with the item's id and name.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

				if(myAppliances.get(position).getIsdef() != 1){
					if (position == 0) {
						Intent in = new Intent();	//添加电器
						in.setClass(getActivity(), AppliancesAddAct.class);
						in.putExtra("groupid", groupid);
						startActivity(in);
					} else {
						Intent in = new Intent();
						Bundle b = new Bundle();
						b.putString("productid", myAppliances.get(position).getProductid());
						b.putString("productname", myAppliances.get(position).getProductname());
						in.putExtras(b);
						in.setClass(getActivity(), ElectricInfor.class);
						startActivity(in);
					}
				}

			}
		});
		// The listener is set on the inner grid. Position 0 (the placeholder) is ignored on
		// long-press. The dialog answers through mHandle.
		mGridView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					return true;
				}
				// isdef is passed to the dialog so that the handler can pick which delete
				// operation to send.
				String proId = myAppliances.get(position).getProductid();
				int isdef = myAppliances.get(position).getIsdef();
				DialogUtil.showDelDialog(mContext, proId, isdef, mHandle);
				return true;
			}
		});
	}

	/**
	 * Reloads page 1 and answers with what_int, which replaces the whole list and the adapter. The
	 * first load and the delete and ticket hooks all use it.
	 */
	private void initHttpPros(){
		AsyncHttp http = new AsyncHttp(MyAppliancesListFragment.this, what_int);
		params = new RequestParams();
		page = 1;
		params.put("op", "GetMyProduct");
		params.put("uuid", sessionUtil.getUuid());
		params.put("userid", sessionUtil.getUserid());
		params.put("groupid", new StringBuilder(String.valueOf(mGroupBean.getGroupid())).toString());
		params.put("page", new StringBuilder(String.valueOf(page)).toString());
		http.setRequestParams(params);
		http.execute();
	}

	/**
	 * When isShowload is false the progress indicator stays hidden.
	 */
	public void showProgress(boolean isShow) {
		if (isShowload) {
			super.showProgress(isShow);
		} else {
			super.showProgress(false);
		}
	}

	/**
	 * For what_int, what_refresh and what_more, a result applies only when status is 0. The first
	 * two rebuild the list as placeholder plus server items; what_more appends.
	 */
	public void handleMessage(int what, Object obj) {
		// A non-zero status leaves the list and the adapter as they were.
		if (what == what_int) {
			Result res = (Result) obj;
			if (res.status == 0) {
				ArrayList<MyAppliancesBean> appliancesBean = res.toArray(MyAppliancesBean.class);
				// Both branches reset to the placeholder, so a null or empty result leaves only
				// it. A fresh adapter is set each time, and later refreshes then notify that one.
				if (null != appliancesBean && appliancesBean.size() > 0) {
					myAppliances.clear();
					MyAppliancesBean my1 = new MyAppliancesBean();
					my1.setProductname("测试1");
					myAppliances.add(my1);
					myAppliances.addAll(appliancesBean);
					mAdapter = new MyAppliancesAdapter<MyAppliancesBean>(getActivity(),myAppliances);
					mGridView.setAdapter(mAdapter);
				} else {
					myAppliances.clear();
					MyAppliancesBean my1 = new MyAppliancesBean();
					my1.setProductname("测试1");
					myAppliances.add(my1);
					mAdapter = new MyAppliancesAdapter<MyAppliancesBean>(getActivity(),myAppliances);
					mGridView.setAdapter(mAdapter);
				}
			}
		} else if (what == what_refresh || what == what_more) {
			// Called before the status check so that the pull indicator stops even when the
			// request fails.
			mGridView.onRefreshComplete();
			Result res = (Result) obj;
			if (res.status == 0) {
				ArrayList<MyAppliancesBean> appliancesBean = res.toArray(MyAppliancesBean.class);
				// what_refresh starts again from the placeholder; what_more appends.
				if (what == what_refresh) {
					myAppliances.clear();
					MyAppliancesBean my1 = new MyAppliancesBean();
					my1.setProductname("测试1");
					myAppliances.add(my1);
				}
				if (appliancesBean != null) {
					myAppliances.addAll(appliancesBean);
				}
				// Creates the adapter if the what_int response did not.
				if (mAdapter == null) {
					mAdapter = new MyAppliancesAdapter<MyAppliancesBean>(getActivity(),myAppliances);
					mGridView.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
			}
		} else if (what == what_del) {
			Result res = (Result) obj;
			// The broadcast also reaches this fragment's own receiver, registered for that action
			// in onCreate.
			if (res.status == 0) {
				mSystemUtil.showToastShort("删除成功");
				getActivity().sendBroadcast(new Intent("action_onRefersh_delProduct"));
			}
		}
	}

	@Override
	public void addProductRefershUI() {
		super.addProductRefershUI();
		AsyncHttp http = new AsyncHttp(MyAppliancesListFragment.this, what_refresh);
		params = new RequestParams();
		params.put("op", "GetMyProduct");
		params.put("uuid", sessionUtil.getUuid());
		params.put("userid", sessionUtil.getUserid());
		params.put("groupid", new StringBuilder(String.valueOf(mGroupBean.getGroupid())).toString());
		params.put("page", new StringBuilder(String.valueOf(page)).toString());
		http.setRequestParams(params);
		http.execute();
	}

	@Override
	public void delProductRefershUI() {
		super.delProductRefershUI();
		initHttpPros();
	}

	@Override
	public void addTicketRefershUI() {
		super.addTicketRefershUI();
		initHttpPros();
	}

	/**
	 * handler处理删除的产品
	 */
	class MyAppliancesListFragmentHandle extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 0 is the dialog's confirm message. Its bundle carries the product id and isdef,
			// and isdef 1 selects DelDefProduct instead of DelProduct.
			if(msg.what == 0){
				Bundle bundle = msg.getData();
				AsyncHttp http = new AsyncHttp(MyAppliancesListFragment.this, what_del);
				params = new RequestParams();
				if(bundle.getInt("isdef") == 1){
					params.put("op", "DelDefProduct");
				} else {
					params.put("op", "DelProduct");
				}
				params.put("uuid", sessionUtil.getUuid());
				params.put("userid", sessionUtil.getUserid());
				params.put("productid", bundle.getString("productid"));
				http.setRequestParams(params);
				http.execute();
			}
		}
	}
}
