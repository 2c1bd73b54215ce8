/*
 * Drives B's address list and form against the stub server. The test adds an address through the
 * form and its region dialogs, edits it, and marks it default. After each step it polls the
 * server's stored record. onServer looks a record up by its address text, row finds an address's
 * adapter position, and pick clicks an item in the latest alert dialog.
 */
package com.bribetia.vv3c.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bribetia.stubserver.StubServer;
import com.bribetia.vv3c.AppRunner;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.Address;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BAddressTest {

	private static StubServer.BAddress onServer(String address) {
		synchronized (StubServer.start().stateB()) {
			// Returns null until the record exists, so callers can poll for its arrival.
			return StubServer.start().stateB().addresses.stream().filter(a -> address.equals(a.address)).findFirst().orElse(null);
		}
	}

	private static int row(ListView lv, String address) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof Address && address.equals(((Address) o).getAddress())) {
				return i;
			}
		}
		// -1 while the list lacks the address, which the polls wait out.
		return -1;
	}

	private static void pick(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void addAndEditAnAddressAndSetTheDefault() throws Exception {
		ProductPageTest.loggedInB();
		AddressActivity list = (AddressActivity) AppRunner.start(AddressActivity.class, new Intent());
		ListView lv = (ListView) list.findViewById(R.id.lv);
		// More than one item means rows have loaded besides position 0, whose click opens an empty
		// form.
		AppRunner.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);

		lv.getAdapter().getView(0, null, lv).performClick();
		Activity form = AppRunner.follow(list);
		((EditText) form.findViewById(R.id.et_name)).setText("赵六");
		((EditText) form.findViewById(R.id.et_phone)).setText("13900000066");
		((EditText) form.findViewById(R.id.et_address_father)).setText("天河北路9号");
		form.findViewById(R.id.rl_address).performClick();
		// Three dialogs open in turn; the picked positions decide the ids asserted below, and the
		// idles let each next dialog appear.
		pick(2);
		AppRunner.idle(100);
		pick(0);
		AppRunner.idle(100);
		pick(1);
		form.findViewById(R.id.btn_commit).performClick();
		AppRunner.idleUntil(() -> onServer("天河北路9号") != null);
		// The server's own record object, so the later polls see the edit and the default flag
		// land on it.
		StubServer.BAddress added = onServer("天河北路9号");
		assertEquals("3", added.ProvinceID);
		assertEquals("30102", added.RegionID);

		// back on the list, which reloads in onResume
		list.onResume();
		AppRunner.idleUntil(() -> row(lv, "天河北路9号") >= 0);
		// getView builds the row directly so its edit button can be clicked without the list
		// laying it out.
		lv.getAdapter().getView(row(lv, "天河北路9号"), null, lv).findViewById(R.id.address_edit).performClick();
		Activity edit = AppRunner.follow(list);
		((EditText) edit.findViewById(R.id.et_address_father)).setText("天河北路10号");
		edit.findViewById(R.id.btn_commit).performClick();
		AppRunner.idleUntil(() -> "天河北路10号".equals(added.address));

		list.onResume();
		AppRunner.idleUntil(() -> row(lv, "天河北路10号") >= 0);
		lv.getAdapter().getView(row(lv, "天河北路10号"), null, lv).findViewById(R.id.address_isdefult).performClick();
		// The default flag is stored as the string "1".
		AppRunner.idleUntil(() -> "1".equals(added.is_default));
	}
}
