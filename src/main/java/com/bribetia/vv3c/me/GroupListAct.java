/*
 * Lets the user pick the group that one product moves into. A "productid" intent extra is
 * required; without it the screen shows an error and closes. Otherwise it loads the groups into a
 * one-text-per-row list. Tapping a row sends EditProduct with that product and the group's id
 * through an AsyncHttp that has its own callback, and on success it broadcasts a refresh and
 * closes.
 */
package com.bribetia.vv3c.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.http.RequestParams;
import com.android.lib.adapter.AdapterHelper;
import com.android.lib.app.BaseActivity;
import com.android.lib.os.IHandlerCallBack;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.GroupBean;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.utils.SessionUtil;

import java.util.ArrayList;

public class GroupListAct extends BaseActivity {

	private ListView listView;
	AdapterHelper<GroupBean> adapter;
	/**
	 * Code for the list request only; item-tap requests use their own callback and never reach
	 * this class's handleMessage.
	 */
	private int what_list = 0xA11;
	
	@Override
	public int getContentView() {
		return R.layout.listview_2;
	}
	@Override
	public void init(Bundle savedInstanceState) {
		setTitle("选择分组");
		// Captured by the row listener below and sent as the productid of every move request.
		String proId = getIntent().getStringExtra("productid");
		if(TextUtils.isEmpty(proId)){
			showToast("移动分组失败!");
			finish();
		}else{
			listView = (ListView) findViewById(R.id.listView);
			// Rows are inflated once and reused; AdapterHelper.ViewHolder.get finds the child
			// inside convertView.
			adapter = new AdapterHelper<GroupBean>(mContext){
				public View getView(int position, View convertView,
						ViewGroup parent) {
					if(convertView==null){
						convertView = mInflater.inflate(R.layout.item_textview, parent, false);
					}
					TextView textView = (TextView) AdapterHelper.ViewHolder.get(convertView, R.id.item_textview1);
					textView.setPadding(20, 20, 20, 20);
					GroupBean obj = (GroupBean) getItem(position);
					// A null item hides the text instead of showing an empty row.
					if(obj != null){
						textView.setVisibility(View.VISIBLE);
						textView.setText(obj.getGroupname());
					}else{
						textView.setVisibility(View.GONE);	
					}
					return convertView;
				}
			};
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// The group is read from the list's own adapter at the tapped position.
					GroupBean group = (GroupBean) parent.getAdapter().getItem(position);
					if(group!=null){
						// A separate callback keeps this reply apart from the list reply and shows
						// a progress dialog while the request runs.
						AsyncHttp http = new AsyncHttp(new IHandlerCallBack() {
							
							@Override
							public void showProgress(boolean isShow) {
								if(isShow)
									showProgressDialog("请稍等...");
								else
									dismissProgressDialog();
							}
							
							@Override
							public void handleMessage(int what, Object obj) {
								Result res = (Result) obj;
								// A null result is treated as a failed request.
								if(res == null){
									showToast("分组失败!");
								}else{
									if(res.status == 0){
										showToast("分组成功");
										// Same action that GroupEditAct broadcasts after a delete,
										// so the same receivers refresh.
										sendBroadcast(new Intent("action_onRefersh_delProduct"));
										finish();
									}else{
										// On a server error the picker stays open, so the user can
										// choose again.
										showToast(res.getMessage());
									}
								}
							}
							
							@Override
							public Context getContext() {
								return mContext;
							}
						});
						RequestParams params = new RequestParams();
						params.put("op", "EditProduct");
						SessionUtil sessionUtil = SessionUtil.getInstance(mContext);
						params.put("uuid", sessionUtil.getUuid());
						params.put("userid", sessionUtil.getUserid());
						params.put("productid", proId);
						params.put("groupid", group.getGroupid()+"");
						http.setRequestParams(params);
						http.execute();
					}
				}
			});
			// Requested only after the adapter exists, so the reply always has an adapter to fill.
			getGroupList();
		}
	}
	
	private void getGroupList(){
		SessionUtil sessionUtil = SessionUtil.getInstance(mContext);
		AsyncHttp httpTask = new AsyncHttp(this, what_list);
		RequestParams params = new RequestParams();
		params.put("op", "GetGroupList");
		params.put("uuid", sessionUtil.getUuid());
		params.put("userid", sessionUtil.getUserid());
		httpTask.setRequestParams(params);
		httpTask.execute();
	}

	@Override
	public void handleMessage(int what, Object obj) {
		if(what == what_list){
			Result res = (Result) obj;
			// Failed or non-zero replies leave the rows untouched; success replaces them with
			// clear then addAll.
			if(res!=null && res.status == 0){
				ArrayList<GroupBean> groupList = res.toArray(GroupBean.class);
				adapter.clear();
				adapter.addAll(groupList);
			}
		}
	}

}
