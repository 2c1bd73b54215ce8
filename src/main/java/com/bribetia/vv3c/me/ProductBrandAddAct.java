/*
 * Lets the user pick a product brand. It requests the first page of brands with the
 * GetProductBrand op and lists each brand's name. A tap returns that brand's id and name to the
 * caller with result code 1 and closes the screen. The request goes out from init, and the list
 * adapter and its click handler are set up only when the matching response reaches handleMessage.
 */
package com.bribetia.vv3c.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.http.RequestParams;
import com.android.lib.adapter.SimpleAdapterHelper;
import com.android.lib.app.BaseActivity;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.BrandBean;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.utils.SessionUtil;
import com.bribetia.vv3c.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductBrandAddAct extends BaseActivity implements View.OnClickListener {
	public static Context mContent;
	List<BrandBean> groups = new ArrayList<BrandBean>();
	private static SystemUtil systemUtil;
	SessionUtil sessionUtil = SessionUtil.getInstance(this);
	private SimpleAdapterHelper<BrandBean> adapter;

	/**
	 * Tags the brand request so that handleMessage can pick out its response.
	 */
	private int what_list = 0xA1;
	/**
	 * Pages start at 1, and only this one page is ever requested.
	 */
	private int page = 1;
	private static GroupEditAct.GroupEditActHandler mHandler;
	private ListView mListView;
	private View dividingLine;

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public int getContentView() {
		return R.layout.brand_select;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		systemUtil = new SystemUtil(this);
		// Static, so it refers to the instance that ran init most recently.
		mContent = this;
		super.setTitle(R.string.add_product_brand_title);
		mListView = (ListView) findViewById(R.id.brandList);
		getGroupList();
		dividingLine = findViewById(R.id.dividingLine);
	}

	private void getGroupList() {
		AsyncHttp httpTask = new AsyncHttp(this, what_list);
		RequestParams params = new RequestParams();
		params.put("op", "GetProductBrand");
		params.put("uuid", sessionUtil.getUuid());
		params.put("searchkey", "");
		params.put("page", new StringBuilder(String.valueOf(page)).toString());
		httpTask.setRequestParams(params);
		httpTask.execute();
	}

	@Override
	public void handleMessage(int what, Object obj) {
		super.handleMessage(what, obj);
		// Only a Result answering what_list is handled here; anything else is left to the base
		// class call above.
		if (obj != null && obj instanceof Result && what_list == what) {
			Result res = (Result) obj;
			final ArrayList<BrandBean> groupbean = res.toArray(BrandBean.class);
			// The divider shows only when at least one brand came back.
			if (groupbean != null && groupbean.size() > 0) {
				dividingLine.setVisibility(View.VISIBLE);
			} else {
				dividingLine.setVisibility(View.GONE);
			}
			// Each matching response sets a new adapter and listener, replacing earlier ones.
			adapter = new SimpleAdapterHelper<BrandBean>(getApplicationContext(), R.layout.brand_list_item, new ViewHolder());
			adapter.addAll(groupbean);
			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent mIntent = new Intent();
					// The position indexes groupbean directly, since the adapter was filled from
					// this same list.
					mIntent.putExtra("brandid",groupbean.get(position).getBrandid());
					mIntent.putExtra("brandname",groupbean.get(position).getBrandname());
					ProductBrandAddAct.this.setResult(1, mIntent);
					ProductBrandAddAct.this.finish();
				}
			});
		}
	}

	/**
	 * Binds brand rows: bindView looks up the name view once for each row view, and init writes
	 * the brand name for each position.
	 */
	public static class ViewHolder implements SimpleAdapterHelper.SimpleViewHolder<BrandBean> {
		private static final long serialVersionUID = 7996886717595848259L;

		private TextView itemName;


		@Override
		public void bindView(View view) {
			itemName = (TextView) view.findViewById(R.id.groupName);

		}

		@Override
		public void init(BrandBean t, int position) {
			itemName.setText(t.getBrandname());
		}

	}
}
