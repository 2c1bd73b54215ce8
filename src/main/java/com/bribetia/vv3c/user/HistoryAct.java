/*
 * Lists the user's video playback history from the server and lets the user open, delete or clear
 * entries. onRefresh sends a GetPlayVideo request tagged with a request code, and handleMessage
 * uses that code to tell the first load from a pull-down refresh before replacing the list
 * contents. A long press saves the pressed entry in mHisBean and opens a context menu whose delete
 * item sends DelPlayVideo for it, while the options menu's clear item sends DelAllVideo. Delete
 * and clear replies go to their own anonymous callbacks, so only list loads reach this activity's
 * handleMessage.
 */
package com.bribetia.vv3c.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.http.RequestParams;
import com.android.lib.adapter.SimpleAdapterHelper;
import com.android.lib.app.BaseActivity;
import com.android.lib.os.IHandlerCallBack;
import com.android.lib.os.VersionUtils;
import com.android.lib.utils.ArrayUtils;
import com.android.lib.utils.DateUtils;
import com.android.lib.utils.ImageLoaderUtil;
import com.android.lib.utils.StringUtils;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.HistoryBean;
import com.bribetia.vv3c.electric.ElectricInfor;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.utils.SessionUtil;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class HistoryAct extends BaseActivity {
	private PullToRefreshListView mListView;
	/**
	 * These request codes are passed to AsyncHttp and handed back to handleMessage. what_init
	 * marks the first load and what_refresh a pull-down. what_delall tags the clear-all request,
	 * whose reply goes to its own callback.
	 */
	private static final int what_delall =0x000A2203, what_refresh =0x000A2202, what_init =0x000A1001;
	private SimpleAdapterHelper<HistoryBean> adapter;
	private AsyncHttp http=null;
	private static final int CONTEXTMENU_DELETEITEM = 0;
	/**
	 * This field is static so the static ViewHolder can reach it. It is set in init, which must
	 * run before any row is bound.
	 */
	private static ImageLoaderUtil imgLoader;
	/**
	 * Holds the entry chosen by the last long press. It is read when the delete menu item is
	 * picked and reset to null once the delete reply arrives.
	 */
	private HistoryBean mHisBean=null;

	@Override
	public int getContentView() {
		return R.layout.listview;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTitle("历史记录");
		showLoading("正在加载");
		mListView = (PullToRefreshListView) findViewById(R.id.listViewMain);
		adapter = new SimpleAdapterHelper<HistoryBean>(this,R.layout.search_view_item, new ViewHolder());
		mListView.setAdapter(adapter);
		mListView.getRefreshableView().setDivider(VersionUtils.getDrawable(mContext, R.drawable.d_black));
		mListView.getRefreshableView().setDividerHeight(1);
		// Only pulling from the top is enabled, which matches the empty onPullUpToRefresh below.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		imgLoader = ImageLoaderUtil.getImageLoader(this);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				onRefresh(what_refresh);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				 HistoryBean hb=(HistoryBean)parent.getAdapter().getItem(position);
				 // Rows without a product id cannot be opened, so they get an error toast instead
				 // of starting ElectricInfor.
				 if(hb==null||StringUtils.isEmpty(hb.productid)){
					 showToast("此文件已损坏,不能打开!");
				 }else{
				 	Intent it=new Intent();
				 	it.putExtra("productid", hb.productid);
				 	it.putExtra("productname", hb.productname);
				 	it.setClass(mContext, ElectricInfor.class);
				 	startActivity(it);
				 }
			}
		});
		mListView.getRefreshableView()
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
												   View view, int position, long id) {
					   // The entry is saved before the menu opens because the menu's delete
					   // handler has no position of its own to look it up.
					   mHisBean=(HistoryBean)parent.getAdapter().getItem(position);
					   ((ListView)mListView.getRefreshableView()).showContextMenu();
					   return true;
					}
				});
		//注册上下文菜单
		mListView.getRefreshableView().setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
											ContextMenu.ContextMenuInfo menuInfo) {
				 menu.setHeaderTitle("提示");
				 menu.add(0, CONTEXTMENU_DELETEITEM, 0, "删除");
			}
		});
		// 加载数据
		onRefresh(what_init);

	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Only the delete item is handled here. Any other id returns false so other handlers may
		// take it.
		switch(item.getItemId()){
		case CONTEXTMENU_DELETEITEM:
			//删除item
			if(mHisBean!=null){
				// On status 0 the saved entry is removed from the adapter. On success or failure,
				// mHisBean is cleared, so a later delete needs a fresh long press.
				AsyncHttp client=new AsyncHttp(new IHandlerCallBack() {
					
					@Override
					public void showProgress(boolean isShow) {
						
					}
					
					@Override
					public void handleMessage(int what, Object obj) {
					   if(obj!=null && (obj instanceof Result) && ((Result)obj).status==0){
						   showToast("删除成功!");
						   adapter.remove(mHisBean);
						   mHisBean=null;
					   }else{
						   showToast("删除失败!");
						   mHisBean=null;
					   }
					}
					
					@Override
					public Context getContext() {
						return mContext;
					}
				});
				RequestParams pa=new RequestParams();
				pa.put("op", "DelPlayVideo");
				pa.put("userid", SessionUtil.getInstance(mContext).getUserid());
				pa.put("recid", mHisBean.recid);
				client.setRequestParams(pa);
				client.execute();
			}
			break;
		default:
			return false;
		}
		return true;
	}
	
	private void onRefresh(int what){
		 // Each call replaces the shared http field. The what code travels with the request and
		 // comes back to handleMessage.
		 http = new AsyncHttp(this, what);
			 RequestParams param = new RequestParams();
			 param.put("op", "GetPlayVideo");
			 SessionUtil su=SessionUtil.getInstance(mContext);
			 param.put("uuid", su.getUuid());
			 param.put("userid", su.getUserid());
		 http.setRequestParams(param).execute();
		 
	}
 
	@Override
	protected void onDestroy() {
		Bundle b=getIntent().getExtras();
		if(b!=null)
		  b.clear();
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the clear-all action, always shown in the action bar with its text label.
		// onOptionsItemSelected matches on that id.
		MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, 1, 0, "清空"), MenuItemCompat.SHOW_AS_ACTION_ALWAYS| MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = true;
		switch (item.getItemId()) {
		case 1:// 清空
			http = new AsyncHttp(new IHandlerCallBack() {
				
				@Override
				public void showProgress(boolean isShow) {
				}
				
				@Override
				public void handleMessage(int what, Object obj) {
					Result res=(Result)obj;
					if(res.status==0){
						adapter.clear();
						showToast("历史记录清除成功!");
					}else{
						showToast("清除失败!");
					}
				}
				
				@Override
				public Context getContext() {
					return mContext;
				}
			},what_delall);
			 RequestParams param = new RequestParams();
			 param.put("op", "DelAllVideo");
			 SessionUtil su=SessionUtil.getInstance(mContext);
			 param.put("uuid", su.getUuid());
			 param.put("userid", su.getUserid());
			 http.setRequestParams(param).execute();
			break;
		default:
			b = super.onOptionsItemSelected(item);
			break;
		}

		return b;
	}

	/**
	 * Binds one history row. bindView looks up the row's views once, and init fills them from a
	 * HistoryBean, loading the logo through the shared static imgLoader.
	 */
	public static class ViewHolder implements SimpleAdapterHelper.SimpleViewHolder<HistoryBean> {
		private static final long serialVersionUID = -2400584144150456853L;
		private ImageView itemImg;
		private TextView itemName;
		private TextView itemModel;
		private TextView itemTime;

		@Override
		public void bindView(View view) {
			itemImg = (ImageView) view.findViewById(R.id.itemImg);
			itemName = (TextView) view.findViewById(R.id.itemName);
			itemModel = (TextView) view.findViewById(R.id.itemModel);
			itemTime = (TextView) view.findViewById(R.id.itemTime);
			// The time label is forced visible here because rows in this list show each entry's
			// createtime.
			itemTime.setVisibility(View.VISIBLE);
		}

		@Override
		public void init(HistoryBean t, int position) {
			imgLoader.loader(t.logo, itemImg);
			itemName.setText(t.productname);
			itemModel.setText(t.videoname);
			itemTime.setText(t.createtime);
		}
	}
	
	/**
	 * List loads show no progress dialog. The first load uses the loading view from showLoading in
	 * init instead.
	 */
	@Override
	public void showProgress(boolean isShow) {
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(int what, Object obj) {
		Result res = (Result) obj;
		if (res.status== 0) {
			ArrayList<HistoryBean> list = res.toArray(HistoryBean.class);
			// An empty list and a failed status are treated alike. A refresh ends the pull
			// indicator with a toast, while the first load shows the no-history message in place
			// of the list.
			if (ArrayUtils.isEmpty(list)) {
				if (what_refresh == what) {
					mListView.onRefreshComplete();
					showToast("已经是最新数据");
				} else {
					showError("您还没有播放过视频!");
				}
			} else {
				if (what_refresh == what) {
					mListView.onRefreshComplete();
				} else {
					dismissLoading();
				}
				// Clearing before adding replaces the contents, so a refresh shows the server's
				// current list rather than appending duplicates.
				adapter.clear();
				adapter.addAll(list);
			}
		} else {
			if (what_refresh == what) {
				mListView.onRefreshComplete();
				showToast("已经是最新数据");
			} else {
				showError("您还没有播放过视频!");
			}
		}
	}
}
