/*
 * Robolectric test of extended warranty. GetDelayQualityAct for product 2001 must list three
 * plans. The buy button of the second plan starts DelayQualityPayAct with buyyear 2. Paying must
 * add an unpaid order for the product on the stub server, show the unavailable toast and leave the
 * pay screen open.
 */
package com.bribetia.vv3c.electric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.bribetia.stubserver.StubServer;
import com.bribetia.vv3c.AppRunner;
import com.bribetia.vv3c.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DelayQualityTest {

	@Test
	public void thePlansListAndThePaymentIsRecordedButAnswersUnpaid() throws Exception {
		AppRunner.seededUser();
		StubServer.start();
		GetDelayQualityAct plans = (GetDelayQualityAct) AppRunner.start(GetDelayQualityAct.class,
				new Intent().putExtra("productid", "2001").putExtra("typename2", "空调"));
		ListView list = (ListView) plans.findViewById(R.id.commentList);
		// Waits until the plan list has loaded all three plans.
		AppRunner.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

		// Row 1 is the second plan, whose buy button must pass buyyear "2".
		list.getAdapter().getView(1, null, list).findViewById(R.id.buyBtn).performClick();
		// The pay screen is started through the application, so its intent is read from the
		// application's shadow.
		Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DelayQualityPayAct.class.getName(), pay.getComponent().getClassName());
		assertEquals("2", pay.getStringExtra("buyyear"));
		DelayQualityPayAct payAct = (DelayQualityPayAct) AppRunner.start(DelayQualityPayAct.class, pay);
		int orders = StubServer.start().state().delayOrders.size();

		payAct.findViewById(R.id.btnPay).performClick();
		AppRunner.idleUntil(() -> StubServer.start().state().delayOrders.size() > orders);
		// The new order sits at the old size's index, the first added after the click.
		StubServer.DelayOrder order = StubServer.start().state().delayOrders.get(orders);
		// paystate 0 records the order as unpaid.
		assertEquals(0, order.paystate);
		assertEquals("2001", order.productid);
		AppRunner.idle(200);
		assertEquals("支付服务不可用", ShadowToast.getTextOfLatestToast());
		assertFalse(payAct.isFinishing());
	}
}
