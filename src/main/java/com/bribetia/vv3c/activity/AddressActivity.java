/*
 * Shows a paged list of addresses with an add-address header row and a loading footer, fetching
 * pages through ActionUtil2 and appending each reply to AddressAdapter in the listener set in
 * initlayout. onCreate builds the helper and adapter before initlayout wires the views. onResume
 * then clears the adapter and asks for page*size rows starting at page 1 in one call. Scrolling
 * near the end while no load is pending asks for the next page of size rows, while the adapter's
 * pass-back sets isclear so that the next reply replaces the list. page, isload and isclear are
 * shared by these callbacks.
 */
package com.bribetia.vv3c.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.adapter.AddressAdapter;
import com.bribetia.vv3c.bean.Address;
import com.bribetia.vv3c.bean.ArrayModel3;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.net.ActionUtil2;
import com.bribetia.vv3c.other.Interface;

import java.util.ArrayList;

public class AddressActivity extends BaseActivity {

	private AddressAdapter	mAdapter;
	private View			footer;
	private TextView		tv_state;
	private ProgressBar		pv_loading;
	/**
	 * Starts true so scroll loads stay blocked until the first non-empty reply calls
	 * footer_dismiss; an empty reply leaves it unchanged, so a true value then stops further
	 * scroll requests.
	 */
	private boolean			isload	= true;
	/**
	 * Rows per request; after two non-empty replies page is 3, so a reload asks for 3*8 = 24 rows
	 * in one request.
	 */
	private int				size	= 8;

	protected LayoutInflater	mInflater;
	private ActionUtil2			mActionUtil;
	/**
	 * Number of the next page to request; each non-empty reply increments it.
	 */
	private int					page	= 1;
	
	private boolean isclear = false ;

	@Override
	public void onResume() {
		super.onResume();
		// Clearing here, before the request, means the reply (which arrives with isclear false)
		// fills an empty adapter instead of appending to old rows.
		mAdapter.clear();
		mActionUtil.getAddress_list(1, page * size);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mActionUtil = new ActionUtil2(this);
		mAdapter = new AddressAdapter(this);
		mAdapter.setOnMainPassBackListener(new Interface.OnMainPassBackListener() {

			@Override
			public void mainPassBack() {
				// Deferring the clear to the reply keeps the old rows visible until the reloaded
				// ones arrive.
				isclear = true; 
				mActionUtil.getAddress_list(1, page * size);

			}

		});
		initlayout();

	}

	private void initlayout() {
		TextView tv_head = (TextView) findViewById(R.id.tv_head);
		tv_head.setText(getResources().getString(R.string.title_address));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}

		});
		ListView mListView = (ListView) findViewById(R.id.lv);
		// The header occupies list position 0, which the item click handler skips.
		mListView.addHeaderView(getView()) ;
		mListView.setAdapter(mAdapter);
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {

			@Override
			public void passBack(BaseModel2 model) {
				ArrayModel3 mArrayModel = (ArrayModel3) model;
				ArrayList<Address> list = (ArrayList<Address>) mArrayModel.arraylist;
				// A refresh replaces the list once; later scroll pages append again.
				if(isclear){
					mAdapter.clear();
					isclear = false;
				}
				if (list != null && list.size() != 0) {
					for (Address mbean : list) {
						mAdapter.add(mbean);
					}
					mAdapter.notifyDataSetChanged();
					page++;
					footer_dismiss();
				}

			}

		});
		initlist(mListView);
	}

	/**
	 * Empty hook that receives the tapped address; it does nothing here.
	 */
	void onItemClickAddress(Address mbean) {

	}

	private void initlist(final ListView mListView) {
		initfoot();
		// Passing false makes the footer unselectable, but it still counts in getCount, which the
		// scroll check uses.
		mListView.addFooterView(footer, null, false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Position 0 is the header, so data row n sits at list position n+1 and maps back
				// with arg2 - 1.
				if(arg2!=0){
					Address mbean = (Address) mAdapter.getItem(arg2 - 1);
					onItemClickAddress(mbean);
					System.out.println("================" + mbean.getName());
				}
				

			}

		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 程序在手指不动滑动，页面继续滑动一点后停止时，刷新请求接口
					if (mListView.getLastVisiblePosition() >= (mListView.getCount() - 4) && !isload) {
						footer_loading();
						System.out.println("--------" + page);
						mActionUtil.getAddress_list(page, size);
					}
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}

		});
	}

	private void initfoot() {
		footer = mInflater.inflate(R.layout.view_list_footer, null);
		String loadingString = "数据加载中……";
		pv_loading = (ProgressBar) footer.findViewById(R.id.pulllistview_footer_progressbar);
		tv_state = (TextView) footer.findViewById(R.id.pulllistview_footer_hint_textview);
		tv_state.setText(loadingString);

	}

	private void footer_loading() {
		// Blocks further scroll requests until a non-empty reply calls footer_dismiss.
		isload = true;
		pv_loading.setVisibility(View.VISIBLE);
	}

	private void footer_dismiss() {
		isload = false;
		pv_loading.setVisibility(View.GONE);
	}
	
	/**
	 * Runs after initlayout's setText, so this title replaces that one; the returned header row
	 * opens AddAddressActivity, and on return onResume reloads the list.
	 */
	private View getView() {
		((TextView)findViewById(R.id.tv_head)).setText("维修地址管理");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}

		});
		View convertView = mInflater.inflate(R.layout.view_add_address, null);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddressActivity.this,AddAddressActivity.class);
				startActivity(intent);
			}
		});
		return convertView;
	}
	
	
	
}
