/*
 * Lists the user's score redemption orders in a pull-to-refresh grid, one page at a time. init
 * sends the first GetMyScoreOrder request, and later pulls reuse the same param object with only
 * its page changed. Pulling down resets to page 1 and replaces the grid contents. Pulling up asks
 * for the next page only while the last reply reported hasNext. Tapping an item opens the product
 * detail screen for its product id.
 */
package com.bribetia.vv3c.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.http.RequestParams;
import com.android.lib.app.BaseActivity;
import com.android.lib.utils.ArrayUtils;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.SproductBean;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.utils.SessionUtil;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

/**
 * 我的兑换记录
 */
public class IntegrationShopStubAct extends BaseActivity {

	/**
	 * Three request codes that let handleMessage tell the first load, a refresh and a load-more
	 * apart.
	 */
	private final int what_init = 0xa100;
	private final int what_refresh = 0xa101;
	private final int what_more = 0xa102;
	GridAdapter adapter;
	PullToRefreshGridView gridView;
	AsyncHttp client = null;
	RequestParams param = null;
	/**
	 * The number of the page last requested, starting at 1.
	 */
	int page = 1;
	boolean hasNext;
	/**
	 * Becomes true once a pull starts, and from then on showProgress ends the pull animation
	 * instead of showing the progress dialog.
	 */
	private boolean isShowProgress;

	@Override
	public int getContentView() {
		return R.layout.integration_shop_stub_view;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTitle("我的兑换记录");
		gridView = (PullToRefreshGridView) findViewById(R.id.gridView);
		adapter = new GridAdapter(mContext);
		gridView.setAdapter(adapter);
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				isShowProgress = true;
				page = 1;
				param.put("page", "" + page);
				client = new AsyncHttp(IntegrationShopStubAct.this, what_refresh);
				client.setRequestParams(param);
				client.execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				isShowProgress = true;
				if (hasNext) {
					page++;
					param.put("page", "" + page);
					client = new AsyncHttp(IntegrationShopStubAct.this, what_more);
					client.setRequestParams(param);
					client.execute();
				}
				else {
					// With no next page no request is sent, and this call only ends the pull
					// animation.
					showProgress(false);
				}
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SproductBean sb = (SproductBean) parent.getAdapter().getItem(position);
				Intent it = new Intent();
				// Only productid and title are passed to the detail screen.
				it.putExtra("productid", sb.productid);
				it.putExtra("title", "商品详情");
				it.setClass(IntegrationShopStubAct.this, IntegrationShopInforAct.class);
				startActivity(it);
			}
		});

		// param is created here, after the listeners are set, and the pull listeners reuse it.
		client = new AsyncHttp(this, what_init);
		param = new RequestParams();
		param.put("op", "GetMyScoreOrder");
		param.put("page", page + "");
		param.put("userid", SessionUtil.getInstance(mContext).getUserid());
		client.setRequestParams(param);
		client.execute();
	}

	@Override
	public void showProgress(boolean isShow) {
		if (!isShowProgress)
			super.showProgress(isShow);
		else if (!isShow) {
			// The pull animation is ended 300 ms after the request finishes.
			gridView.getRefreshableView().postDelayed(new Runnable() {
				@Override
				public void run() {
					gridView.onRefreshComplete();
				}
			}, 300);
		}
	}

	@Override
	public void handleMessage(int what, Object obj) {
		if (what == what_init || what == what_refresh) {
			Result res = (Result) obj;
			// On a first load or a refresh, hasNext is taken from every reply, even a failed one.
			hasNext = (res.hasNext == 1);
			if (res.status == 0) {
				ArrayList<SproductBean> list = res.toArray(SproductBean.class);
				// A non-empty list replaces the grid contents. An empty or failed refresh keeps
				// the old items, while an empty first load shows the error message.
				if (!ArrayUtils.isEmpty(list)) {
					adapter.clear();
					adapter.addAll(list);
					return;
				}
			}
			if (what == what_init) {
				showError("暂时没有兑换记录");
			}
		}
		else if (what == what_more) {
			Result res = (Result) obj;
			// hasNext is only taken from a successful reply. On failure page is stepped back, so
			// the next pull asks for the same page again.
			if (res.status == 0) {
				hasNext = (res.hasNext == 1);
				ArrayList<SproductBean> list = res.toArray(SproductBean.class);
				if (!ArrayUtils.isEmpty(list))
					adapter.addAll(list);
			}
			else {
				page--;
			}
		}
	}
}
