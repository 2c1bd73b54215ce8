/*
 * Shows the extended-warranty packages that can be bought for one product and opens the pay screen
 * for the package the user picks. init reads the product id, logo and type name from the intent,
 * shows either the user-info block or a login prompt, and sends the package-list request and, when
 * logged in, the user-info request. Both replies come back through handleMessage, which tells them
 * apart by request code. Each list row is filled by the static ViewHolder, which reads the product
 * data and the launching context from static fields that init sets.
 */
package com.bribetia.vv3c.electric;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.http.RequestParams;
import com.android.lib.adapter.SimpleAdapterHelper;
import com.android.lib.app.BaseActivity;
import com.android.lib.utils.ArrayUtils;
import com.android.lib.utils.ImageLoaderUtil;
import com.android.lib.widget.CircleImageView;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.DelayQualityBean;
import com.bribetia.vv3c.bean.UserBean;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.user.login.UserLoginAct;
import com.bribetia.vv3c.utils.SessionUtil;
import com.bribetia.vv3c.utils.SystemUtil;

import java.util.ArrayList;

/**
 * 购买延保
 */
public class GetDelayQualityAct extends BaseActivity implements View.OnClickListener{
	
	private SimpleAdapterHelper<DelayQualityBean> adapter;
	private ListView mListView;
	/**
	 * Request codes given to AsyncHttp and matched in handleMessage to tell the package-list reply
	 * from the user-info reply, so the two values must stay different.
	 */
	private int what_init = 2576, what_user = 2577;
	/**
	 * Both request builders replace this with a new instance, so it holds only the parameters of
	 * the request sent last.
	 */
	private RequestParams params;
	private static SystemUtil sUtil;
	private SessionUtil sessionUtil;
	CircleImageView userFace; // 头像
	Button loginBtn, protocolBtn; // 登录，协议
	RelativeLayout loginLayout, userInfoLayout; // 登录布局
	/**
	 * Static so the static ViewHolder can start the pay screen; it holds the activity set by the
	 * latest init until that activity is destroyed.
	 */
	static Context mCtx;
	TextView userName, userPoints; // 用户名字，积分
	/**
	 * Static so the static ViewHolder can copy them into the pay screen's extras; they hold the
	 * values read by the latest init.
	 */
	static String productid, typename2;
	ImageView productLogo;
	private static String logo;
	private ImageLoaderUtil imageLoader;

	@Override
	public int getContentView() {
		return R.layout.act_getdelayquality;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTitle("购买延保");
		mCtx = this;
		sUtil = new SystemUtil(this);
		sessionUtil = SessionUtil.getInstance(this);
		imageLoader = ImageLoaderUtil.getImageLoader(mContext);
		productid = getIntent().getStringExtra("productid");
		logo = getIntent().getStringExtra("logo");
		typename2 = getIntent().getStringExtra("typename2");
		mListView = (ListView) this.findViewById(R.id.commentList);
		userFace = (CircleImageView)findViewById(R.id.userFace);
		userName = (TextView)findViewById(R.id.userName);
		userPoints = (TextView)findViewById(R.id.userPoints);
		productLogo = (ImageView)findViewById(R.id.productLogo);
		loginBtn = (Button)findViewById(R.id.loginBtn);
		loginBtn.setOnClickListener(this);
		protocolBtn = (Button)findViewById(R.id.protocolBtn);
		protocolBtn.setOnClickListener(this);
		// With no logo extra, or an empty one, the image view keeps whatever the layout gives it.
		if(!TextUtils.isEmpty(logo)) {
			imageLoader.loader(logo, productLogo);
		}
		
		loginLayout = (RelativeLayout)findViewById(R.id.loginLayout);
		userInfoLayout = (RelativeLayout)findViewById(R.id.userInfoLayout);
		// When isNotLogin returns false, the user info is shown and fetched; otherwise the login
		// prompt is shown. onActivityResult repeats this same choice.
		boolean isNotLogin = sessionUtil.isNotLogin();
		if(!isNotLogin) {
			userInfoLayout.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.GONE);
			getUserInfo();
		} else {
			userInfoLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
		}
		// The package list is requested whether or not the user is logged in.
		initHttpData();
	}
	
	/**
	 * The reply is delivered to handleMessage under what_init.
	 */
	private void initHttpData() {
		AsyncHttp http = new AsyncHttp(this, what_init);
		params = new RequestParams();
		params.put("op", "GetDelayQuality");
		params.put("userid", sessionUtil.getUserid());
		params.put("productid", productid);
		http.setRequestParams(params);
		http.execute();
	}
	
	/**
	 * The reply is delivered to handleMessage under what_user and fills the avatar, nickname and
	 * points.
	 */
	private void getUserInfo() {
		AsyncHttp http = new AsyncHttp(this, what_user);
		params = new RequestParams();
		params.put("op", "GetUserInfo");
		params.put("userid", sessionUtil.getUserid());
		http.setRequestParams(params);
		http.execute();
	}

	@Override
	public void handleMessage(int what, Object obj) {
		super.handleMessage(what, obj);
		if(what == what_init) {
			Result res = (Result) obj;
			if (res.status == 0) {
				// The result body is parsed into package beans; a null or empty list falls through
				// to the "no packages" toast.
				ArrayList<DelayQualityBean> bean = (ArrayList<DelayQualityBean>) res.toArray(DelayQualityBean.class);
				if(!ArrayUtils.isEmpty(bean)) {
					if (bean != null && bean.size() > 0) {
						// A new adapter is built for every reply, so a reload from
						// onActivityResult replaces the rows instead of adding to them.
						adapter = new SimpleAdapterHelper<DelayQualityBean>(getApplicationContext(),
									R.layout.comment_list_item2, new ViewHolder());
						adapter.addAll(bean);
						mListView.setAdapter(adapter);
						mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

							}
						});
					}
				} else {
					sUtil.showToastShort("没有可购延保套餐");
				}
			} else {
				// A non-zero status shows the server's message in place of the list.
				sUtil.showToastShort(res.getMessage());
			}
		} else if(what == what_user) {
			Result result = (Result)obj;
			// A missing or failed user-info reply changes nothing, so the user views keep their
			// previous text.
			if(result != null && result.status == 0) {
				UserBean userBean = (UserBean)result.toArrayObj(UserBean.class);
				if(userBean != null) {
					imageLoader.loader(userBean.getLogo(), userFace);
					userName.setText(userBean.getNickname());
					// For example, a score of 120 is shown as "会员积分:120分".
					userPoints.setText("会员积分:" + userBean.getScore() + "分");
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.loginBtn:
			// Request code 0; the result comes back to onActivityResult.
			startActivityForResult(new Intent(this, UserLoginAct.class), 0);
			break;
		case R.id.protocolBtn:
			startActivity(new Intent(this, UserProtocolAct.class));
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		// mCtx is cleared only while it still points at this instance, so destroying an older
		// instance does not clear the context set by a newer one.
		if(mCtx == this) {
			mCtx = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Login is re-checked and both requests reload only when the login screen returns
		// RESULT_CANCELED.
		if(resultCode == RESULT_CANCELED) {
			boolean isNotLogin = sessionUtil.isNotLogin();
			if(!isNotLogin) {
				userInfoLayout.setVisibility(View.VISIBLE);
				loginLayout.setVisibility(View.GONE);
				getUserInfo();
			} else {
				userInfoLayout.setVisibility(View.GONE);
				loginLayout.setVisibility(View.VISIBLE);
			}
			initHttpData();
		}
	}
	
	/**
	 * bindView finds the row's views once, and init then fills them for the package shown at that
	 * position.
	 */
	public static class ViewHolder implements com.android.lib.adapter.SimpleAdapterHelper.SimpleViewHolder<DelayQualityBean>{
		private static final long serialVersionUID = 1L;
		private Button buyBtn;
		private TextView comment;
		@Override
		public void bindView(View view) {
			buyBtn = (Button) view.findViewById(R.id.buyBtn);
			comment = (TextView) view.findViewById(R.id.comment);
		}
		@Override
		public void init(final DelayQualityBean t, int position) {
			// For example, buyyear "2" and price "199" produce "2年延保:199元".
			comment.setText(t.buyyear + "年延保:" + t.price + "元");
			// A new listener is set on each init, so a reused row buys the package it currently
			// shows, captured in the final t.
			buyBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("productid", productid);
					bundle.putString("typename2", typename2);
					bundle.putString("buyyear", t.buyyear);
					bundle.putString("price", t.price);
					intent.putExtras(bundle);
					// The pay screen is started from the static mCtx, not from the row view's
					// context.
					intent.setClass(mCtx, DelayQualityPayAct.class);
					mCtx.startActivity(intent);
				}
			});
		}

	 }
}
