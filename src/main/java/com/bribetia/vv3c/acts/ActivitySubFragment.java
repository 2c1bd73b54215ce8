/*
 * Loads, pages and refreshes the activity list for one tab, and handles like and unlike requests
 * for its items. The tab label from the arguments maps to a numeric type that is sent with every
 * GetActive request. init requests the first page, pull-down and pull-up reload or extend the
 * list, and handleMessage branches on the what code each AsyncHttp was built with. Like taps
 * arrive from ActivityAdapter as messages on ActivitySubFragmentHandler, which sends
 * AddActiveGood; on success, page 1 is reloaded so the like state comes from the server.
 */
package com.bribetia.vv3c.acts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.http.RequestParams;
import com.android.lib.app.BaseFragment;
import com.android.lib.utils.ImageLoaderUtil;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.ActivityBean;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.utils.SessionUtil;
import com.bribetia.vv3c.utils.SystemUtil;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ActivitySubFragment extends BaseFragment {
	private PullToRefreshListView mListView;
	ArrayList<ActivityBean> activities;
	private ActivityAdapter adapter;
	private int page = 1;
	private static SystemUtil systemUtil;
	/**
	 * Static, so all instances, such as the three tabs, share one parameter object. Every request
	 * path puts its keys into it or replaces it just before executing.
	 */
	private static RequestParams params;
	static SessionUtil sessionUtil;
	private String tabValue;
	private int type;
	private ActivitySubFragmentHandler mHandler;
	private Context mContext;
	private static ImageLoaderUtil imgLoader;
	/**
	 * Gates showProgress: it is true for loads from init and after a like or unlike, and false for
	 * pull requests.
	 */
	private boolean isShowload = true;
	private int uuid;
	private int userid;
	/**
	 * Request codes. 277 and 278 are also the codes ActivityAdapter puts in its like messages.
	 */
	private int what_int = 272;
	private int what_refresh = 274;
	private int what_more = 275;
	private static int what_good = 276;
	private static int what_remove_good = 277;
	private static int what_add_good = 278;
	private static int what_googd_result = 279;


	@Override
	public void setArguments(Bundle b) {
		super.setArguments(b);
		if (b != null) {
			// Bundle.getInt gives 0 for a missing key; the tab bundle from ActivitiesFragment
			// carries only tabValue.
			uuid = b.getInt("uuid");
			userid = b.getInt("userid");
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_listview;
	}

	@Override
	protected void init(View v) {
		mContext = getContext();
		systemUtil = new SystemUtil(getActivity());
		sessionUtil = SessionUtil.getInstance(getActivity());
		mHandler = new ActivitySubFragmentHandler();
		tabValue = getArguments().getString("tabValue");
		// The labels must match ActivitiesFragment's tab labels exactly; any other label sends
		// type 0.
		if (tabValue.equals("新品发布")) {
			type = 1;
		} else if (tabValue.equals("产品测试")) {
			type = 2;
		} else if (tabValue.equals("家电知识")) {
			type = 3;
		} else {
			type = 0;
		}
		mListView = (PullToRefreshListView) v.findViewById(R.id.activity_listview);
		// BOTH enables pull-down and pull-up. Pull-down reloads page 1 through what_refresh, which
		// replaces the list; pull-up asks for the next page through what_more, which appends it.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isShowload = false;
				AsyncHttp http = new AsyncHttp(ActivitySubFragment.this,
						what_refresh);
				page = 1;
				params.put("op", "GetActive");
				params.put("uuid", sessionUtil.getUuid());
				params.put("userid", sessionUtil.getUserid());
				params.put("page", page + "");
				params.put("type", type + "");
				http.setRequestParams(params);
				http.execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isShowload = false;
				AsyncHttp http = new AsyncHttp(ActivitySubFragment.this,
						what_more);
				// page is raised before the request. The what_more branch lowers it again if the
				// page comes back empty or failed; for example, page 3 with no items drops back to
				// 2.
				page++;
				params.put("op", "GetActive");
				params.put("uuid", sessionUtil.getUuid());
				params.put("userid", sessionUtil.getUserid());
				params.put("page", page + "");
				params.put("type", type + "");
				http.setRequestParams(params);
				http.execute();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is one ahead of the index into activities, so the first item's position
				// 1 maps to index 0.
				ActivityBean mActivityBean = activities.get(position - 1);
				if (mActivityBean != null) {
					Intent it = new Intent();
					Bundle b = new Bundle();
					b.putString("activeid", mActivityBean.activeid);
					b.putString("logo", mActivityBean.logo);
					b.putString("activename", mActivityBean.activename);
					it.putExtras(b);
					it.setClass(getActivity(), ActivityInforAct.class);
					startActivity(it);
				}
			}

		});

		imgLoader = ImageLoaderUtil.getImageLoader(getActivity());
		isShowload = true;
		// A fresh object here means the first request carries only the GetActive keys.
		params = new RequestParams();
		params.put("op", "GetActive");
		params.put("uuid", sessionUtil.getUuid());
		params.put("userid", sessionUtil.getUserid());
		params.put("page", page + "");
		params.put("type", type + "");
		// http请求
		AsyncHttp http = new AsyncHttp(this,what_int);
		http.setRequestParams(params);
		http.execute();
	}

	@Override
	public void showProgress(boolean isShow) {
		// With isShowload false, any request to show progress becomes a hide, so pull requests
		// never raise the progress display.
		if (isShowload) {
			super.showProgress(isShow);
		} else {
			super.showProgress(false);
		}
	}

	@Override
	public void handleMessage(int what, Object obj) {
		if (what == what_int) {
			Result res = (Result) obj;
			// Status 0 is treated as success. On success the list and a new adapter replace the
			// current ones, which also drops any appended pages.
			if (res.status == 0) {
				activities = res.toArray(ActivityBean.class);
				adapter = new ActivityAdapter(getActivity(), mHandler,activities);
				mListView.setAdapter(adapter);
			}
		} else if (what == what_refresh) {
			// Called before the status check so the pull indicator is released even when the
			// request failed.
			mListView.onRefreshComplete();
			Result res = (Result) obj;
			if (res.status == 0) {
				// The list is cleared and refilled with page 1. The adapter is created here if the
				// first load did not create it.
				if (activities == null || adapter == null) {
					activities = new ArrayList<ActivityBean>();
					adapter = new ActivityAdapter(getActivity(), mHandler,activities);
					mListView.setAdapter(adapter);
				}
				activities.clear();
				List<ActivityBean> list = res.toArray(ActivityBean.class);
				activities.addAll(list);
				adapter.notifyDataSetChanged();
			}
		} else if (what == what_more) {
			mListView.onRefreshComplete();
			Result res = (Result) obj;
			List<ActivityBean> list = res.status == 0 ? res.toArray(ActivityBean.class) : null;
			// A page that brings nothing is not counted, so page stays at the list's last one.
			if (list == null || list.isEmpty()) {
				page--;
			} else {
				activities.addAll(list);
				adapter.notifyDataSetChanged();
			}
		}else if (what==what_remove_good){
			Result res = (Result) obj;
			// After a successful unlike, the list is reloaded from page 1 through what_int so that
			// isgood and goodcount come from the server again. The like branch below does the
			// same.
			if(res.status==0){
				systemUtil.showToastShort("取消点赞");
				// Turns the progress display back on for this reload. page resets so that a later
				// pull-up continues from page 2.
				isShowload = true;
				page = 1;
				params = new RequestParams();
				params.put("op", "GetActive");
				params.put("uuid", sessionUtil.getUuid());
				params.put("userid", sessionUtil.getUserid());
				params.put("page", page + "");
				params.put("type", type + "");
				// http请求
				AsyncHttp http = new AsyncHttp(this,what_int);
				http.setRequestParams(params);
				http.execute();
			}
		}else if (what==what_add_good){
			Result res = (Result) obj;
			if(res.status==0){
				systemUtil.showToastShort("点赞成功");
				isShowload = true;
				page = 1;
				params = new RequestParams();
				params.put("op", "GetActive");
				params.put("uuid", sessionUtil.getUuid());
				params.put("userid", sessionUtil.getUserid());
				params.put("page", page + "");
				params.put("type", type + "");
				// http请求
				AsyncHttp http = new AsyncHttp(this,what_int);
				http.setRequestParams(params);
				http.execute();
			}
		}
	}

	/**
	 * Turns like messages from ActivityAdapter into AddActiveGood requests, with goodtype 2 for
	 * unlike and 1 for like. The result is handled by the what_remove_good or what_add_good branch
	 * of handleMessage.
	 */
	public class ActivitySubFragmentHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData(); 
			 // Replaces the shared params, so the request carries only the keys put below.
			 params = new RequestParams();
			 AsyncHttp http = null;
			 params.put("op", "AddActiveGood");
			 params.put("uuid", sessionUtil.getUuid());
			 params.put("userid", sessionUtil.getUserid());
			 params.put("activeid", data.getString("activeid"));
			if (msg.what == what_remove_good) {
				params.put("goodtype", "2");
				http = new AsyncHttp(ActivitySubFragment.this,277);
			} else if (msg.what == what_add_good){
				 params.put("goodtype", "1");
				 http = new AsyncHttp(ActivitySubFragment.this,278);
			}
			http.setRequestParams(params);
			http.execute();
		}
	}
}
