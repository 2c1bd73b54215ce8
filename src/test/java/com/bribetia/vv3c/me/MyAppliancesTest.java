/*
 * Tests the home screen's appliance pages: one ViewPager page per group, each with a tab in the
 * indicator and a grid whose position 0 is the add tile. Grid contents are compared with onServer,
 * the first page of user 10001's appliances per group in stub server state. The tests cover tab
 * names and per-group loading, and moving an appliance or deleting a group from other screens.
 * They also cover deleting an appliance by long-press. The group test restores the server data it
 * changed.
 */
package com.bribetia.vv3c.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bribetia.stubserver.StubServer;
import com.bribetia.vv3c.AppRunner;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.MyAppliancesBean;
import com.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyAppliancesTest {

	@org.junit.After
	public void settle() throws Exception {
		// requests still under way finish in this test, not in the next one's start
		AppRunner.freshSingletons();
		AppRunner.idle(100);
	}

	/** The product ids the grid shows, after the "add" tile at position 0. */
	private static List<String> shown(Activity act) {
		ViewPager pager = (ViewPager) act.findViewById(R.id.pager);
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
		GridView grid = ((PullToRefreshGridView) page.getView().findViewById(R.id.myAppliances)).getRefreshableView();
		List<String> ids = new ArrayList<>();
		ListAdapter a = grid.getAdapter();
		for (int i = 1; a != null && i < a.getCount(); i++) {
			ids.add(((MyAppliancesBean) a.getItem(i)).getProductid());
		}
		return ids;
	}

	/** The first page of the seeded user's appliances in a group, as the server holds them. */
	private static List<String> onServer(int groupid) {
		List<String> ids = new ArrayList<>();
		StubServer.State state = StubServer.start().state();
		synchronized (state) {
			for (StubServer.Appliance a : state.appliances) {
				// The size check keeps at most PAGE_SIZE ids, in the server list's order, matching
				// the grid's first page.
				if ("10001".equals(a.userid) && a.groupid == groupid && ids.size() < StubServer.PAGE_SIZE) {
					ids.add(a.productid);
				}
			}
		}
		return ids;
	}

	@Test
	public void groupsShowAsTabsAndEachGroupsAppliancesComeFromTheServer() throws Exception {
		AppRunner.seededUser();
		Activity act = AppRunner.launch();

		assertEquals(Arrays.asList("TabView: 默认分组", "TabView: 客厅", "TabView: 厨房"),
				AppRunner.texts(act.findViewById(R.id.indicator)));
		// The default group's first page is full at 10, and the grid must match the server's ids
		// in order.
		assertEquals(10, shown(act).size());
		assertEquals(onServer(0), shown(act));

		// the warranty tag of 2002, which has no invoice, leads to adding one
		Fragment first = (Fragment) ((ViewPager) act.findViewById(R.id.pager)).getAdapter()
				.instantiateItem((ViewPager) act.findViewById(R.id.pager), 0);
		GridView grid = ((PullToRefreshGridView) first.getView().findViewById(R.id.myAppliances)).getRefreshableView();
		// shown skips the add tile, so 1 is added to turn its index into a grid position.
		int row = shown(act).indexOf("2002") + 1;
		// A freshly bound row view is used so the click goes through the adapter's binding for
		// 2002.
		grid.getAdapter().getView(row, null, grid).findViewById(R.id.outTag).performClick();
		Intent tag = shadowOf(act).getNextStartedActivity();
		assertEquals(com.bribetia.vv3c.electric.CloudTicketAddAct.class.getName(), tag.getComponent().getClassName());
		assertEquals("2002", tag.getStringExtra("productid"));

		((ViewPager) act.findViewById(R.id.pager)).setCurrentItem(1);
		// The newly selected page loads on its own; the wait ends once it shows any appliance.
		AppRunner.idleUntil(() -> !shown(act).isEmpty());
		assertEquals(onServer(1), shown(act));
	}

	@Test
	public void movingAnApplianceAndDeletingAGroupRefreshTheHomePages() throws Exception {
		AppRunner.seededUser();
		StubServer.start();
		GroupEditAct edit = (GroupEditAct) AppRunner.start(GroupEditAct.class, new Intent());
		ListView list = (ListView) edit.findViewById(R.id.groupList);
		AppRunner.idleUntil(() -> list.getAdapter() != null && GroupEditTest.row(list, "厨房") >= 0);
		// Adds 阳台 and 书房 before launching the home screen; the steps below treat page 3 as 阳台's.
		for (String name : new String[] {"阳台", "书房"}) {
			edit.findViewById(R.id.groupAdd).performClick();
			GroupEditTest.answer(name);
			AppRunner.idleUntil(() -> GroupEditTest.row(list, name) >= 0);
		}
		Activity act = AppRunner.launch();
		AppRunner.idleUntil(() -> shown(act).contains("2006"));

		// 移动到分组 → 厨房
		GroupListAct move = (GroupListAct) AppRunner.start(GroupListAct.class, new Intent().putExtra("productid", "2006"));
		ListView groups = (ListView) move.findViewById(R.id.listView);
		AppRunner.idleUntil(() -> groups.getAdapter() != null && GroupEditTest.row(groups, "厨房") >= 0);
		groups.performItemClick(null, GroupEditTest.row(groups, "厨房"), 0);
		// The move is made on a separate screen; the home grid drops 2006 once it reloads, which
		// the wait allows for.
		AppRunner.idleUntil(() -> !shown(act).contains("2006"));

		// delete 阳台, whose page was shown: back home its tab's place is 书房's own page
		ViewPager pager = (ViewPager) act.findViewById(R.id.pager);
		pager.setCurrentItem(3);
		AppRunner.idle(300);
		list.getAdapter().getView(GroupEditTest.row(list, "阳台"), null, list).findViewById(R.id.delBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
		AppRunner.idleUntil(() -> GroupEditTest.row(list, "阳台") < 0);
		// onResume is called on every MyAppliances fragment by hand, as returning to the home
		// screen would, so they reload the groups.
		for (Fragment f : ((FragmentActivity) act).getSupportFragmentManager().getFragments()) {
			if (f instanceof MyAppliances) {
				f.onResume();
			}
		}
		AppRunner.idleUntil(() -> !AppRunner.texts(act.findViewById(R.id.indicator)).contains("TabView: 阳台"));
		pager.setCurrentItem(3);
		AppRunner.idle(300);
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 3);
		GridView grid = ((PullToRefreshGridView) page.getView().findViewById(R.id.myAppliances)).getRefreshableView();
		// Position 0 is the add tile; its intent must carry the groupid of the page now at index
		// 3, which is 书房's.
		grid.performItemClick(null, 0, 0);
		assertEquals(GroupEditTest.group("书房").groupid, shadowOf(act).getNextStartedActivity().getIntExtra("groupid", -1));

		// the server as seeded for the other tests
		StubServer.State state = StubServer.start().state();
		synchronized (state) {
			state.groups.remove(GroupEditTest.group("书房"));
			AddApplianceTest.appliance("2006").groupid = 0;
		}
	}

	@Test
	public void longPressDeleteRemovesTheApplianceOnTheServerAndFromTheGrid() throws Exception {
		AppRunner.seededUser();
		Activity act = AppRunner.launch();
		int row = shown(act).size() - 1;
		String victim = shown(act).get(row);
		ViewPager pager = (ViewPager) act.findViewById(R.id.pager);
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
		GridView grid = ((PullToRefreshGridView) page.getView().findViewById(R.id.myAppliances)).getRefreshableView();

		// The long-press listener is called directly at row + 1, the victim's grid position past
		// the add tile.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, row + 1, row + 1);
		// Here the dialog's cancle_btn is the button that goes on with the delete; the wait below
		// depends on it.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancle_btn).performClick();
		AppRunner.idleUntil(() -> !shown(act).contains(victim));

		assertFalse(onServer(0).contains(victim));
		// After the delete the grid must still match the server's first page of group 0, and must
		// not be empty.
		assertEquals(onServer(0), shown(act));
		assertTrue(shown(act).size() > 0);
	}
}
