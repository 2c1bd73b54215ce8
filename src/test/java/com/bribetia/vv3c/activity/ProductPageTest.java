/*
 * Tests the product detail screen and also provides the login and open helpers that the other
 * screen tests call. loggedInB builds on the logged-out setup, stores user 501's credentials
 * locally and starts the stub server, and open starts ProductDetailActivity for a product id. The
 * tests cover the guide page and explore grid, adding the product to the user's machines, nearby
 * repair shops and their map, and off-site links going to the browser. After each test the test
 * location and the banner timers are cleared.
 */
package com.bribetia.vv3c.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.bribetia.stubserver.StubServer;
import com.bribetia.vv3c.AppRunner;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.Product;
import com.bribetia.vv3c.bean.RepariShop;
import com.bribetia.vv3c.fragment.FragmentFound2;
import com.bribetia.vv3c.localdata.SharedStore;
import com.bribetia.vv3c.util.Strs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductPageTest {

	@After
	public void noFix() throws Exception {
		LocationClient.clearTestLocation();
		AppRunner.stopBannerTimers();
	}

	/** Logged in on B as the seeded user 13900000001. */
	static void loggedInB() throws Exception {
		// The stored UNAME, PASSWORD and uid are written after the logged-out setup, so the app
		// starts with user 501's credentials.
		SplashMainTest.loggedOutB();
		SharedStore store = new SharedStore(RuntimeEnvironment.getApplication());
		store.putString("UNAME", "13900000001");
		store.putString("PASSWORD", "123456");
		store.putString("uid", "501");
		store.commit();
		StubServer.start();
	}

	static ProductDetailActivity open(String id) {
		// Only the id is set on the Product, and the detail screen is expected to load everything
		// else.
		Product p = new Product();
		p.setId(id);
		return (ProductDetailActivity) AppRunner.start(ProductDetailActivity.class,
				new Intent().putExtra(Strs.KEY_product, p));
	}

	/** The guide tab's WebView, once it has loaded its page. */
	private static WebView guide(ProductDetailActivity detail) throws Exception {
		// Waits for at least two fragments, then takes the last WebView with id my_web in tree
		// order, because the loop never breaks. It then waits until that WebView has loaded a URL.
		AppRunner.idleUntil(() -> detail.getSupportFragmentManager().getFragments().size() >= 2);
		WebView guide = null;
		for (android.view.View v : AppRunner.all(detail.getWindow().getDecorView())) {
			if (v instanceof WebView && v.getId() == R.id.my_web) {
				guide = (WebView) v;
			}
		}
		final WebView page = guide;
		AppRunner.idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
		return page;
	}

	@Test
	public void theDetailShowsItsGuideExploreGridAndToolsAndAddPutsItIntoMyMachines() throws Exception {
		loggedInB();
		ProductDetailActivity detail = open("3019");
		WebView page = guide(detail);
		// The guide page must be the local detail.html.
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("detail.html"));
		Fragment found = null;
		for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
			if (f instanceof FragmentFound2) {
				found = f;
			}
		}
		GridView grid = (GridView) found.getView().findViewById(R.id.gv);
		AppRunner.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);

		// The add button must create a userProducts record for user 501 and product 3019.
		detail.findViewById(R.id.tv_bottm_menu2).performClick();
		AppRunner.idleUntil(() -> StubServer.start().stateB().userProducts.stream()
				.anyMatch(u -> "501".equals(u.uid) && "3019".equals(u.product_id)));
	}

	@Test
	public void repairShopsNearASetLocationComeNearestFirstAndTheMapShowsTheChosenOne() throws Exception {
		loggedInB();
		// A fixed location is set before the detail opens, and shop 1201 is expected to come first
		// in distance order from it.
		LocationClient.setTestLocation(31.23, 121.47);
		ProductDetailActivity detail = open("3002");
		AppRunner.idle(300);
		detail.findViewById(R.id.tv_bottm_menu1).performClick();
		RepairShopActivity shops = (RepairShopActivity) AppRunner.follow(detail);
		ListView lv = (ListView) shops.findViewById(R.id.lv);
		AppRunner.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			ids.add(((RepariShop) lv.getAdapter().getItem(i)).getId());
		}
		assertEquals("1201", ids.get(0));

		lv.performItemClick(null, 0, 0);
		Intent map = shadowOf(shops).getNextStartedActivity();
		assertEquals(MapMarketActivity.class.getName(), map.getComponent().getClassName());
		// The recorded map intent is started by hand. The map must then show exactly one marker,
		// for the chosen shop.
		MapMarketActivity market = (MapMarketActivity) AppRunner.start(MapMarketActivity.class, map);
		com.baidu.mapapi.map.MapView mapView = (com.baidu.mapapi.map.MapView) market.findViewById(R.id.bmapView);
		assertEquals(1, mapView.getMap().getMarkers().size());
	}

	@Test
	public void aLinkOnTheGuidePageToAnotherSiteOpensInTheBrowser() throws Exception {
		loggedInB();
		ProductDetailActivity detail = open("3019");
		WebView page = guide(detail);
		shadowOf(detail).clearNextStartedActivities();
		String link = "http://www.shop.example/activity/618.html";
		// Calling the client's shouldOverrideUrlLoading directly stands for a tap on an off-site
		// link. It must return true, start an ACTION_VIEW intent for that URL and leave the
		// WebView on detail.html.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
		Intent browser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(link, browser.getDataString());
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("detail.html"));
	}
}
