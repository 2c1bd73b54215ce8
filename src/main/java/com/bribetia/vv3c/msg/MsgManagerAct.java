/*
 * Shows the user's notices in four tabs, one for all types and three filtered by type, with a
 * ViewPager kept in step with action-bar tabs. The "fromtype" intent extra picks the starting tab,
 * both at launch and when the activity receives a new intent. Each tab is a fragment that loads
 * its list when first visible, reloads page one on pull-down and fetches the next page on pull-up
 * while the server reports more. Tapping a notice marks it read and long-pressing offers deletion.
 * Replies to the list requests reach handleMessage keyed by a per-request message code.
 */
package com.bribetia.vv3c.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.http.RequestParams;
import com.android.lib.app.BaseActivity;
import com.android.lib.app.BaseFragment;
import com.android.lib.os.IHandlerCallBack;
import com.android.lib.os.SimpleAsyncTask;
import com.android.lib.utils.ArrayUtils;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.MsgBean;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.utils.SessionUtil;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class MsgManagerAct extends BaseActivity {

	private TabsPagerAdapter tabAdapter;
	private ViewPager viewPager;
	/**
	 * Tab order matches the fragments array and the typeTag values below: 0 all, 1 system, 2
	 * recommend, 3 maintain.
	 */
	private final String[] tabs = { "全部消息", "系统消息", "推荐消息", "维护消息" };
	/**
	 * Position 0 passes null, so it loads every type; positions 1 to 3 pass types 0 to 2, so the
	 * "system" tab at index 1 requests noticetype 0.
	 */
	private final TabContentFragment[] fragments = { new TabContentFragment(null),
			new TabContentFragment(0), new TabContentFragment(1), new TabContentFragment(2) };

	@Override
	public int getContentView() {
		return R.layout.frameview;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTitle("我的消息");
		String type = getIntent().getStringExtra("fromtype");
		// A missing or unknown extra falls back to tab 0; for example "maintain" gives 3, the
		// fourth tab, which loads noticetype 2.
		int typeTag = 0;
		if ("system".equals(type)) {
			typeTag = 1;
		} else if ("maintain".equals(type)) {
			typeTag = 3;
		} else if ("recommend".equals(type)) {
			typeTag = 2;
		}
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		viewPager = (ViewPager) findViewById(R.id.container);
		tabAdapter = new TabsPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(tabAdapter);
		for (String tab : tabs) {
			actionBar.addTab(actionBar.newTab().setText(tab).setTabListener(tabLitener));
		}
		// The page listener selects the matching tab and the tab listener moves the pager, so
		// swiping and tapping a tab stay in step.
		viewPager.setOnPageChangeListener(onPagerChanged);
		viewPager.setCurrentItem(typeTag);
		// Pages within two of the current one keep their fragments alive instead of being torn
		// down.
		viewPager.setOffscreenPageLimit(2);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			String type=intent.getStringExtra("fromtype");
			int typeTag = 0;
			if ("system".equals(type)) {
				typeTag = 1;
			} else if ("maintain".equals(type)) {
				typeTag = 3;
			} else if ("recommend".equals(type)) {
				typeTag = 2;
			}
			// Guards against an intent arriving before init has created the pager.
			if (viewPager!=null) {
				viewPager.setCurrentItem(typeTag);
			}
		}
	}

	private ViewPager.OnPageChangeListener onPagerChanged = new ViewPager.OnPageChangeListener() {
		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float arg1, int arg2) {
		}

		public void onPageSelected(int position) {
			ActionBar actionBar = getSupportActionBar();
			actionBar.selectTab(actionBar.getTabAt(position));
		}
	};

	private ActionBar.TabListener tabLitener = new ActionBar.TabListener() {

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			if (viewPager != null) {
				viewPager.setCurrentItem(tab.getPosition());
			}
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}
	};

	private class TabsPagerAdapter extends FragmentPagerAdapter {

		public TabsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt instances, so each position always maps to the same fragment
			// and type.
			return fragments[position];
		}

		@Override
		public int getCount() {

			return tabs.length;
		}
	}

	public static class TabContentFragment extends BaseFragment {
		private PullToRefreshListView listViewMain;
		MsgAdapter adapter;
		private Integer type = null;
		/**
		 * Current page; reset to 1 on pull-down and incremented before each load-more request.
		 */
		private int page = 1;
		// message codes for the initial load, pull-down refresh and load-more requests
		private int what_int = 0Xa100;
		private int what_refreh = 0Xa1002;
		private int what_more = 0Xa1003;
		/**
		 * Shared by the initial, refresh and load-more requests: op and userid are set in init,
		 * noticetype in lazyLoadData, and page before each request.
		 */
		private RequestParams params = new RequestParams();
		private AsyncHttp clientHttp;
		/**
		 * Taken from the server's hasNext flag (1 means more) and checked before a pull-up sends a
		 * request.
		 */
		private boolean hasNext;
		/**
		 * The notice last long-pressed, kept until the delete reply arrives.
		 */
		private MsgBean mb;
		private static final int CONTEXTMENU_DELETEITEM = 0;
		private boolean mHasLoadedOnce;
		/**
		 * Once a pull has started this is true, and showProgress stops forwarding to the base
		 * class.
		 */
		private boolean isShowProgress;

		public TabContentFragment() {
		}

		/**
		 * A null type loads every notice type. The type also goes into the arguments, so a
		 * restored fragment keeps it.
		 */
		public TabContentFragment(Integer type) {
			Bundle b = new Bundle();
			if (type != null) {
				b.putInt("type", type);
			}
			setArguments(b);
		}

		@Override
		protected int getContentView() {
			return R.layout.fragment_order_manager;
		}

		@Override
		protected void init(View v) {
			// A fragment with no arguments, or no "type" key, ends up with a null type and loads
			// all notices.
			type = getArguments() != null && getArguments().containsKey("type") ? getArguments().getInt("type") : null;
			isShowProgress = false;
			listViewMain = (PullToRefreshListView) findViewById(R.id.listViewMain);
			listViewMain.setMode(PullToRefreshBase.Mode.BOTH);
			adapter = new MsgAdapter(bActivity);
			listViewMain.setAdapter(adapter);
			listViewMain.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					isShowProgress = true;
					clientHttp = new AsyncHttp(TabContentFragment.this, what_refreh);
					// Back to page 1 so the reply replaces the list rather than extending it.
					page = 1;
					params.put("page", String.valueOf(page));
					clientHttp.setRequestParams(params);
					clientHttp.execute();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					if (hasNext) {
						isShowProgress = true;
						clientHttp = new AsyncHttp(TabContentFragment.this, what_more);
						++page;
						params.put("page", String.valueOf(page));
						clientHttp.setRequestParams(params);
						clientHttp.execute();
					} else {
						// With no next page, no request is sent; the pull is completed after 200
						// ms and the user is told there is no more data.
						refreshView.postDelayed(new Runnable() {
							@Override
							public void run() {
								listViewMain.onRefreshComplete();
								showToast("没有更多数据");
							}
						}, 200L);
					}
				}
			});
			listViewMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					MsgBean mb = (MsgBean) parent.getAdapter().getItem(position);
					// The read mark is set and redrawn locally straight away; the ReadNotice
					// request's reply is not examined here.
					mb.idread = 1;
					adapter.notifyDataSetChanged();
					AsyncHttp client = new AsyncHttp();
					RequestParams pa = new RequestParams();
					pa.put("op", "ReadNotice");
					pa.put("userid", SessionUtil.getInstance(mContext).getUserid());
					pa.put("noticeid", mb.noticeid);
					client.setRequestParams(pa);
					client.execute();
				}
			});
			ListView listView = listViewMain.getRefreshableView();
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					// Remembers the pressed notice for onContextItemSelected; returning true
					// consumes the long press so no click follows.
					mb = (MsgBean) parent.getAdapter().getItem(position);
					listView.showContextMenu();
					return true;
				}
			});
			listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
				@Override
				public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
					menu.setHeaderTitle("提示");
					menu.add(0, CONTEXTMENU_DELETEITEM, 0, "删除");
				}
			});
			// Set once; every later list request reuses these entries from the shared params.
			params.put("op", "GetNotice");
			params.put("userid", SessionUtil.getInstance(mContext).getUserid());
		}

		/**
		 * Android offers the chosen context item to each added fragment until one returns true;
		 * only a fragment whose mb is set claims the delete, so the other tabs return false.
		 */
		public boolean onContextItemSelected(MenuItem aItem) {
			switch (aItem.getItemId()) {
			case CONTEXTMENU_DELETEITEM: {
				if (mb != null) {
					AsyncHttp client = new AsyncHttp(new IHandlerCallBack() {
						@Override
						public void showProgress(boolean isShow) {
						}

						@Override
						public void handleMessage(int what, Object obj) {
							// Status 0 counts as success; only then is the notice removed from the
							// adapter. Either way mb is cleared.
							if (obj != null && obj instanceof Result && ((Result) obj).status == 0) {
								showToast("删除成功!");
								adapter.remove(mb);
								mb = null;
							} else {
								showToast("删除失败!");
								mb = null;
							}
						}

						@Override
						public Context getContext() {
							return mContext;
						}
					});
					RequestParams pa = new RequestParams();
					pa.put("op", "DelNotice");
					pa.put("userid", SessionUtil.getInstance(mContext).getUserid());
					pa.put("noticeid", mb.noticeid);
					client.setRequestParams(pa);
					client.execute();

				}
				return mb != null;
			}
			}

			return false;
		}

		@Override
		protected void lazyLoadData() {
			// Sends the first load only when the view is prepared, the fragment is visible and no
			// reply has yet arrived.
			if (isPrepared && isVisible && !mHasLoadedOnce) {
				clientHttp = new AsyncHttp(this, what_int);
				// Adds or removes noticetype so the shared params match this tab's filter.
				if (type != null) {
					params.put("noticetype", String.valueOf(type));
				} else {
					params.remove("noticetype");
				}
				params.put("page", String.valueOf(page));
				clientHttp.setRequestParams(params);
				clientHttp.execute();
			}
		}

		@Override
		protected void onInvisible() {
			// Cancels this fragment's latest request when it goes out of view.
			SimpleAsyncTask.mTracker.cancel(clientHttp);
		}

		@Override
		public void showProgress(boolean isShow) {
			if (!isShowProgress)
				super.showProgress(isShow);
		}

		@Override
		public void handleMessage(int what, Object obj) {
			// Any reply marks the tab as loaded, so lazyLoadData will not request again.
			mHasLoadedOnce = true;
			// Initial and refresh replies replace the whole list; on failure or an empty list the
			// old rows stay, with an error view for the initial load and a toast for a refresh.
			if (what == what_int || what == what_refreh) {
				listViewMain.onRefreshComplete();
				Result result = (Result) obj;
				hasNext = result.hasNext == 1;
				if (result.status == 0) {
					ArrayList<MsgBean> msgs = result.toArray(MsgBean.class);
					if (!ArrayUtils.isEmpty(msgs)) {
						adapter.clear();
						adapter.addAll(msgs);
						return;
					}
				}
				if (what == what_int) {
					showError("暂时没有消息数据！");
				} else {
					showToast("已经是最新数据！");
				}
			} else if (what == what_more) {
				Result result = (Result) obj;
				hasNext = result.hasNext == 1;
				if (result.status == 0) {
					ArrayList<MsgBean> msgs = result.toArray(MsgBean.class);
					if (!ArrayUtils.isEmpty(msgs)) {
						adapter.addAll(msgs);
						listViewMain.onRefreshComplete();
						return;
					}
				}
				showToast("没有更多数据!");
				listViewMain.onRefreshComplete();
			}

		}

	}

}
