/*
 * Fragment for the user-center tab: a header with avatar and nickname, a shop button, a message
 * button with an unread badge, and a list of entries that open other screens. On init it loads the
 * logged-in user in a background task, first from the local greenDAO table and then from a
 * GetUserInfo request, handing both to InnerHandler, which updates the header and writes the
 * network copy back to the database. The badge mirrors MainAct.mSum on each resume. A local
 * broadcast receiver, registered in onActivityCreated and removed in onDestroy, reloads the
 * profile or clears it on logout.
 */
package com.bribetia.vv3c.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.os.AsyncTaskCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.http.RequestParams;
import com.android.lib.adapter.AdapterHelper;
import com.android.lib.app.BaseActivity;
import com.android.lib.app.BaseFragment;
import com.android.lib.app.Log;
import com.android.lib.os.IHandlerCallBack;
import com.android.lib.utils.ImageLoaderUtil;
import com.android.lib.utils.ResourceUtil;
import com.android.lib.utils.StringUtils;
import com.android.lib.widget.BadgeView;
import com.android.lib.widget.CircleImageView;
import com.android.lib.widget.NoScrollListView;
import com.bribetia.vv3c.MainAct;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.DBHelper;
import com.bribetia.vv3c.bean.MsgNumBean;
import com.bribetia.vv3c.bean.UserBean;
import com.bribetia.vv3c.bean.UserBeanDao;
import com.bribetia.vv3c.msg.MsgManagerAct;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.order.OrderManagerAct;
import com.bribetia.vv3c.shop.IntegrationShopAct;
import com.bribetia.vv3c.utils.SessionUtil;
import com.bribetia.vv3c.utils.SystemUtil;

import de.greenrobot.dao.query.QueryBuilder;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class UserCenter extends BaseFragment implements View.OnClickListener {
	private NoScrollListView listView;
	// 订单管理
	private static final int ordermanager = 1;
	// 下载管理
	private static final int downloadmanager = 2;
	// 历史记录
	private static final int historyrecord = 3;
	// 意见反馈
	private static final int feedback = 4;
	// 系统设置
	private static final int setting = 5;
	// 关于我们
	private static final int about = 6;

	/**
	 * Message codes telling InnerHandler whether msg.obj is a network Result or a cached UserBean.
	 */
	private static int what_net = 0xa100;
	private static int what_db = 0xa200;
	/**
	 * Last user shown by updateUI; null when logged out or not yet loaded, and read by onClick for
	 * the shop score and the profile screen.
	 */
	private UserBean userBean;

	private RelativeLayout topLayout;
	private CircleImageView circleImageView1;
	BadgeView badgeview;

	private ImageLoaderUtil imageLoader;
	/**
	 * Kept so onDestroy can unregister the same instance registered in onActivityCreated; it
	 * reacts to onRefresh_user and action.quit_user.
	 */
	private OnRefreshBroadcastReceiver broad;
	private TextView nameTxt;
	private Button shopBtn, msgBtn;

	@Override
	protected int getContentView() {
		return R.layout.fragment_user_center;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		LocalBroadcastManager lbm = LocalBroadcastManager
				.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("onRefresh_user");
		intentFilter.addAction("action.quit_user");
		broad = new OnRefreshBroadcastReceiver();
		lbm.registerReceiver(broad, intentFilter);
	}

	@Override
	protected void init(View v) {
		listView = (NoScrollListView) findViewById(R.id.listView);
		topLayout = (RelativeLayout) findViewById(R.id.topLayout);
		circleImageView1 = (CircleImageView) findViewById(R.id.circleImageView1);
		nameTxt = (TextView) findViewById(R.id.nameTxt);

		topLayout.setBackgroundResource(R.drawable.user_info_bg);
		circleImageView1.setImageResource(R.drawable.icon_user_normal);
		circleImageView1.setOnClickListener(this);

		nameTxt.setText("");
		imageLoader = ImageLoaderUtil.getImageLoader(bActivity);

		// The dialog opened here is closed by getUserInfor when nobody is logged in, otherwise by
		// the first message InnerHandler receives.
		bActivity.showProgressDialog(getString(R.string.please_wait));
		getUserInfor();

		shopBtn = (Button) findViewById(R.id.shopBtn);
		shopBtn.setOnClickListener(this);

		msgBtn = (Button) findViewById(R.id.msgBtn);
		badgeview = new BadgeView(mContext, msgBtn);
		msgBtn.setOnClickListener(this);

		// Each array entry is either "empty", drawn as a gray spacer, or "type-label-iconName";
		// the number before the first dash picks the screen in onItemClick.
		String[] items = getResources().getStringArray(R.array.userCenterArray);
		AdapterHelper<String> adapter = new AdapterHelper<String>(bActivity,
				Arrays.asList(items)) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// Rows are recycled through the ViewHolder tag, so both branches below reset text,
				// icon, padding and background rather than relying on the inflated defaults.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = mInflater.inflate(
							R.layout.usercenter_item_textview, parent, false);
					holder.textView = (TextView) convertView;
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				String item = getItem(position);

				if (item.equals("empty")) {
					holder.textView.setText("");
					holder.textView.setCompoundDrawablesWithIntrinsicBounds(0,
							0, 0, 0);
					holder.textView.setPadding(8, 5, 8, 5);
					holder.textView.setBackgroundResource(R.color.c_gray);
				} else {
					// Example: an entry "4-label-icon" splits into ["4", "label", "icon"]; res[1]
					// becomes the text, and res[2] with the R.drawable class goes to
					// ResourceUtil.getResId for the left icon.
					String[] res = item.split("-");
					holder.textView.setText(res[1]);
					holder.textView.setCompoundDrawablesWithIntrinsicBounds(
							ResourceUtil.getResId(res[2], R.drawable.class), 0,
							0, 0);
					holder.textView.setPadding(8, 25, 8, 25);
					holder.textView.setBackgroundResource(R.drawable.btn_item_selector);
				}
				return convertView;
			}

			class ViewHolder {
				public TextView textView;
			}
		};

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String item = (String) parent.getAdapter().getItem(position);
				// Entries without a dash, such as "empty", do nothing on click; a non-numeric
				// prefix becomes 0 through StringUtils.toInt and falls to the default log.
				int idx = item.indexOf('-');
				if (idx != -1) {
					int type = StringUtils.toInt(item.substring(0, idx), 0);
					switch (type) {
					case ordermanager:
						Log.v("UserCenter", "订单管理");
						// Among the list entries only order management is gated on
						// SystemUtil.isLogin; nothing starts when it returns false.
						boolean isLogin = SystemUtil.isLogin(bActivity);
						if (isLogin)
							startActivity(new Intent(bActivity, OrderManagerAct.class));
						break;
					case downloadmanager:
						Log.v("UserCenter", "下载管理");
						startActivity(new Intent(bActivity,
								UserDownloadManager.class));
						break;
					case historyrecord:
						Log.v("UserCenter", "历史记录");
						startActivity(new Intent(bActivity, HistoryAct.class));
						break;
					case feedback:
						Log.v("UserCenter", "意见反馈");
						startActivity(new Intent(bActivity, FeedbackAct.class));
						break;
					case setting:
						Log.v("UserCenter", "设置");
						startActivity(new Intent(bActivity, SetAct.class));
						break;
					case about:
						Log.v("UserCenter", "关于我们");
						startActivity(new Intent(bActivity, AboutAct.class));
						break;
					default:
						Log.v("UserCenter", "不能执行的类型!");
					}
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the badge on every resume so a count stored in MainAct.mSum while this tab was
		// hidden appears.
		onRefresh();
	}

	/**
	 * Reads the unread total kept on MainAct: 0 hides the badge, any other value, e.g. 3, shows
	 * "3"; under any other host activity the badge is left as it is.
	 */
	public void onRefresh() {
		Activity act = getThisAct();
		if (act != null && act instanceof MainAct) {
			MainAct mact = (MainAct) act;
			if (mact.mSum == 0) {
				badgeview.hide();
			} else {
				badgeview.setText("" + mact.mSum);
				badgeview.show();
			}
		}
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager lbm = LocalBroadcastManager
				.getInstance(getActivity());
		// Pairs with the registration in onActivityCreated so the receiver is not left registered
		// after the fragment is destroyed.
		lbm.unregisterReceiver(broad);
		super.onDestroy();
	}

	private void getUserInfor() {
		// When logged out the progress dialog is closed and no task runs, so the header keeps its
		// blank name and default avatar.
		if (SessionUtil.getInstance(mContext).isNotLogin()) {
			bActivity.dismissProgressDialog();
		} else {
			// Created before the task starts so it binds to the calling thread's Looper;
			// doInBackground only posts messages to it and never touches views.
			final InnerHandler mHandler = new InnerHandler(this);
			// executeParallel runs the task on the thread-pool executor, so it is not queued
			// behind serial AsyncTasks.
			AsyncTaskCompat.executeParallel(new AsyncTask<Void, Void, com.bribetia.vv3c.net.Result>() {

				@Override
				protected com.bribetia.vv3c.net.Result doInBackground(Void... params) {
					SessionUtil s = SessionUtil.getInstance(bActivity);

					DBHelper db = DBHelper.getInstance(bActivity);
					UserBeanDao uDao = db.getDaoSession().getUserBeanDao();

					QueryBuilder<UserBean> qb = uDao.queryBuilder();
					qb.where(UserBeanDao.Properties.Userid.eq(s.getUserid()));
					// unique() gives the cached row for the session user id or null; with null no
					// what_db message is sent and only the network reply can fill the header.
					UserBean userbean = qb.unique();
					if (userbean != null) {
						Message dbMsg = Message.obtain();
						dbMsg.what = what_db;
						dbMsg.obj = userbean;
						mHandler.sendMessage(dbMsg);
					}

					AsyncHttp http = new AsyncHttp();
					RequestParams pa = new RequestParams();
					pa.put("op", "GetUserInfo");
					pa.put("userid", s.getUserid());
					http.setRequestParams(pa);

					// The network Result is sent after the cached bean, so the cached profile
					// shows first and is then replaced; http.request() returns its Result directly
					// on this background thread.
					Message netMsg = Message.obtain();
					netMsg.what = what_net;
					netMsg.obj = http.request();
					mHandler.sendMessage(netMsg);
					return null;
				}

			}, new Void[0]);
		}
	}

	public BaseActivity getThisAct() {
		return bActivity;
	}

	/**
	 * A null user resets the header to an empty name and the default avatar; otherwise the
	 * nickname and the logo loaded by ImageLoaderUtil are shown.
	 */
	private void updateUI(UserBean user) {
		userBean = user;
		if (userBean == null) {
			nameTxt.setText("");
			circleImageView1.setImageResource(R.drawable.icon_user_normal);
		} else {
			nameTxt.setText(userBean.getNickname());
			imageLoader.loader(userBean.getLogo(), circleImageView1);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.shopBtn) {
			boolean isLogin = SystemUtil.isLogin(bActivity);
			if (isLogin) {
				Intent it = new Intent(bActivity, IntegrationShopAct.class);
				// The score is only added once a profile has been loaded; otherwise the shop
				// screen starts without it.
				if (userBean != null)
					it.putExtra("score", userBean.getScore());
				startActivity(it);
			}
		} else if (id == R.id.msgBtn) {
			startActivity(new Intent(bActivity, MsgManagerAct.class));
		} else if (id == R.id.circleImageView1) {
			boolean isLogin = SystemUtil.isLogin(bActivity);
			if (isLogin) {
				Intent it = new Intent(bActivity, UserInforAct.class);
				// userBean may still be null here if loading has not finished; it is put under
				// "userbean" either way.
				it.putExtra("userbean", userBean);
				startActivity(it);
			}
		}
	}

	/**
	 * Fetches the unread count and stores it in MainAct.mSum only when status is 0 and sum is
	 * positive; the badge itself changes on the next onRefresh, and a count of 0 leaves the old
	 * value in place.
	 */
	private void refreshMsgNum() {
		AsyncHttp client = new AsyncHttp(new IHandlerCallBack() {

			@Override
			public void showProgress(boolean isShow) {
			}

			@Override
			public void handleMessage(int what, Object obj) {
				com.bribetia.vv3c.net.Result res = (com.bribetia.vv3c.net.Result) obj;
				if (res.status == 0) {
					MsgNumBean msgNum = res.toObject(MsgNumBean.class);
					if (msgNum != null && msgNum.sum > 0) {

						Activity act = getThisAct();
						if (act != null && act instanceof MainAct) {
							MainAct mact = (MainAct) act;
							mact.mSum = msgNum.sum;
						}
					}
				}

			}

			@Override
			public Context getContext() {
				return mContext;
			}
		});

		RequestParams rp = new RequestParams();
		rp.put("op", "GetNoticeCount");
		rp.put("userid", SessionUtil.getInstance(mContext).getUserid());
		client.setRequestParams(rp);
		client.execute();
	}

	/**
	 * Static with a WeakReference so queued messages do not keep the fragment in memory after it
	 * is gone.
	 */
	private static class InnerHandler extends Handler {
		private final WeakReference<UserCenter> mFragment;

		public InnerHandler(UserCenter fragment) {
			mFragment = new WeakReference<UserCenter>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			UserCenter fragment = mFragment.get();
			// Every message closes the progress dialog, so whichever arrives first ends it.
			fragment.getThisAct().dismissProgressDialog();
			if (msg.what == what_net) {
				com.bribetia.vv3c.net.Result result = (com.bribetia.vv3c.net.Result) msg.obj;

				// Network data replaces the cached display and is written back to the database
				// under the session user id.
				if (result != null && result.status == 0) {
					UserBean userBean = result.toArrayObj(UserBean.class);
					if (userBean != null) {
						fragment.updateUI(userBean);
						// The session user id is set before insertOrReplace so the next query in
						// getUserInfor, which filters on Userid, finds this row.
						userBean.setUserid(SessionUtil.getInstance(
								fragment.getThisAct()).getUserid());
						DBHelper db = DBHelper.getInstance(fragment
								.getThisAct());
						UserBeanDao uDao = db.getDaoSession().getUserBeanDao();
						uDao.insertOrReplace(userBean);
					}
				}

			} else if (msg.what == what_db) {
				fragment.updateUI((UserBean) msg.obj);
			}
		}
	}

	/**
	 * Inner and non-static so it can call getUserInfor and updateUI directly on this fragment.
	 */
	class OnRefreshBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, Intent intent) {
			if (intent != null) {
				if ("onRefresh_user".equals(intent
						.getAction())) {
					Log.v("UserCenter",
							"OnRefreshBroadcastReceiver onRefresh User Infor !");
					getUserInfor();
				} else if ("action.quit_user".equals(intent
						.getAction())) {
					// Logout clears userBean and resets the header; the badge is not changed here.
					updateUI(null);
				}
			}
		}

	}
}
