/*
 * Shows one repair point that arrives in the intent as a serialized RepairInfoBean. Its name,
 * address and distance are filled in straight from that bean. Two AsyncHttp requests then ask for
 * the point's detail and for the first page of its comments. Both replies return through
 * handleMessage, which tells them apart by the request codes what_init and what_list: the detail
 * reply replaces rbean and sets the rating bar, and the comment reply sets the count label and
 * fills the list. Taps on the map and all-comments views open MapAct with the bean, or
 * CommentsActivity with the repair id.
 */
package com.bribetia.vv3c.electric;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.http.RequestParams;
import com.android.lib.adapter.SimpleAdapterHelper;
import com.android.lib.app.BaseActivity;
import com.android.lib.utils.ImageLoaderUtil;
import com.android.lib.widget.CircleImageView;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.CommentBean;
import com.bribetia.vv3c.bean.RepairInfoBean;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.utils.SessionUtil;
import com.bribetia.vv3c.utils.SystemUtil;

import java.util.ArrayList;

/**
 * 维修点详情界面
 */
public class ElectricRepairDetailAct extends BaseActivity implements
		View.OnClickListener {

	// 当前界面上下文
	private static Context context;

	SessionUtil sessionUtil = SessionUtil.getInstance(mContext);

	/**
	 * Starts as the bean from the intent extra "repairInfoBean". A successful detail reply swaps
	 * in the first returned bean, so later map and comment taps use that one.
	 */
	private RepairInfoBean rbean;

	private String productid;

	// 请求评价列表的请求码
	private int what_list = 2577;

	// 评论总数
	private int totalcount = 0;

	/**
	 * Created in init and used here only to show the server's message as a short toast when a
	 * reply's status is not 0.
	 */
	private SystemUtil sUtil;

	private double lontitude;

	private double latitude;

	/**
	 * View Defines the start
	 */
	private TextView name;
	
	private TextView addr;
	
	private TextView map;

	private ImageView phone;

	private TextView textView4;

	private TextView distance;

	private TextView allComment;

	private SimpleAdapterHelper<CommentBean> adapter;

	// 评论
	private ListView mListView;

	// 得分界面
	RatingBar ratingBar1;

	// 请求维修点详情的请求码
	private int what_init = 2576;
	
	
	/**
	 * View Defines the end
	 */

	@Override
	public int getContentView() {
		return R.layout.activity_repair_detail;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTitle("维修点详情");
		sUtil = new SystemUtil(mContext);
		// Static so that the static ViewHolder can reach a context for image loading; the
		// application context, not the activity, is stored in it.
		context = mContext.getApplicationContext();

		// 设置界面
		rbean = (RepairInfoBean)getIntent().getExtras().getSerializable("repairInfoBean");

		// UI定义
		mListView = (ListView) findViewById(R.id.commentList);
		// 维修点名称
		name = (TextView) findViewById(R.id.name);
		// 维修点地址
		addr = (TextView) findViewById(R.id.addr);

		map = (TextView) findViewById(R.id.map);

		// 评论
		textView4 = (TextView) findViewById(R.id.textView4);

		distance = (TextView) findViewById(R.id.distance);

		// 多少评论
		allComment = (TextView) findViewById(R.id.allComment);

		ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);

		name.setText(rbean.getRepairname());
		addr.setText(rbean.getAddress());
		// The distance value is printed with "公里" appended, before any reply arrives.
		distance.setText(rbean.getDistance() + "公里");

		map.setOnClickListener(this);

		allComment.setOnClickListener(this);

		// Each reply is matched to its own request code in handleMessage, so neither request
		// depends on the other.
		getRepairPlaceInfo();

		getCommentList();
	}

	/**
	 * 查询维修点详细信息
	 */
	private void getRepairPlaceInfo() {
		// Request code what_init (2576) routes the reply to the detail branch of handleMessage.
		// The coordinates are turned into text by string concatenation.
		AsyncHttp httpTask = new AsyncHttp(ElectricRepairDetailAct.this,
				what_init);
		RequestParams params = new RequestParams();
		params.put("op", "GetRepairDetail");
		params.put("repairid", rbean.getRepairid());
		params.put("longitude",rbean.getLongitude() + "");
		params.put("latitude", rbean.getLatitude() + "");
		httpTask.setRequestParams(params);
		httpTask.execute();
	}

	/**
	 * 查询评论列表
	 */
	private void getCommentList() {
		AsyncHttp httpTask = new AsyncHttp(ElectricRepairDetailAct.this,
				what_list);
		RequestParams params = new RequestParams();
		params.put("op", "GetRepairComment");
		params.put("repairid",rbean.getRepairid());
		// Only the first page is fetched here; the all-comments tap hands the repair id on to
		// CommentsActivity.
		params.put("page", "1");
		httpTask.setRequestParams(params);
		httpTask.execute();
	}

	@Override
	public void onClick(View v) {
		
		// Only map and allComment register this listener, so any other id falls through and does
		// nothing.
		switch (v.getId()){
		// 在地图上展示
		case R.id.map:	
			Intent mIntent = new Intent();
			mIntent.setClass(mContext, MapAct.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("repairInfoBean", rbean);
			mIntent.putExtras(bundle);
			startActivity(mIntent);
			break;
		//查看全部评论
		case R.id.allComment:
			Intent mIntent2 = new Intent();
			mIntent2.setClass(mContext, CommentsActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putString("repairid", rbean.getRepairid());
			mIntent2.putExtras(bundle2);
			startActivity(mIntent2);
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void handleMessage(int what, Object obj) {
		// Base handling runs first; obj is then cast to Result in both branches.
		super.handleMessage(what, obj);

		// 请求评论列表的Handler处理
		if (what == what_list) {
			Result res = (Result) obj;
			// Status 0 means success. Any other status shows the reply's message and leaves the
			// list and count as they were.
			if (res.status == 0) {
				totalcount = res.totalcount;
				// The count comes from the reply's totalcount, not from the size of the returned
				// page. For example, 37 comments with a first page of 10 shows "评论(37)".
				textView4.setText("评论(" + totalcount + ")");
				ArrayList<CommentBean> bean = res.toArray(CommentBean.class);
				// A null or empty page skips building the adapter, so the list stays as it was.
				if (bean != null && bean.size() > 0) {
					// A new adapter is built for each successful reply; ViewHolder binds each row.
					adapter = new SimpleAdapterHelper<CommentBean>(
							getApplicationContext(),
							R.layout.comment_list_item, new ViewHolder());
					adapter.addAll(bean);
					mListView.setAdapter(adapter);
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
						}
					});
				}

			} else {
				sUtil.showToastShort(res.getMessage());
			}

		} else if (what == what_init) {
			Result res = (Result) obj;
			if (res.status == 0) {
				ArrayList<RepairInfoBean> prodBean = res
						.toArray(RepairInfoBean.class);
				if (prodBean != null && prodBean.size() > 0) {
					rbean = prodBean.get(0);
					// The rating is fixed at 3 on a 5-star bar and is not read from the returned
					// bean.
					int star = 3;
					ratingBar1.setNumStars(5);
					ratingBar1.setProgress(star);
					
				}
			} else {
				sUtil.showToastShort(res.getMessage());
			}
		}
	}

	/**
	 * Row binder for comment_list_item: bindView looks up the three views once, then init fills
	 * them for each comment. Because it is static, it reaches a context only through the outer
	 * static field, which the activity's init must have set first.
	 */
	public static class ViewHolder implements
			SimpleAdapterHelper.SimpleViewHolder<CommentBean> {
		private static final long serialVersionUID = -5194129864313053460L;
		private CircleImageView pic;
		private TextView name;
		private TextView comment;

		@Override
		public void bindView(View view) {
			pic = (CircleImageView)view.findViewById(R.id.pic);
			name = (TextView) view.findViewById(R.id.name);
			comment = (TextView) view.findViewById(R.id.comment);
		}

		@Override
		public void init(CommentBean t, int position) {
			// The avatar is loaded from the comment's logo through the shared static context.
			ImageLoaderUtil.getImageLoader(context).loader(t.getLogo(), pic);
			name.setText(t.getNickname());
			comment.setText(t.getContent());
		}
	}

}
