/*
 * Robolectric test of points redemption against the stub server. It adds a user with 300 points,
 * then checks that a product costing more is refused with a toast. Redeeming a cheaper one lowers
 * the score both on the server and in the local session. The next product opened from the shop
 * grid is judged against the lowered score, and the redemption shows up in the exchange-record
 * grid.
 */
package com.bribetia.vv3c.shop;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.bribetia.stubserver.StubServer;
import com.bribetia.vv3c.AppRunner;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.SproductBean;
import com.bribetia.vv3c.utils.SessionUtil;
import com.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PointsShopTest {

	/**
	 * Scans every adapter row for a SproductBean with that productid. A null adapter gives false,
	 * and rows of other types are skipped.
	 */
	private static boolean listed(GridView grid, String productid) {
		ListAdapter a = grid.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) instanceof SproductBean && productid.equals(((SproductBean) a.getItem(i)).productid)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void redeemDropsTheScoreAndListsTheRecordWhileTooDearIsRefused() throws Exception {
		// A fresh user of its own with 300 points, so the score arithmetic below starts from a
		// known value. It is added under the state's lock, the same lock every read of the state
		// here takes.
		StubServer.User u = new StubServer.User();
		u.userid = "10061";
		u.score = "300";
		synchronized (StubServer.start().state()) {
			StubServer.start().state().users.add(u);
		}
		AppRunner.session("seeduuid10001", "10001", "10061");

		// Product 1410 with a score of 300 is expected to be refused with the not-enough-points
		// toast.
		IntegrationShopInforAct dear = (IntegrationShopInforAct) AppRunner.start(IntegrationShopInforAct.class,
				new Intent().putExtra("productid", "1410").putExtra("title", "商品详情").putExtra("score", "300"));
		// Gives the detail screen time to load the product before Redeem is tapped.
		AppRunner.idle(500);
		dear.findViewById(R.id.btnRedeem).performClick();
		assertEquals("你的积分不够，不能兑换！", ShadowToast.getTextOfLatestToast());

		IntegrationShopAct shop = (IntegrationShopAct) AppRunner.start(IntegrationShopAct.class, new Intent().putExtra("score", "300"));
		GridView grid = ((PullToRefreshGridView) shop.findViewById(R.id.gridView)).getRefreshableView();
		// Waits until the shop grid has loaded product 1403, so later rows can be found in it.
		AppRunner.idleUntil(() -> listed(grid, "1403"));
		IntegrationShopInforAct cheap = (IntegrationShopInforAct) AppRunner.start(IntegrationShopInforAct.class,
				new Intent().putExtra("productid", "1403").putExtra("title", "商品详情").putExtra("score", "300"));
		AppRunner.idle(500);
		cheap.findViewById(R.id.btnRedeem).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		int cost;
		synchronized (StubServer.start().state()) {
			// The cost is read from the stub server's catalogue, not hard-coded. If 1403 costs
			// 100, both waits below expect 200 points left.
			cost = Integer.parseInt(StubServer.start().state().scoreProducts.stream().filter(p -> p.productid.equals("1403")).findFirst().get().score);
		}
		AppRunner.idleUntil(() -> u.score.equals(String.valueOf(300 - cost)));
		// The session's own score must follow the server's, because the next detail screen is
		// opened with the score held locally.
		AppRunner.idleUntil(() -> SessionUtil.getInstance(cheap).getSorce() == 300 - cost);

		// the next item opens with the score left: 1406 (300) is now too dear
		int row = 0;
		// Finds the grid row that holds product 1406. The test needs that product in the grid.
		while (!"1406".equals(((SproductBean) grid.getAdapter().getItem(row)).productid)) {
			row++;
		}
		grid.performItemClick(null, row, row);
		// Tapping the row opens a detail screen from the shop, and AppRunner.follow hands back
		// that started activity.
		IntegrationShopInforAct next = (IntegrationShopInforAct) AppRunner.follow(shop);
		// Waits for the product name to load before tapping Redeem, so the refusal rests on the
		// loaded price.
		AppRunner.idleUntil(() -> ((android.widget.TextView) next.findViewById(R.id.tvProductName)).getText().length() > 0);
		next.findViewById(R.id.btnRedeem).performClick();
		assertEquals("你的积分不够，不能兑换！", ShadowToast.getTextOfLatestToast());

		shop.findViewById(R.id.tvExchangerecord).performClick();
		IntegrationShopStubAct records = (IntegrationShopStubAct) AppRunner.follow(shop);
		GridView mine = ((PullToRefreshGridView) records.findViewById(R.id.gridView)).getRefreshableView();
		// The exchange-record screen opened from the shop must list the redeemed 1403.
		AppRunner.idleUntil(() -> listed(mine, "1403"));
	}
}
