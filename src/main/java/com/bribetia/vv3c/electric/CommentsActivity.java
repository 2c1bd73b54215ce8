/*
 * Shows the comments of one repair, named by the "repairid" extra, page by page in a
 * pull-to-refresh list. init requests page 1, and each pull at either end asks for the next page
 * while the last reply reported hasNext nonzero. Each successful page is appended to commentList
 * and the list adapter is rebuilt from the whole list. Once no further page is reported, pulls
 * only toast and the progress dialog stays hidden for later requests.
 */
package com.bribetia.vv3c.electric;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.http.RequestParams;
import com.android.lib.adapter.SimpleAdapterHelper;
import com.android.lib.app.BaseActivity;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.CommentBean;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.utils.SessionUtil;
import com.bribetia.vv3c.utils.SystemUtil;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class CommentsActivity extends BaseActivity implements View.OnClickListener {

	SessionUtil sessionUtil = SessionUtil.getInstance(mContext);
	private PullToRefreshListView mListView;
	private SimpleAdapterHelper<CommentBean> adapter;
	private ArrayList<CommentBean> commentList;

	private SystemUtil sUtil;
	private String repairid;
	/**
	 * One-based page number sent to the server. It grows by one per pull, only while hasNext is
	 * nonzero, and steps back by one when that pull's response has a nonzero status.
	 */
	private int page = 1;
	private int totalcount = 0;
	/**
	 * Copied from each successful reply; 0 stops pulls from requesting more pages.
	 */
	private int hasNext = 0;
	/**
	 * Cleared the first time a pull finds no next page and never set back, after which
	 * showProgress always hides the dialog.
	 */
	private boolean isShowload = true;

	/**
	 * Tags passed to AsyncHttp and compared in handleMessage.
	 */
	private int what_list = 0xa10;
	private int what_refresh = 0xa10;

	@Override
	public void onClick(View v) {

	}

	@Override
	public int getContentView() {
		return R.layout.act_comments;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTitle("全部评论");

		repairid = getIntent().getStringExtra("repairid");

		sUtil = new SystemUtil(mContext);

		commentList = new ArrayList<CommentBean>();

		mListView = (PullToRefreshListView) findViewById(R.id.comments);
		// BOTH allows pulling at the top and the bottom; both run the same listener and load the
		// next page, never a reload from page 1.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (hasNext == 0) {
							isShowload = false;
							sUtil.showToastShort("没有更多数据了");
						} else {
							page = page + 1;
							getCommentList(what_refresh);
						}

						// The refresh indicator closes after a fixed 1000 ms, whether or not the
						// request has answered.
						mListView.postDelayed(new Runnable() {

							@Override
							public void run() {
								mListView.onRefreshComplete();
							}
						}, 1000);
					}
				});
		getCommentList(what_list);

	}

	@Override
	public void showProgress(boolean show) {
		// While isShowload is false a request to show is turned into a hide; hiding always passes
		// through.
		if (isShowload)
			super.showProgress(show);
		else
			super.showProgress(false);
	}

	private void getCommentList(int tag) {
		AsyncHttp httpTask = new AsyncHttp(this, tag);
		RequestParams params = new RequestParams();
		params.put("op", "GetRepairComment");
		params.put("repairid", repairid);
		// The current page goes out as text, so page 2 is sent as "2".
		params.put("page", page + "");
		 httpTask.setRequestParams(params);
		 httpTask.execute();
	}
	


	@Override
	public void handleMessage(int what, Object obj) {
		super.handleMessage(what, obj);

		if (what == what_list) { // 初始加载数据
			Result res = (Result) obj;
			if (res.status == 0) {
				totalcount = res.totalcount;
				hasNext = res.hasNext;

				ArrayList<CommentBean> bean = res
						.toArray(CommentBean.class);

				// An empty or missing page leaves the list and adapter as they were. Otherwise the
				// rows are appended and a new adapter gets all of commentList, so after pages of
				// 10 and 10 it holds 20.
				if (bean != null && bean.size() > 0) {

					commentList.addAll(bean);

					adapter = new SimpleAdapterHelper<CommentBean>(
							CommentsActivity.this.getApplicationContext(),
							R.layout.comment_list_item,
							new ElectricRepairDetailAct.ViewHolder());

					adapter.addAll(commentList);
					mListView.setAdapter(adapter);

					mListView  
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(
								AdapterView<?> parent,
								View view, int position,
								long id) {

						}
					});

				}
			} else {
				sUtil.showToastShort(res.getMessage());
			}
		} else if (what == what_refresh) {
			Result res = (Result) obj;
			if (res.status == 0) {
				totalcount = res.totalcount;
				hasNext = res.hasNext;

				ArrayList<CommentBean> bean = res
						.toArray(CommentBean.class);

				if (bean != null && bean.size() > 0) {

					commentList.addAll(bean);

					adapter = new SimpleAdapterHelper<CommentBean>(
							CommentsActivity.this.getApplicationContext(),
							R.layout.comment_list_item,
							new ElectricRepairDetailAct.ViewHolder());

					adapter.addAll(commentList);
					mListView.setAdapter(adapter);

					mListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(
										AdapterView<?> parent,
										View view, int position,
										long id) {

								}
							});

				}
			} else {
				page = page - 1;
				sUtil.showToastShort(res.getMessage());
			}
		}

	}

}
