/*
 * Walks from a home-tab category button through the sub-category grid to the product list. It
 * checks the first product ids under the default order and after the renqi radio button is
 * checked, then applies and resets a filter through the popup. Products are compared by productid
 * as products reads them off the adapter, so the expected ids rest on the seeded server data.
 */
package com.bribetia.vv3c.electric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.bribetia.vv3c.AppRunner;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.ProductBean;
import com.bribetia.vv3c.bean.ProductFilterBean;
import com.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductListTest {

	/**
	 * Returns the productid of every ProductBean in the adapter, skipping headers and other item
	 * types; an adapter not yet set gives an empty list, so idleUntil can poll before the first
	 * load.
	 */
	private static List<String> products(Activity act) {
		ListView lv = ((PullToRefreshListView) act.findViewById(R.id.listViewMain)).getRefreshableView();
		List<String> ids = new ArrayList<>();
		ListAdapter a = lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) instanceof ProductBean) {
				ids.add(((ProductBean) a.getItem(i)).productid);
			}
		}
		return ids;
	}

	@Test
	public void categoryToSubCategoryToProductsWithSortAndFilter() throws Exception {
		AppRunner.seededUser();
		Activity main = AppRunner.launch();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		AppRunner.idle(200);
		// Looks the button id up by resource name at runtime; getIdentifier returns 0 when no such
		// id exists.
		int cata1 = main.getResources().getIdentifier("btn_cata1_normal", "id", main.getPackageName());
		main.findViewById(cata1).performClick();
		Activity category = AppRunner.follow(main);
		GridView sub = (GridView) category.findViewById(R.id.search_detail_listview);
		AppRunner.idleUntil(() -> sub.getAdapter() != null && sub.getAdapter().getCount() > 0);

		sub.performItemClick(null, 0, 0);
		// peekNextStartedActivity reads the intent without removing it from Robolectric's queue,
		// unlike getNextStartedActivity.
		Intent toList = shadowOf(category).peekNextStartedActivity();
		assertEquals(1, toList.getIntExtra("typeid1", 0));
		assertEquals(101, toList.getIntExtra("typeid2", 0));
		Activity list = AppRunner.follow(category);
		AppRunner.idleUntil(() -> products(list).size() == 10);
		assertEquals(Arrays.asList("2111", "2104", "2108"), products(list).subList(0, 3));

		((RadioButton) list.findViewById(R.id.renqi)).setChecked(true);
		// Checking the radio button reloads the list; waiting for 2105 at the top tells the new
		// order from the old one, which began with 2111.
		AppRunner.idleUntil(() -> products(list).get(0).equals("2105"));
		assertEquals(Arrays.asList("2105", "2110", "2001"), products(list).subList(0, 3));

		// 筛选: brand 海川 (12) or 凌风 (11), and type 柜机 (32)
		list.onOptionsItemSelected(new RoboMenuItem(R.id.textAction));
		// The popup appears only after the menu action is handled, so the test waits until
		// Robolectric has recorded a popup window.
		AppRunner.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View content = popup.getContentView();
		ListView types = (ListView) content.findViewById(R.id.listViewType);
		ListView values = (ListView) content.findViewById(R.id.listViewSub);
		choose(types, values, 1, "11", "12");
		choose(types, values, 3, "32");
		content.findViewById(R.id.btnComplete).performClick();
		// Only 2101 and 2106 meet both the brand and the type condition, so the filtered list
		// drops below 10 rows.
		AppRunner.idleUntil(() -> products(list).size() < 10);
		assertEquals(Arrays.asList("2101", "2106"), products(list));

		// 重置 then 完成 drops the filter
		list.onOptionsItemSelected(new RoboMenuItem(R.id.textAction));
		// The buttons are clicked on the content view captured at the first opening.
		content.findViewById(R.id.btnRest).performClick();
		content.findViewById(R.id.btnComplete).performClick();
		AppRunner.idleUntil(() -> products(list).size() == 10);
	}

	/** Picks a filter type by recid, then its values by id, as a user taps them. */
	private static void choose(ListView types, ListView values, int recid, String... detailIds) {
		// No break: every type row whose recid matches is clicked, each time with a freshly bound
		// row view so the listener receives a real view.
		for (int i = 0; i < types.getAdapter().getCount(); i++) {
			if (String.valueOf(recid).equals(((ProductFilterBean) types.getAdapter().getItem(i)).recid)) {
				types.performItemClick(types.getAdapter().getView(i, null, types), i, i);
			}
		}
		for (String id : detailIds) {
			// The values adapter is read after the type click, so it lists the chosen type's
			// details; each requested id is clicked wherever it appears.
			for (int i = 0; i < values.getAdapter().getCount(); i++) {
				ProductFilterBean.Detaillist d = (ProductFilterBean.Detaillist) values.getAdapter().getItem(i);
				if (d.selectdetailid.equals(id)) {
					values.performItemClick(values.getAdapter().getView(i, null, values), i, i);
				}
			}
		}
		// a row bound again keeps its check
		for (int i = 0; i < values.getAdapter().getCount(); i++) {
			ProductFilterBean.Detaillist d = (ProductFilterBean.Detaillist) values.getAdapter().getItem(i);
			values.getAdapter().getView(i, null, values);
			// isChecked must be true exactly for requested ids; for recid 1 with 11 and 12, those
			// two rows are true and every other row is false.
			assertEquals(Arrays.asList(detailIds).contains(d.selectdetailid), d.isChecked);
		}
	}
}
