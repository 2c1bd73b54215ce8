/*
 * Lists the user's device groups and lets them be created, renamed and deleted through server
 * calls. init fetches the list, and each server reply arrives in handleMessage under the what code
 * it was sent with. A list reply rebuilds the adapter, and a successful add, rename or delete
 * fetches the list again. Dialogs opened from the add button, a row tap or a row's delete icon
 * post a Message to the static mHandler, whose GroupEditActHandler turns the bundle's group name
 * and id into an AddGroup, EditGroup or DelGroup request. The static mContent and mHandler let the
 * static ViewHolder reach the live activity.
 */
package com.bribetia.vv3c.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.http.RequestParams;
import com.android.lib.adapter.SimpleAdapterHelper;
import com.android.lib.app.BaseActivity;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.GroupBean;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.utils.DialogUtil;
import com.bribetia.vv3c.utils.SessionUtil;
import com.bribetia.vv3c.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备分组管理
 *
 */
public class GroupEditAct extends BaseActivity implements View.OnClickListener{
	/**
	 * Static so the static ViewHolder can hand the running activity to the delete dialog.
	 */
	public static Context mContent;// 上下文
	/**
	 * Passed to the dialogs, which post their results back to it as a Message.
	 */
	static GroupEditActHandler mHandler;// 用于弹出框义赋值返回值
	private SystemUtil systemUtil;
	private SimpleAdapterHelper<GroupBean> adapter;
	private ListView mListView;// listView
	private TextView groupAdd;// 新增按钮
	private View dividingLine;// 分割线
	
	List<GroupBean> groups = new ArrayList<GroupBean>();
	SessionUtil sessionUtil = SessionUtil.getInstance(this);
	/**
	 * Request codes: each tags an AsyncHttp call and selects a branch both in handleMessage and in
	 * GroupEditActHandler.
	 */
	private int what_list = 161,what_add = 162,what_del = 163,what_update=164;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The statics are cleared only while they still refer to this instance, so a newer
		// instance that set them in its own init keeps them.
		if (mContent == this) {
			mContent = null;
			mHandler = null;
		}
	}

	@Override
	public int getContentView() {
		return R.layout.group_edit;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		systemUtil = new SystemUtil(this);
		// Created in init, before the add button or any row can open a dialog that needs it.
		mHandler = new GroupEditActHandler();// 用于弹出框义赋值返回值
		mContent = this;// 上下文
		setTitle(R.string.group_edit);
		mListView = (ListView) findViewById(R.id.groupList);//设置listView
		getGroupList();
		
		dividingLine = (View)findViewById(R.id.dividingLine);
		groupAdd = (TextView) findViewById(R.id.groupAdd);
		groupAdd.setOnClickListener(this);
	}
	
	/**
	 * Sends GetGroupList with the session uuid and userid; the reply is handled in handleMessage
	 * under what_list.
	 */
	private void getGroupList(){//获取组别
		AsyncHttp httpTask = new AsyncHttp(GroupEditAct.this, what_list);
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
		// Replies that are null or not a Result are ignored, so the screen stays as it was.
		if(obj!=null && obj instanceof Result){

			if (what_add == what) {//增加组别返回值
				Result res = (Result) obj;
				if (res.status == 0) {
					systemUtil.showToastShort("新建分组成功~");
					// After a successful add the list is fetched again rather than patched
					// locally.
					getGroupList();
				}

			}else if (what_list == what) {//获取组别返回值
				Result res = (Result) obj;
				// Final so the click listener below can index it by the tapped row position.
				final ArrayList<GroupBean> groupbean = res.toArray(GroupBean.class);

				// The dividing line shows only when there is at least one group; a null or empty
				// array hides it.
				if(groupbean != null && groupbean.size()>0){
					dividingLine.setVisibility(View.VISIBLE);
				}else{
					dividingLine.setVisibility(View.GONE);
				}
				// A new adapter on each list reply replaces the previous rows completely.
				adapter = new SimpleAdapterHelper<GroupBean>(getApplicationContext(), R.layout.group_list_item,
						new GroupEditAct.ViewHolder());
				adapter.addAll(groupbean);// 加适配器
				mListView.setAdapter(adapter);

				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 修改组名
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Passing what_update routes the dialog's result to the EditGroup branch
						// of GroupEditActHandler.
						DialogUtil.showGroupEditDialog(GroupEditAct.this, groupbean.get(position), mHandler, what_update);
					}
				});

			}else if (what_update == what) {//修改组别返回值
				Result res = (Result) obj;
				if (res.status == 0) {
					systemUtil.showToastShort("修改成功~");
					getGroupList();
				}

			}else if (what_del == what) {//根据gropid删除组别返回值
				Result res = (Result) obj;
				if (res.status == 0) {
					systemUtil.showToastShort("删除成功~");
					// Receivers of this action are told to refresh before the list itself is
					// reloaded.
					sendBroadcast(new Intent("action_onRefersh_delProduct"));
					getGroupList();
				}else{
					// Only the delete branch reports a failure, as the status code, a dash and the
					// server message.
					systemUtil.showToastShort(res.status+"-"+res.getMessage());
				}

			}
		}
	}

	/**
	 * Turns dialog results into requests; each request's reply returns to the activity's
	 * handleMessage under the same what code.
	 */
	class GroupEditActHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == what_add) {// 新建分组
				Bundle addData = msg.getData();
				String groupname = addData.getString("groupname");

				AsyncHttp httpTask = new AsyncHttp(GroupEditAct.this, what_add);
				RequestParams params = new RequestParams();
				params.put("op", "AddGroup");
				params.put("uuid", sessionUtil.getUuid());
				params.put("userid", sessionUtil.getUserid());
				params.put("groupname", groupname);
				httpTask.setRequestParams(params);
				httpTask.execute();

			} else if (msg.what == what_update) {// 修改分组
				Bundle addData = msg.getData();
				String groupname = addData.getString("groupname");
				// The id travels as text: groupid 7 is sent as "7".
				int groupid = addData.getInt("groupid");

				AsyncHttp httpTask = new AsyncHttp(GroupEditAct.this, what_update);
				RequestParams params = new RequestParams();
				params.put("op", "EditGroup");
				params.put("uuid", sessionUtil.getUuid());
				params.put("userid", sessionUtil.getUserid());
				params.put("groupid", groupid+"");
				params.put("groupname", groupname);
				httpTask.setRequestParams(params);
				httpTask.execute();

			} else if (msg.what == what_del) {// 删除分组
				Bundle addData = msg.getData();
				// Delete sends the group name together with the id.
				String groupname = addData.getString("groupname");
				int groupid = addData.getInt("groupid");

				AsyncHttp httpTask = new AsyncHttp(GroupEditAct.this, what_del);
				RequestParams params = new RequestParams();
				params.put("op", "DelGroup");
				params.put("uuid", sessionUtil.getUuid());
				params.put("userid", sessionUtil.getUserid());
				params.put("groupid", groupid+"");
				params.put("groupname", groupname);
				httpTask.setRequestParams(params);
				httpTask.execute();
			}
		}
	}

	/**
	 * Static, so it holds no activity reference and reaches the screen only through mContent and
	 * mHandler.
	 */
	public static class ViewHolder implements SimpleAdapterHelper.SimpleViewHolder<GroupBean> {
		private static final long serialVersionUID = 7996886717595848259L;
		private ImageView itemImg;// 删除图片
		private TextView itemName;// 组名

		@Override
		public void bindView(View view) {
			// Child views are looked up once per row view here; init fills them for each item.
			itemImg = (ImageView) view.findViewById(R.id.delBtn);
			itemName = (TextView) view.findViewById(R.id.groupName);
		}

		@Override
		public void init(final GroupBean t, int position) {
			itemName.setText(t.getGroupname());
			// The listener is replaced on every init, so a recycled row deletes the group it
			// currently shows.
			itemImg.setOnClickListener(new View.OnClickListener() {// 点击删除
				@Override
				public void onClick(View v) {
					DialogUtil.showGroupDelDialog(mContent, t, mHandler);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.groupAdd://点击新建
			// No group plus what_add routes the dialog's result to the AddGroup branch.
			DialogUtil.showGroupEditDialog(this, null, mHandler, what_add);
			break;
		}
	}
}
