/*
 * Main screen: a FragmentTabHost with four tabs built from three parallel arrays, where each tab's
 * label is also its tag and its title. The selected tab sets menuTag, which both changeMenuItem
 * and onOptionsItemSelected read to decide which action-bar items show and what they open. At
 * start getSet copies server preference flags into SessionUtil, while getMsgNum fetches the unread
 * notice count for the badge on the second action item and refreshes the account tab if it is
 * showing. Pausing cancels tracked async requests, and resuming re-runs the first tab's onResume
 * and the count request.
 */
package com.bribetia.vv3c;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.MenuItemCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.http.RequestParams;
import com.android.lib.app.BaseActivity;
import com.android.lib.os.IHandlerCallBack;
import com.android.lib.os.SimpleAsyncTask;
import com.android.lib.widget.BadgeView;
import com.bribetia.vv3c.acts.ActivitiesFragment;
import com.bribetia.vv3c.bean.MsgNumBean;
import com.bribetia.vv3c.bean.SetBean;
import com.bribetia.vv3c.electric.ElectricLibrary;
import com.bribetia.vv3c.electric.ElectricSearchAct;
import com.bribetia.vv3c.me.GroupEditAct;
import com.bribetia.vv3c.me.MyAppliances;
import com.bribetia.vv3c.msg.MsgManagerAct;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.user.UserCenter;
import com.bribetia.vv3c.utils.SessionUtil;

public class MainAct extends BaseActivity {
	private LayoutInflater layoutInflater;
	private FragmentTabHost mTabHost;

	/**
	 * Must stay index-aligned with mImageViewArray and mTextviewArray; init reads all three at the
	 * same index, so a new tab needs an entry in each.
	 */
	private Class<?> fragmentArray[] = { MyAppliances.class,
			ElectricLibrary.class, ActivitiesFragment.class, 
			UserCenter.class };
	private int[] mImageViewArray = { R.drawable.ic_tab_1, R.drawable.ic_tab_2,
			R.drawable.ic_tab_3,R.drawable.ic_tab_4 };
	/**
	 * These labels are also the tab tags, so onTabChanged and findFragmentByTag compare against
	 * them; renaming one changes lookup as well as display.
	 */
	private String mTextviewArray[] = { "我的电器", "电器库", "活动",
			"账户" }; 
 
	/**
	 * Last unread count received by getMsgNum; stays 0 until a reply arrives.
	 */
	public int mSum = 0;

	private MenuItem action1, action2;
 
	/**
	 * 0 for the first tab, 1 for the second, 2 for every other tab.
	 */
	private int menuTag = 0;

	BadgeView badgeview = null;

	long time = 0L;

	@Override
	public int getContentView() {
		return R.layout.main_tabhost;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		layoutInflater = LayoutInflater.from(this);

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		int count = fragmentArray.length;
		for (int i = 0; i < count; i++) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i])
					.setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
		}
		setDisplayBackView(false);
		setTitle(mTextviewArray[0]);
		mTabHost.getTabWidget().setDividerDrawable(null);
		mTabHost.setCurrentTab(0);
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				setTitle(tabId);
				// Matching is by tag, which is the label; the third and fourth tabs both fall
				// through to menuTag 2, which hides both items.
				if (tabId.equals(mTextviewArray[0])) {
					menuTag = 0;

				} else if (tabId.equals(mTextviewArray[1])) {
					menuTag = 1;

				} else {
					menuTag = 2;
				}
				// changeMenuItem dereferences action1 and action2, so onCreateOptionsMenu must
				// have run before a tab change arrives.
				changeMenuItem();
			}
		});
		getSet();
	}

	private void getSet() {
		AsyncHttp client = new AsyncHttp(new IHandlerCallBack() {

			@Override
			public void showProgress(boolean show) {
			}

			@Override
			public Context getContext() {
				return mContext;
			}

			@Override
			public void handleMessage(int what, Object result) {
				// Failed or non-Result replies are ignored, leaving the stored settings unchanged.
				if (result == null || !(result instanceof Result)) {
					return;
				}
				Result res = (Result) result;
				SetBean set = res.toObject(SetBean.class);
				if (res.status == 0 && set != null) {
					// Each flag counts as enabled only when it equals 1; any other value stores
					// false.
					SessionUtil su = SessionUtil.getInstance(mContext);
					// 推送设置
					su.setPushEnabled(set.ispush == 1);
					// WiFi下播放设置
					su.setPalyerEnabledInWifi(set.iswifi == 1);
					// 续播设置
					su.setContinuousPlayerEnabled(set.isouto == 1);
				}
			}

		});
		RequestParams rp = new RequestParams();
		rp.put("op", "GetAcceptPush");
		rp.put("uuid", SessionUtil.getInstance(mContext).getUuid());
		client.setRequestParams(rp);
		client.execute();
	}

	public void getMsgNum() {
		AsyncHttp client = new AsyncHttp(new IHandlerCallBack() {

			@Override
			public void showProgress(boolean show) {
			}

			@Override
			public Context getContext() {
				return mContext;
			}

			@Override
			public void handleMessage(int what, Object obj) {
				Result res = (Result) obj;
				if (res.status == 0) {
					MsgNumBean msgNum = res.toObject(MsgNumBean.class);
					// One BadgeView is reused across replies; it shows only a positive count.
					if (msgNum != null) {
						mSum = msgNum.sum;

						// The badge is anchored to the on-screen view of the second action item,
						// so the menu has to be laid out by the time the reply arrives.
						View view = findViewById(R.id.actionRight2);
						if (badgeview == null) {
							badgeview = new BadgeView(mContext, view);
						}
						badgeview.setText(msgNum.sum + "");
						if (mSum > 0) {
							badgeview.show();
						} else {
							badgeview.hide();
						}

						// The account fragment is refreshed only when it is the live, visible
						// fragment tagged with the fourth label.
						Fragment fragment = getSupportFragmentManager()
								.findFragmentByTag(mTextviewArray[3]);
						if (fragment != null && fragment.isVisible()
								&& !fragment.isHidden()
								&& fragment instanceof UserCenter) {
							((UserCenter) fragment).onRefresh();
						}
					}
				}
			}
		});
		RequestParams rp = new RequestParams();
		rp.put("op", "GetNoticeCount");
		rp.put("userid", SessionUtil.getInstance(mContext).getUserid());
		client.setRequestParams(rp);
		client.execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.actions, menu);
		action1 = menu.findItem(R.id.actionRight1);
		action2 = menu.findItem(R.id.actionRight2);
		MenuItemCompat.setShowAsAction(action1,
				MenuItemCompat.SHOW_AS_ACTION_IF_ROOM
						| MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
		MenuItemCompat.setShowAsAction(action2,
				MenuItemCompat.SHOW_AS_ACTION_IF_ROOM
						| MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	/**
	 * Relies on action1 and action2 set in onCreateOptionsMenu; menuTag selects which items show.
	 */
	public void changeMenuItem() {
		if (menuTag == 0) {
			action1.setIcon(R.drawable.icon_edit_normal);
			action1.setTitle("编辑分组");
			action1.setVisible(true);
			action2.setVisible(true);
			action2.setTitle("消息");
			// Every selection of the first tab re-requests the unread count.
			getMsgNum();
		} else if (menuTag == 1) {
			action1.setVisible(true);
			action1.setIcon(R.drawable.icon_searchw_normal);
			action1.setTitle("搜索");
			action2.setVisible(false);
		} else if (menuTag == 2) {
			action1.setVisible(false);
			action2.setVisible(false);
		}
	}

	@Override
	public void supportInvalidateOptionsMenu() {
		super.supportInvalidateOptionsMenu();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for the first two tabs even when the id matches neither item; only the
		// other tabs defer to the superclass.
		int id = item.getItemId();
		boolean flag = true;
		if (menuTag == 0) {
			if (id == R.id.actionRight1) {
				startActivity(new Intent(this, GroupEditAct.class));
			} else if (id == R.id.actionRight2) {
				startActivity(new Intent(this, MsgManagerAct.class));
			}
		} else if (menuTag == 1) {
			if (id == R.id.actionRight1) {
				startActivity(new Intent(this, ElectricSearchAct.class));
			}
		} else {
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}

	@SuppressLint("InflateParams")
	private View getTabItemView(int index) {
		View view = layoutInflater.inflate(R.layout.main_tab_item_view, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(mImageViewArray[index]);
		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(mTextviewArray[index]);
		return view;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return exit(keyCode, 1);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void handleMessage(int what, Object result) {

	}

	@Override
	public void showProgress(boolean show) {
	}

	@Override
	protected void onDestroy() {
		SimpleAsyncTask.mTracker.cancellAll();
		super.onDestroy();
	}

	/**
	 * Set in onPause and cleared in onResume once the first tab's fragment has been resumed.
	 */
	private boolean isPause;

	@Override
	protected void onPause() {
		// Calls cancellAll on the static tracker shared through SimpleAsyncTask before the screen
		// is hidden.
		SimpleAsyncTask.mTracker.cancellAll();
		super.onPause();
		isPause = true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Only on a return from pause with the first tab selected; the fragment's onResume is
		// invoked directly here.
		if (isPause && mTabHost.getCurrentTab() == 0) {
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(
					mTextviewArray[0]);
			if (fragment != null && fragment instanceof MyAppliances) {
				MyAppliances mfragmnet = (MyAppliances) fragment ;
				mfragmnet.onResume();
			}
			isPause = false;
		}

		// Runs on every resume regardless of tab, so the badge count is re-read, for example after
		// returning from MsgManagerAct.
		getMsgNum();
	}

	 
}
