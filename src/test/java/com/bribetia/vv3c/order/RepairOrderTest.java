/*
 * Exercises repair orders against the stub server. It submits an order with a picked address and
 * phone, and refuses an empty phone. It reads an order's fee and status, then files a refund and a
 * repeat repair from after-sales. Last, it deletes an order from the manager's list. Server
 * records are found by id in state and list rows by find, which matches repairorderid. type runs
 * the text-entry screen that money and reason fields open and returns its result.
 */
package com.bribetia.vv3c.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.stubserver.StubServer;
import com.bribetia.vv3c.AppRunner;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.OrderListBean;
import com.bribetia.vv3c.electric.RepairOrderSubmitAct;
import com.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RepairOrderTest {

	private static StubServer.RepairOrder order(String id) {
		StubServer.State state = StubServer.start().state();
		synchronized (state) {
			for (StubServer.RepairOrder o : state.repairOrders) {
				if (o.orderid.equals(id)) {
					return o;
				}
			}
		}
		return null;
	}

	/**
	 * Opens the submit screen for product 2005 with the type, brand and model names it shows.
	 */
	private static RepairOrderSubmitAct submitScreen() throws Exception {
		AppRunner.seededUser();
		StubServer.start();
		return (RepairOrderSubmitAct) AppRunner.start(RepairOrderSubmitAct.class, new Intent()
				.putExtra("productid", "2005").putExtra("typename1", "大家电").putExtra("typename2", "热水器")
				.putExtra("brandname", "美优").putExtra("model", "60升"));
	}

	/** The rows of the order manager's tab on screen. */
	private static ListView tabList(Activity manager, int tab) {
		ViewPager pager = (ViewPager) manager.findViewById(R.id.container);
		pager.setCurrentItem(tab);
		Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
		return ((PullToRefreshListView) f.getView().findViewById(R.id.listViewMain)).getRefreshableView();
	}

	private static OrderListBean find(ListView lv, String orderid) {
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof OrderListBean && orderid.equals(((OrderListBean) o).repairorderid)) {
				return (OrderListBean) o;
			}
		}
		return null;
	}

	/** Types text in the EditViewAct that from opened, as the keyboard does, and hands its result back. */
	private static void type(Activity from, String text) {
		// Takes the intent the tapped field started and runs EditViewAct with it.
		Intent it = shadowOf(from).getNextStartedActivity();
		Activity edit = AppRunner.start(EditViewAct.class, it);
		((EditText) edit.findViewById(R.id.editText)).onCreateInputConnection(new EditorInfo()).commitText(text, 1);
		// Text is committed through an input connection as a keyboard would; finishing sets the
		// result code and intent, which are then delivered to from.
		edit.finish();
		shadowOf(from).receiveResult(it, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	@Test
	public void aSubmittedRepairOrderAppearsUnderItsStatusTab() throws Exception {
		RepairOrderSubmitAct submit = submitScreen();
		int before = StubServer.start().state().repairOrders.size();
		// the address dialog opens with the user's addresses; pick 王先生's
		AppRunner.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// The address dialog opens without a tap; its list is scanned for the row whose addressid
		// is 1302.
		ListView addresses = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.groupList);
		int row = 0;
		while (!"1302".equals(((com.bribetia.vv3c.bean.AddressInfor) addresses.getAdapter().getItem(row)).getAddressid())) {
			row++;
		}
		addresses.performItemClick(null, row, row);
		AppRunner.idle(100);
		((EditText) submit.findViewById(R.id.phoneNumberE)).setText("13912345678");
		submit.findViewById(R.id.sureBtn).performClick();
		// Waits for the order count to grow; the new order is then read at index before, the end
		// of the old list.
		AppRunner.idleUntil(() -> StubServer.start().state().repairOrders.size() > before);
		StubServer.RepairOrder created = StubServer.start().state().repairOrders.get(before);
		assertEquals("13912345678", created.phone);
		// The contact name and address must come from the picked address, the phone from the
		// field.
		assertEquals("王先生", created.realname);
		assertEquals("建国路88号", created.address);

		Activity manager = AppRunner.start(OrderManagerAct.class, new Intent());
		ListView all = tabList(manager, 0);
		// Tab 0 of the order manager must list the new order once loaded.
		AppRunner.idleUntil(() -> find(all, created.orderid) != null);
	}

	@Test
	public void anEmptyPhoneIsRefusedWithTheScreensMessage() throws Exception {
		RepairOrderSubmitAct submit = submitScreen();
		AppRunner.idle(200);
		submit.findViewById(R.id.sureBtn).performClick();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theDetailShowsFeeAndStatusAndAfterSalesRecordsARefund() throws Exception {
		AppRunner.seededUser();
		StubServer.start();
		OrderInforAct detail = (OrderInforAct) AppRunner.start(OrderInforAct.class, new Intent().putExtra("orderid", "8204"));
		TextView state = (TextView) detail.findViewById(R.id.tvState);
		// The fee text being non-empty shows the detail has loaded.
		AppRunner.idleUntil(() -> ((TextView) detail.findViewById(R.id.tvSitefee)).getText().length() > 0);
		assertEquals(detail.getString(R.string.orderstatus_1), state.getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.tvSitefee)).getText().toString().contains(order("8204").servicefee));

		detail.findViewById(R.id.btnApplyAftermarket).performClick();
		Activity choice = AppRunner.follow(detail);
		choice.findViewById(R.id.btnApplyRefund).performClick();
		RefundAct refund = (RefundAct) AppRunner.follow(choice);
		// The refund reasons arrive asynchronously, so the spinner's adapter is awaited before
		// anything is submitted.
		AppRunner.idleUntil(() -> ((android.widget.Spinner) refund.findViewById(R.id.tvRefundReason)).getAdapter() != null);
		refund.findViewById(R.id.tvRefundMoney).performClick();
		type(refund, "120.5");
		assertEquals("120.5", ((TextView) refund.findViewById(R.id.tvRefundMoney)).getText().toString());
		int before = StubServer.start().state().refunds.size();
		refund.findViewById(R.id.btnRefund).performClick();
		AppRunner.idleUntil(() -> StubServer.start().state().refunds.size() > before);
		StubServer.Refund r = StubServer.start().state().refunds.get(before);
		assertEquals("8204", r.orderid);
		// No reason is picked, so reasonid 1 is what the spinner's default selection sends.
		assertEquals("1", r.reasonid);
		assertEquals("120.5", r.money);

		// The choice screen is still reachable after the refund; the repeat-repair screen uses the
		// tvRefundMoney and btnRefund ids for its reason field and submit button.
		choice.findViewById(R.id.btnApplyRepair).performClick();
		OrderRepairAct repair = (OrderRepairAct) AppRunner.follow(choice);
		repair.findViewById(R.id.tvRefundMoney).performClick();
		type(repair, "空调外机异响");
		int repairs = StubServer.start().state().repeatRepairs.size();
		repair.findViewById(R.id.btnRefund).performClick();
		AppRunner.idleUntil(() -> StubServer.start().state().repeatRepairs.size() > repairs);
		assertEquals("空调外机异响", StubServer.start().state().repeatRepairs.get(repairs).reason);
	}

	@Test
	public void deletingAnOrderRemovesIt() throws Exception {
		AppRunner.seededUser();
		StubServer.start();
		Activity manager = AppRunner.start(OrderManagerAct.class, new Intent());
		ListView lv = tabList(manager, 2);
		AppRunner.idleUntil(() -> find(lv, "8208") != null);
		int row = -1;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Rows are matched by identity against the bean find returns, so row ends at that
			// order's position.
			if (lv.getAdapter().getItem(i) == find(lv, "8208")) {
				row = i;
			}
		}
		// The delete button is clicked on a freshly bound row with no confirm dialog to answer;
		// the order must leave both the list and the server.
		lv.getAdapter().getView(row, null, lv).findViewById(R.id.delImgBtn).performClick();
		AppRunner.idleUntil(() -> find(lv, "8208") == null);
		assertNull(order("8208"));
	}
}
