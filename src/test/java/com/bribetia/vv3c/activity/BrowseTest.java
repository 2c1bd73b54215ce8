/*
 * Checks browsing as a logged-out user against the stub server. One path is keyword search on
 * SearchActivity, whose mixed rows open either a brand's category grid or a product detail. The
 * other is brand, then category, then the paged product list. Searches are fired through the
 * editor action, rows are read back through the types helper, and each started activity is checked
 * from the intent the shadow records. An After hook stops the banner timers after each test.
 */
package com.bribetia.vv3c.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.bribetia.stubserver.StubServer;
import com.bribetia.vv3c.AppRunner;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.Categorys;
import com.bribetia.vv3c.bean.Product;
import com.bribetia.vv3c.bean.Search;
import com.bribetia.vv3c.util.Strs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	@org.junit.After
	public void stopTimers() throws Exception {
		AppRunner.stopBannerTimers();
	}

	/**
	 * Flattens each row into "type:name" so a test can find a row by its kind and label. Every
	 * item is cast to Search, so the helper suits only lists that hold Search rows, and a missing
	 * adapter yields an empty list.
	 */
	private static List<String> types(ListView lv) {
		List<String> out = new ArrayList<>();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			out.add(((Search) lv.getAdapter().getItem(i)).getType() + ":" + ((Search) lv.getAdapter().getItem(i)).getName());
		}
		return out;
	}

	@Test
	public void searchFindsABrandAndAProduct() throws Exception {
		SplashMainTest.loggedOutB();
		StubServer.start();
		Activity search = AppRunner.start(SearchActivity.class, new Intent());
		EditText key = (EditText) search.findViewById(R.id.et_search);
		ListView lv = (ListView) search.findViewById(R.id.lv);

		key.setText("凌风");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The row of type 1 named 凌风 must open ClassActivity carrying brand id 101.
		AppRunner.idleUntil(() -> types(lv).stream().anyMatch(t -> t.equals("1:凌风")));
		lv.performItemClick(null, types(lv).indexOf("1:凌风"), 0);
		Intent brand = org.robolectric.Shadows.shadowOf(search).getNextStartedActivity();
		assertEquals(ClassActivity.class.getName(), brand.getComponent().getClassName());
		assertEquals("101", brand.getStringExtra(Strs.KEY_brandId));

		key.setText("KFR");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Type 2 rows open ProductDetailActivity. The wait makes sure at least one exists, so the
		// loop below stops on it instead of running past the end.
		AppRunner.idleUntil(() -> types(lv).stream().anyMatch(t -> t.startsWith("2:")));
		int row = 0;
		while (!types(lv).get(row).startsWith("2:")) {
			row++;
		}
		lv.performItemClick(null, row, 0);
		Intent product = org.robolectric.Shadows.shadowOf(search).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertTrue(((Product) product.getSerializableExtra(Strs.KEY_product)).getId().length() > 0);

		// a word that matches nothing leaves no earlier result behind
		key.setText("无此商品");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppRunner.idleUntil(() -> lv.getAdapter().getCount() == 0);
	}

	@Test
	public void brandToCategoriesToThePagedProductListWithPageTwoAppended() throws Exception {
		SplashMainTest.loggedOutB();
		StubServer.start();
		Activity classes = AppRunner.start(ClassActivity.class,
				new Intent().putExtra(Strs.KEY_brandId, "101").putExtra(Strs.KEY_brandname, "凌风"));
		GridView gv = (GridView) classes.findViewById(R.id.gv);
		// The grid fills asynchronously. Once it has rows, the loop finds the position of the
		// category whose id is 201, and the click uses that position.
		AppRunner.idleUntil(() -> gv.getAdapter() != null && gv.getAdapter().getCount() > 0);
		int aircon = -1;
		for (int i = 0; i < gv.getAdapter().getCount(); i++) {
			if ("201".equals(((Categorys) gv.getAdapter().getItem(i)).getId())) {
				aircon = i;
			}
		}
		gv.performItemClick(null, aircon, 0);
		Activity products = AppRunner.follow(classes);
		assertTrue(products instanceof ProductActivity);
		// The first page is expected to hold 8 products.
		AppRunner.idleUntil(() -> products.findViewById(R.id.lv) != null
				&& ((ListView) products.findViewById(R.id.lv)).getAdapter() != null
				&& ((ListView) products.findViewById(R.id.lv)).getAdapter().getCount() == 8 + 1);
		// the list's count holds the loading footer after the rows
		ListView lv = (ListView) products.findViewById(R.id.lv);
		Object first = lv.getAdapter().getItem(0);

		// Scrolling to the end requests page two. The first item must still be equal to the
		// earlier one, which shows that page two was appended instead of replacing page one.
		AppRunner.scrollToEnd(lv);
		AppRunner.idleUntil(() -> lv.getAdapter().getCount() > 8 + 1);
		assertEquals(first, lv.getAdapter().getItem(0));
		int total;
		synchronized (StubServer.start().stateB()) {
			total = (int) StubServer.start().stateB().products.stream()
					.filter(p -> "101".equals(p.brand_id) && "201".equals(p.category_id)).count();
		}
		// The final count must equal every stub product with brand 101 and category 201, plus the
		// footer. For example, 11 matching products give 8 + 3 rows plus the footer, 12 in all.
		assertEquals(total + 1, lv.getAdapter().getCount());
	}
}
