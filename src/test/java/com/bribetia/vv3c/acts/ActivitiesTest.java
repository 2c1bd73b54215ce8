/*
 * Robolectric tests of the activities tab. They open main tab 2, then find the "活动" fragment and,
 * inside it, each sub-tab's fragment by its label. Rows are read from each sub-tab's
 * pull-to-refresh list and matched by activeid against the stub server's records. The tests check
 * that each sub-tab lists one activity type in pages of PAGE_SIZE, that a like raises the server
 * count and marks the row, and that scrolling appends page two after page one. They also check
 * that a like made past the end reloads the list from page one.
 */
package com.bribetia.vv3c.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import com.bribetia.stubserver.StubServer;
import com.bribetia.vv3c.AppRunner;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.ActivityBean;
import com.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

	/**
	 * Starts the app for the seeded user and switches the main TabHost to tab 2, the activities
	 * tab.
	 */
	private static Activity activitiesTab() throws Exception {
		AppRunner.seededUser();
		Activity act = AppRunner.launch();
		((TabHost) act.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		AppRunner.idle(200);
		return act;
	}

	/**
	 * Finds the sub-tab's fragment by its label in the activities fragment's child manager, and
	 * returns the ListView inside its pull-to-refresh list.
	 */
	private static ListView list(Activity act, String tab) {
		Fragment acts = ((FragmentActivity) act).getSupportFragmentManager().findFragmentByTag("活动");
		Fragment sub = acts.getChildFragmentManager().findFragmentByTag(tab);
		return ((PullToRefreshListView) sub.getView().findViewById(R.id.activity_listview)).getRefreshableView();
	}

	/**
	 * Keeps only ActivityBean items, so header and footer rows are skipped; a list with no adapter
	 * yet gives an empty list.
	 */
	private static List<ActivityBean> rows(ListView lv) {
		List<ActivityBean> out = new ArrayList<>();
		ListAdapter a = lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) instanceof ActivityBean) {
				out.add((ActivityBean) a.getItem(i));
			}
		}
		return out;
	}

	/**
	 * Throws an AssertionError naming the id when the server has no such activity.
	 */
	private static StubServer.Active onServer(String activeid) {
		for (StubServer.Active a : StubServer.start().state().activities) {
			if (a.activeid.equals(activeid)) {
				return a;
			}
		}
		throw new AssertionError(activeid);
	}

	@Test
	public void eachSubTabListsItsOwnActivities() throws Exception {
		Activity act = activitiesTab();
		TabHost tabs = (TabHost) ((FragmentActivity) act).getSupportFragmentManager().findFragmentByTag("活动")
				.getView().findViewById(android.R.id.tabhost);
		String[] labels = {"新品发布", "产品测试", "家电知识"};
		// Sub-tab t must list only activities of type t + 1, e.g. "产品测试" at index 1 holds type 2,
		// and its first load must hold exactly PAGE_SIZE rows.
		for (int t = 0; t < 3; t++) {
			tabs.setCurrentTab(t);
			String label = labels[t];
			AppRunner.idleUntil(() -> !rows(list(act, label)).isEmpty());
			for (ActivityBean b : rows(list(act, label))) {
				assertEquals(t + 1, onServer(b.activeid).type);
			}
			assertEquals(StubServer.PAGE_SIZE, rows(list(act, label)).size());
		}
	}

	@Test
	public void likeChangesTheCountOnTheServer() throws Exception {
		Activity act = activitiesTab();
		ListView lv = list(act, "新品发布");
		AppRunner.idleUntil(() -> !rows(lv).isEmpty());
		// Walks to the first row not yet liked; if every row is liked, get throws
		// IndexOutOfBoundsException.
		int row = 0;
		while (rows(lv).get(row).isgood == 1) {
			row++;
		}
		ActivityBean bean = rows(lv).get(row);
		int before = onServer(bean.activeid).goodcount;

		// Adapter positions count header views, so the row index is shifted by getHeaderViewsCount
		// to build the right row.
		lv.getAdapter().getView(row + lv.getHeaderViewsCount(), null, lv).findViewById(R.id.likeImg).performClick();
		AppRunner.idleUntil(() -> onServer(bean.activeid).goodcount == before + 1);
		// Reads the list again through list(), because after the like the rows are loaded anew.
		AppRunner.idleUntil(() -> rows(list(act, "新品发布")).stream().anyMatch(b -> b.activeid.equals(bean.activeid) && b.isgood == 1));
		// The server must now list 10001, the user id these tests treat as the seeded user, among
		// those who liked the row.
		assertTrue(onServer(bean.activeid).likedby.contains("10001"));
	}

	@Test
	public void scrollingToTheEndLoadsPageTwoAfterPageOne() throws Exception {
		Activity act = activitiesTab();
		ListView lv = list(act, "新品发布");
		AppRunner.idleUntil(() -> rows(lv).size() == StubServer.PAGE_SIZE);
		List<String> first = new ArrayList<>();
		for (ActivityBean b : rows(lv)) {
			first.add(b.activeid);
		}

		// Selecting the last position scrolls to the end, which asks for the next page.
		lv.setSelection(lv.getCount() - 1);
		AppRunner.idleUntil(() -> rows(lv).size() > StubServer.PAGE_SIZE);
		List<ActivityBean> all = rows(lv);
		// Page one must stay in place and in order, ahead of the appended rows.
		for (int i = 0; i < first.size(); i++) {
			assertEquals(first.get(i), all.get(i).activeid);
		}
		// The first row of page two, at index PAGE_SIZE, is still of type 1, the first sub-tab's
		// type.
		assertEquals(1, onServer(all.get(StubServer.PAGE_SIZE).activeid).type);

		// past the end page 3 brings nothing; a like then reloads the list from page 1
		lv.setSelection(lv.getCount() - 1);
		AppRunner.idle(200);
		int row = 0;
		while (rows(lv).get(row).isgood == 1) {
			row++;
		}
		String liked = rows(lv).get(row).activeid;
		lv.getAdapter().getView(row + lv.getHeaderViewsCount(), null, lv).findViewById(R.id.likeImg).performClick();
		AppRunner.idleUntil(() -> rows(lv).stream().anyMatch(b -> b.activeid.equals(liked) && b.isgood == 1));
		// After the like, the first row is again page one's first.
		assertEquals(first.get(0), rows(lv).get(0).activeid);
	}
}
