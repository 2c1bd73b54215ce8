/*
 * Shows the points shop: a paged, pull-to-refresh grid of score products plus the user's current
 * score. init stores the score extra in the session, wires the grid and links, then requests the
 * first page; pulls reuse the same params, changing only "page". handleMessage replaces the grid
 * for init and refresh responses and appends for further pages. onResume shows the score held in
 * the session, and tapping a product opens its detail screen.
 */
package com.bribetia.vv3c.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.http.RequestParams;
import com.android.lib.app.BaseActivity;
import com.android.lib.utils.ArrayUtils;
import com.android.lib.utils.StringUtils;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.WebViewAct;
import com.bribetia.vv3c.bean.SproductBean;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.utils.SessionUtil;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

public class IntegrationShopAct extends BaseActivity implements
		View.OnClickListener {

	TextView tvIntegration, tvExchangerecord, tvGetrecord;
	PullToRefreshGridView gridView;
	GridAdapter adapter;
	private boolean isShowProgress;
	boolean hasNext;

	/**
	 * Three codes separate responses: init shows an error when empty, refresh leaves the grid as
	 * is, and more appends.
	 */
	private final int what_init = 0xa100;
	private final int what_refresh = 0xa101;
	private final int what_more = 0xa102;

	AsyncHttp client = null;
	/**
	 * Created at the end of init; the pull listeners use it only when the user pulls, after init
	 * has finished.
	 */
	RequestParams param = null;
	int page = 1;
	String score = "0";

	@Override
	public int getContentView() {
		return R.layout.integration_shop_view;
	}

	@Override
	public void init(Bundle arg0) {
		setTitle("积分商城");
		tvIntegration = (TextView) findViewById(R.id.tvIntegration);
		// A missing or non-numeric extra is stored in the session as 0, the fallback given to
		// toInt.
		score = getIntent().getStringExtra("score");
		SessionUtil.getInstance(mContext).setSorce(
				StringUtils.toInt(score, 0));

		tvExchangerecord = (TextView) findViewById(R.id.tvExchangerecord);
		tvGetrecord = (TextView) findViewById(R.id.tvGetrecord);

		tvExchangerecord.setOnClickListener(this);
		tvGetrecord.setOnClickListener(this);

		gridView = (PullToRefreshGridView) findViewById(R.id.gridView);
		adapter = new GridAdapter(mContext);
		gridView.setAdapter(adapter);
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				isShowProgress = true;
				page = 1;
				param.put("page", page + "");
				client = new AsyncHttp(IntegrationShopAct.this,what_refresh);
				client.setRequestParams(param);
				client.execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Set even when no request follows, so the showProgress call below ends the
				// refresh animation.
				isShowProgress = true;
				if (hasNext) {
					page++;
					param.put("page", page + "");
					client = new AsyncHttp(IntegrationShopAct.this,what_more);
					client.setRequestParams(param);
					client.execute();
				}else{
					// With isShowProgress true, this closes the pull indicator after 300 ms
					// without loading anything.
					showProgress(false);
				}
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SproductBean sb = (SproductBean)((Adapter)parent.getAdapter()).getItem(position);
				Intent it =new Intent();
				it.putExtra("productid", sb.productid);
				it.putExtra("title", "商品详情");
				// Hands on the session's score, which a redemption updates.
				it.putExtra("score", SessionUtil.getInstance(mContext).getSorce() + "");
				it.setClass(IntegrationShopAct.this, IntegrationShopInforAct.class);
				startActivity(it);		
			}
		});
		client = new AsyncHttp(this, what_init);
		param = new RequestParams();
		param.put("op", "GetScoreProduct");
		param.put("page", page + "");
		client.setRequestParams(param);
		client.execute();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Read from the session on each resume, so it shows any value written there while another
		// screen was on top.
		String scroe = SessionUtil.getInstance(mContext).getSorce()+"";
		tvIntegration.setText(Html.fromHtml(getString(R.string.integration_txt, scroe)));
	}
	
	@Override
	public void showProgress(boolean isShow) {
		if (!isShowProgress)
			super.showProgress(isShow);
		else {
			if (!isShow)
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
		if (what == what_init||what==what_refresh) {
			Result res = (Result)obj;
			hasNext = res.hasNext==1?true:false;
			if (res.status == 0) {
				ArrayList<SproductBean> list = (ArrayList<SproductBean>) res.toArray(SproductBean.class);
				// A failed or empty first page falls through; only the initial load shows an
				// error, and a refresh keeps the current items.
				if (!ArrayUtils.isEmpty(list)) {
					adapter.clear();
					adapter.addAll(list);
					return;
				}
			}
			if (what == what_init)
				showError("暂时没有上架的积分产品");
		}else if(what==what_more){
			Result res = (Result)obj;
			hasNext = res.hasNext==1?true:false;
			if (res.status == 0) {
				ArrayList<SproductBean> list = (ArrayList<SproductBean>) res.toArray(SproductBean.class);
				// An empty further page adds nothing, though hasNext has already been updated.
				if (!ArrayUtils.isEmpty(list)) {
					adapter.addAll(list);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Matches the clicked view against the two link fields, which are the only views given
		// this listener.
		if (v.equals(tvGetrecord)) {
			Intent it = new Intent();
			it.putExtra("title", "积分说明");
			it.putExtra("urlorContent","http://www.points-shop.example:8001/wap/getscore.aspx");
			it.setClass(mContext, WebViewAct.class);
			startActivity(it);
		}else if(v.equals(tvExchangerecord)){
			startActivity(new Intent(mContext, IntegrationShopStubAct.class));
		}
	}
	
}
