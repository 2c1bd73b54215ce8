/*
 * Shows the user's devices in pages, one tab per group, using a ViewPager and a TabPageIndicator.
 * Groups are fetched in init and again on every onResume, and each reply refills the shared
 * groupbean list in place. The first reply builds the pager adapter over that list and links the
 * indicator; later replies only notify both so the tabs follow the new groups.
 */
package com.bribetia.vv3c.me;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.http.RequestParams;
import com.android.lib.app.BaseFragment;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.GroupBean;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.utils.SessionUtil;
import com.bribetia.vv3c.utils.SystemUtil;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的设备
 *
 */
public class MyAppliances extends BaseFragment {
	SessionUtil sessionUtil = SessionUtil.getInstance(getActivity());
	private ViewPager viewPager;
	private TabPageIndicator indicator;// 分页面的头
	private TabPageIndicatorAdapter adapter;
	private static SystemUtil systemUtil;

	private int what_grouplist = 0xA1;
	/**
	 * The same list object is given to TabPageIndicatorAdapter, so it is refilled in place and
	 * never replaced.
	 */
	List<GroupBean> groupbean = new ArrayList<GroupBean>();
	
	/**
	 * False until the first reply creates the adapter; true from then on.
	 */
	private boolean notifyTag = false;
	@Override
	protected int getContentView() {
		return R.layout.fragment_my_appliances;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getGroupList();
	}

	@Override
	protected void init(View v) {
		systemUtil = new SystemUtil(getContext());
		viewPager = (ViewPager) v.findViewById(R.id.pager);
		indicator = (TabPageIndicator) v.findViewById(R.id.indicator);
		getGroupList();
	}

	private void getGroupList() {// 获取分组
		AsyncHttp httpTask = new AsyncHttp(MyAppliances.this, what_grouplist);
		RequestParams params = new RequestParams();
		params.put("op", "GetGroupList");
		params.put("uuid", sessionUtil.getUuid());
		params.put("userid", sessionUtil.getUserid());
		httpTask.setRequestParams(params);
		httpTask.execute();
	}

	@Override
	public void handleMessage(int what, Object obj) {
		super.handleMessage(what, obj);
		if (what == what_grouplist) {// 获取组别返回值
			Result res = (Result) obj;
			// A null reply leaves the current tabs as they are.
			if (res == null) {// 请求失败
				return;
			}
			ArrayList<GroupBean> tempGroupbean = res.toArray(GroupBean.class);
			// Cleared even when the new array is null or empty, so the list then holds no groups.
			groupbean.clear();// 清空

			if (tempGroupbean != null && tempGroupbean.size() > 0) {
				for (int i = 0; i < tempGroupbean.size(); i++) {
					groupbean.add(tempGroupbean.get(i));
				}
			}
			
			// Later replies reuse the adapter built on the first one; the indicator is notified
			// after the adapter so it redraws from the updated pages.
			if (notifyTag) {
				adapter.notifyDataSetChanged();
				indicator.notifyDataSetChanged();
			} else {
				adapter = new TabPageIndicatorAdapter(getChildFragmentManager(), groupbean);
	            viewPager.setAdapter(adapter);
				indicator.setViewPager(viewPager);
				notifyTag = true;
			}

			// All three callbacks are empty; the listener is set again on every reply.
			indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int arg0) {
				}

				@Override
				public void onPageScrolled(int position, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		}
	}

}
