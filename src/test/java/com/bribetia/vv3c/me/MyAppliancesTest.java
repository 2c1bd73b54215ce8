package com.bribetia.vv3c.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListAdapter;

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
		assertEquals(10, shown(act).size());
		assertEquals(onServer(0), shown(act));

		// the warranty tag of 2002, which has no invoice, leads to adding one
		Fragment first = (Fragment) ((ViewPager) act.findViewById(R.id.pager)).getAdapter()
				.instantiateItem((ViewPager) act.findViewById(R.id.pager), 0);
		GridView grid = ((PullToRefreshGridView) first.getView().findViewById(R.id.myAppliances)).getRefreshableView();
		int row = shown(act).indexOf("2002") + 1;
		grid.getAdapter().getView(row, null, grid).findViewById(R.id.outTag).performClick();
		android.content.Intent tag = org.robolectric.Shadows.shadowOf(act).getNextStartedActivity();
		assertEquals(com.bribetia.vv3c.electric.CloudTicketAddAct.class.getName(), tag.getComponent().getClassName());
		assertEquals("2002", tag.getStringExtra("productid"));

		((ViewPager) act.findViewById(R.id.pager)).setCurrentItem(1);
		AppRunner.idleUntil(() -> !shown(act).isEmpty());
		assertEquals(onServer(1), shown(act));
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

		grid.getOnItemLongClickListener().onItemLongClick(grid, null, row + 1, row + 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.cancle_btn).performClick();
		AppRunner.idleUntil(() -> !shown(act).contains(victim));

		assertFalse(onServer(0).contains(victim));
		assertEquals(onServer(0), shown(act));
		assertTrue(shown(act).size() > 0);
	}
}
