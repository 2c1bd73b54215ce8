/*
 * Drives the search screen reached from the second home tab. A keyword fills the pull-to-refresh
 * list, and a forced pull-up appends a second page. A new keyword must then replace the rows, not
 * extend them. Finally the first matching product is tapped and the started intent must target
 * ElectricInfor with its id and name.
 */
package com.bribetia.vv3c.electric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.bribetia.vv3c.AppRunner;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.SearchProductBean;
import com.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ElectricSearchTest {

	@Test
	public void liveSearchFindsProductsByKeyAndOpensTheDetail() throws Exception {
		AppRunner.seededUser();
		Activity main = AppRunner.launch();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		AppRunner.idle(200);
		main.onOptionsItemSelected(new RoboMenuItem(R.id.actionRight1));
		Activity search = AppRunner.follow(main);

		EditText key = (EditText) search.getWindow().getDecorView().findViewById(R.id.editSearch);
		ListView lv = ((PullToRefreshListView) search.findViewById(R.id.listViewMain)).getRefreshableView();
		// 空调 fills more than a page: pull-up appends the next one
		key.setText("空调");
		// The adapter count includes header views, so a count above the header count means at
		// least one result row has arrived.
		AppRunner.idleUntil(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount());
		int firstPage = lv.getAdapter().getCount();
		// Calls the library's declared startRefresh(false) by reflection to trigger the load-more
		// path without a touch gesture; setAccessible keeps access checks from blocking the call.
		java.lang.reflect.Method pullUp = com.pulltorefresh.library.PullToRefreshBase.class.getDeclaredMethod("startRefresh", boolean.class);
		pullUp.setAccessible(true);
		pullUp.invoke(search.findViewById(R.id.listViewMain), false);
		AppRunner.idleUntil(() -> lv.getAdapter().getCount() > firstPage);

		// a new keyword starts at page 1
		key.setText("冰箱");
		// Both conditions are needed: after the pull-up the list held more than firstPage rows, so
		// dropping below firstPage shows the 冰箱 results replaced the list instead of being
		// appended.
		AppRunner.idleUntil(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() && lv.getAdapter().getCount() < firstPage);
		int row = -1;
		// The row < 0 condition ends the loop at the first SearchProductBean whose type isn't 2;
		// row stays -1 if no item qualifies.
		for (int i = 0; i < lv.getAdapter().getCount() && row < 0; i++) {
			Object item = lv.getAdapter().getItem(i);
			if (item instanceof SearchProductBean && ((SearchProductBean) item).type != 2) {
				row = i;
			}
		}
		SearchProductBean found = (SearchProductBean) lv.getAdapter().getItem(row);
		assertEquals(true, found.productname.contains("冰箱"));

		lv.performItemClick(null, row, row);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(ElectricInfor.class.getName(), detail.getComponent().getClassName());
		assertEquals(found.productid, detail.getStringExtra("productid"));
		assertEquals(found.productname, detail.getStringExtra("productname"));
	}
}
