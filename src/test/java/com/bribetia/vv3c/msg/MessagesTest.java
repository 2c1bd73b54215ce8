/*
 * Checks the message centre and the home badge against the stub server's notices. One test walks
 * tabs 1 to 3 of the message manager and checks each row's notice type, then reads and deletes an
 * unread message. The other marks every unread notice of user 10001 read on the server and expects
 * all badges to vanish.
 */
package com.bribetia.vv3c.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.ListView;
import android.widget.TabHost;

import com.bribetia.stubserver.StubServer;
import com.android.lib.widget.BadgeView;
import com.bribetia.vv3c.AppRunner;
import com.bribetia.vv3c.MainAct;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.MsgBean;
import com.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	/**
	 * Selects the tab first, then takes that page's fragment from the pager adapter and returns
	 * its list.
	 */
	private static ListView page(MsgManagerAct act, int tab) {
		ViewPager pager = (ViewPager) act.findViewById(R.id.container);
		pager.setCurrentItem(tab);
		Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
		return ((PullToRefreshListView) f.getView().findViewById(R.id.listViewMain)).getRefreshableView();
	}

	private static List<MsgBean> rows(ListView lv) {
		List<MsgBean> out = new ArrayList<>();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			if (lv.getAdapter().getItem(i) instanceof MsgBean) {
				out.add((MsgBean) lv.getAdapter().getItem(i));
			}
		}
		return out;
	}

	private static StubServer.Notice notice(String id) {
		synchronized (StubServer.start().state()) {
			for (StubServer.Notice n : StubServer.start().state().notices) {
				if (n.noticeid.equals(id)) {
					return n;
				}
			}
		}
		return null;
	}

	@Test
	public void eachTabShowsItsOwnTypeAndAMessageIsReadAndDeleted() throws Exception {
		AppRunner.seededUser();
		StubServer.start();
		MsgManagerAct act = (MsgManagerAct) AppRunner.start(MsgManagerAct.class, new Intent());
		for (int tab = 1; tab <= 3; tab++) {
			ListView lv = page(act, tab);
			AppRunner.idleUntil(() -> !rows(lv).isEmpty());
			for (MsgBean m : rows(lv)) {
				// Tab n must hold only notices of type n - 1, checked against the server record by
				// noticeid.
				assertEquals(tab - 1, notice(m.noticeid).noticetype);
			}
		}

		ListView lv = page(act, 2);
		MsgBean unread = null;
		int row = 0;
		for (MsgBean m : rows(lv)) {
			if (unread == null && m.idread == 0) {
				unread = m;
				// rows drops headers, so the header count is added back to get the list position
				// of the first unread message.
				row = rows(lv).indexOf(m) + lv.getHeaderViewsCount();
			}
		}
		StubServer.Notice n = notice(unread.noticeid);
		lv.performItemClick(null, row, 0);
		// n is the server's own record, so polling its idread shows the tap marked it read.
		AppRunner.idleUntil(() -> n.idread == 1);

		String gone = unread.noticeid;
		// The long-press opens the context menu; item 0 is then selected, and onMenuItemSelected
		// must report it handled.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, row, 0);
		assertTrue(act.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(0)));
		AppRunner.idleUntil(() -> notice(gone) == null);
		AppRunner.idleUntil(() -> rows(lv).stream().noneMatch(m -> m.noticeid.equals(gone)));
	}

	private static long badges(Activity act) {
		// Counts BadgeViews anywhere under the decor view that are actually shown.
		return AppRunner.all(act.getWindow().getDecorView()).stream().filter(v -> v instanceof BadgeView && v.isShown()).count();
	}

	@Test
	public void theBadgeClearsOnceEveryMessageIsRead() throws Exception {
		AppRunner.seededUser();
		MainAct main = (MainAct) AppRunner.launch();
		AppRunner.idleUntil(() -> badges(main) > 0);
		List<StubServer.Notice> unread = new ArrayList<>();
		synchronized (StubServer.start().state()) {
			for (StubServer.Notice n : StubServer.start().state().notices) {
				if (n.userid.equals("10001") && n.idread == 0) {
					unread.add(n);
					n.idread = 1;
				}
			}
		}
		// The notices were marked read on the server directly; whatever the assertions do, finally
		// sets them back to unread so the seeded state holds for later tests.
		try {
			// back on the home screen after reading them all
			main.getMsgNum();
			AppRunner.idleUntil(() -> badges(main) == 0);
			((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
			AppRunner.idle(200);
			assertEquals(0, badges(main));
		} finally {
			unread.forEach(n -> n.idread = 0);
		}
	}
}
