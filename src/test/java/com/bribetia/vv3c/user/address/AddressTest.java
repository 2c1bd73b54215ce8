/*
 * Robolectric test of the address book against the stub server, run for a user of its own. An
 * address is added with a region picked through three rounds of the region picker, then edited
 * from its row. It is chosen from the list when opened in pick mode (type 1), and deleted through
 * the row's context menu. Helpers find an address on the server by its text and find its row in a
 * list. pick() answers each region-picker request the form opens.
 */
package com.bribetia.vv3c.user.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.stubserver.StubServer;
import com.bribetia.vv3c.AppRunner;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.AddressInfor;
import com.bribetia.vv3c.widget.AddressEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	/**
	 * Returns the first server address whose text matches exactly, read under the state lock. It
	 * gives null when none matches, which the deletion checks rely on.
	 */
	private static StubServer.Address onServer(String address) {
		StubServer.State state = StubServer.start().state();
		synchronized (state) {
			for (StubServer.Address a : state.addresses) {
				if (a.address.equals(address)) {
					return a;
				}
			}
		}
		return null;
	}

	/**
	 * Index of the first row whose address matches, or -1 when there is none or the list has no
	 * adapter yet.
	 */
	private static int row(ListView list, String address) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (address.equals(((AddressInfor) list.getAdapter().getItem(i)).getAddress())) {
				return i;
			}
		}
		return -1;
	}

	/** Answers the region picker the form opened: the row with that name, then 完成. */
	private static void pick(Activity form, String name) throws Exception {
		// Consumes the form's next started intent, so the three picks must run in order, each
		// after the previous answer.
		Intent open = shadowOf(form).getNextStartedActivity();
		Activity select = AppRunner.start(AddressSelectAct.class, open);
		ListView lv = (ListView) select.findViewById(R.id.listView);
		AppRunner.idleUntil(() -> lv.getAdapter().getCount() > 0);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Clicks every row whose text contains the name or whose public name field equals it,
			// not just the first.
			if (lv.getAdapter().getItem(i).toString().contains(name) || name.equals(nameOf(lv.getAdapter().getItem(i)))) {
				lv.performItemClick(null, i, i);
			}
		}
		select.findViewById(R.id.btnComplite).performClick();
		// Passes the picker's result back to the form for the same request.
		shadowOf(form).receiveResult(open, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}

	/**
	 * Reads a public field called name by reflection. Any failure, such as no such field, gives
	 * null, so the name match just fails.
	 */
	private static String nameOf(Object bean) {
		try {
			return (String) bean.getClass().getField("name").get(bean);
		} catch (Exception e) {
			return null;
		}
	}

	@Test
	public void addWithARegionFromProvinceDbEditPickAndDelete() throws Exception {
		StubServer.User u = new StubServer.User();
		u.userid = "10062";
		synchronized (StubServer.start().state()) {
			StubServer.start().state().users.add(u);
		}
		AppRunner.session("seeduuid10001", "10001", "10062");
		AddressListAct list = (AddressListAct) AppRunner.start(AddressListAct.class, new Intent());
		ListView lv = (ListView) list.findViewById(R.id.listView);

		list.findViewById(R.id.addIconBtn).performClick();
		Activity form = AppRunner.follow(list);
		((AddressEditText) form.findViewById(R.id.aetRealname)).setContent("张三");
		((AddressEditText) form.findViewById(R.id.aetPhone)).setContent("13600000001");
		((AddressEditText) form.findViewById(R.id.aetAddress)).setContent("天河路1号");
		form.findViewById(R.id.layoutRegion).performClick();
		// Province, city and district come one after another, each round opened by the answer to
		// the one before.
		pick(form, "广东省");
		pick(form, "广州市");
		pick(form, "天河区");
		form.findViewById(R.id.btnSaveAddress).performClick();
		AppRunner.idleUntil(() -> onServer("天河路1号") != null);
		StubServer.Address added = onServer("天河路1号");
		// The region ids the form saved for 广东省, 广州市 and 天河区: province 3, city 301, district
		// 30102.
		assertEquals("3", added.provinceid);
		assertEquals("301", added.cityid);
		assertEquals("30102", added.regionid);
		AppRunner.idleUntil(() -> row(lv, "天河路1号") >= 0);

		lv.getAdapter().getView(row(lv, "天河路1号"), null, lv).findViewById(R.id.btnImg).performClick();
		Activity edit = AppRunner.follow(list);
		// The edit form shows the saved region as the three names joined by single spaces.
		assertEquals("广东省 广州市 天河区", ((TextView) edit.findViewById(R.id.tvRegion)).getText().toString());
		((AddressEditText) edit.findViewById(R.id.aetAddress)).setContent("天河路2号");
		edit.findViewById(R.id.btnSaveAddress).performClick();
		// The edit changes the same server record, so the object found earlier shows the new text.
		AppRunner.idleUntil(() -> "天河路2号".equals(added.address));

		// Opened with type 1, the list works as a chooser. Tapping a row sets result code 100 and
		// returns that address as the AddressInfor extra.
		AddressListAct chooser = (AddressListAct) AppRunner.start(AddressListAct.class, new Intent().putExtra("type", 1));
		ListView choices = (ListView) chooser.findViewById(R.id.listView);
		AppRunner.idleUntil(() -> row(choices, "天河路2号") >= 0);
		choices.performItemClick(null, row(choices, "天河路2号"), 0);
		assertEquals(100, shadowOf(chooser).getResultCode());
		assertEquals(added.addressid, ((AddressInfor) shadowOf(chooser).getResultIntent().getSerializableExtra("AddressInfor")).getAddressid());

		AppRunner.idleUntil(() -> row(lv, "天河路2号") >= 0);
		int r = row(lv, "天河路2号");
		// A long press selects the row, and context item 0 deletes it.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, r, r);
		list.onContextItemSelected(new RoboMenuItem(0));
		AppRunner.idleUntil(() -> onServer("天河路2号") == null);
		// The earlier text must not have come back as a separate record.
		assertNull(onServer("天河路1号"));

		// the last one gone, a reopened list shows none once the server has answered
		int shown = ShadowDialog.getShownDialogs().size();
		AddressListAct again = (AddressListAct) AppRunner.start(AddressListAct.class, new Intent());
		ListView none = (ListView) again.findViewById(R.id.listView);
		// The server has answered once a dialog newer than that count was shown and then
		// dismissed. Only then can the empty list be trusted.
		AppRunner.idleUntil(() -> ShadowDialog.getShownDialogs().size() > shown && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, none.getAdapter().getCount());
	}
}
