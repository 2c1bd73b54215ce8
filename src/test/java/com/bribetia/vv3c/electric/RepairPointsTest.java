/*
 * Checks the repair-point screens against the stub server. From a product's detail with a preset
 * location, the repair list must show five points in a fixed order. A point's detail must show ten
 * comments, and its full comment list must grow to thirteen when scrolled to the end.
 */
package com.bribetia.vv3c.electric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.bribetia.stubserver.StubServer;
import com.bribetia.vv3c.AppRunner;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.CommentBean;
import com.bribetia.vv3c.bean.RepairInfoBean;
import com.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RepairPointsTest {

	/**
	 * Runs after every test so the location set with setTestLocation does not carry over into the
	 * next one.
	 */
	@After
	public void noFix() {
		LocationClient.clearTestLocation();
	}

	/**
	 * Collects the adapter's non-null items; an adapter not yet set gives an empty list for
	 * polling.
	 */
	private static List<Object> items(ListView lv) {
		List<Object> out = new ArrayList<>();
		ListAdapter a = lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) != null) {
				out.add(a.getItem(i));
			}
		}
		return out;
	}

	@Test
	public void fromAProductsRepairButtonTheNearestPointsComeFirst() throws Exception {
		AppRunner.seededUser();
		StubServer.start();
		// The fix is set before the detail opens; the expected order 1101 to 1105 is nearest first
		// from 31.23, 121.47.
		LocationClient.setTestLocation(31.23, 121.47);
		ElectricInfor product = (ElectricInfor) AppRunner.start(ElectricInfor.class,
				new Intent().putExtra("productid", "2001").putExtra("productname", "变频空调 KFR-35GW"));
		AppRunner.idleUntil(() -> product.getPrbean() != null);
		product.findViewById(R.id.btnWeixiu).performClick();
		Activity repair = AppRunner.follow(product);
		assertTrue(repair instanceof ElectricRepairAct);

		ListView places = (ListView) repair.findViewById(R.id.placeList);
		AppRunner.idleUntil(() -> items(places).size() == 5);
		List<String> ids = new ArrayList<>();
		for (Object o : items(places)) {
			ids.add(((RepairInfoBean) o).getRepairid());
		}
		assertEquals(Arrays.asList("1101", "1102", "1103", "1104", "1105"), ids);
	}

	@Test
	public void aPointsDetailShowsItsCommentsAndTheFullPagedList() throws Exception {
		AppRunner.seededUser();
		StubServer.start();
		// The bean is built from JSON with Gson and passed through putExtra, which requires it to
		// be Serializable or Parcelable.
		RepairInfoBean point = new com.google.gson.Gson().fromJson(
				"{\"repairid\":\"1101\",\"repairname\":\"外滩家电维修服务站\",\"longitude\":\"121.49\",\"latitude\":\"31.24\"}",
				RepairInfoBean.class);
		Activity detail = AppRunner.start(ElectricRepairDetailAct.class, new Intent().putExtra("repairInfoBean", point));
		ListView first = (ListView) detail.findViewById(R.id.commentList);
		AppRunner.idleUntil(() -> items(first).size() == 10);

		detail.findViewById(R.id.allComment).performClick();
		Activity all = AppRunner.follow(detail);
		ListView lv = ((PullToRefreshListView) all.findViewById(R.id.comments)).getRefreshableView();
		AppRunner.idleUntil(() -> items(lv).size() == 10);
		// Selecting the last row makes the list load more: 10 first-page comments plus 3 more
		// gives the 13 waited for.
		lv.setSelection(lv.getCount() - 1);
		AppRunner.idleUntil(() -> items(lv).size() == 13);
		for (Object o : items(lv)) {
			assertTrue(((CommentBean) o).getContent().length() > 0);
		}
	}
}
