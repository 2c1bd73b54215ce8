/*
 * Robolectric tests drive the repair flow against the stub server. The first test commits a repair
 * with an address picked on a separate screen, finds that repair in the user's repair list, and
 * rates a finished repair. The second shows a product whose details do not load. Each test logs in
 * through ProductPageTest.loggedInB and starts screens with AppRunner. Started screens are not
 * launched for it: the test takes the next started intent from the shadow, starts that screen
 * itself and hands results back with receiveResult, then waits on view state or on the stub
 * server's B state.
 */
package com.bribetia.vv3c.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bribetia.stubserver.StubServer;
import com.bribetia.vv3c.AppRunner;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.Address;
import com.bribetia.vv3c.bean.Product;
import com.bribetia.vv3c.bean.Repair;
import com.bribetia.vv3c.util.Strs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RepairTest {

	/**
	 * Holds the B state's lock while scanning, so the list is not read mid-change; returns null
	 * when no repair has the id.
	 */
	private static StubServer.BRepair repair(String id) {
		synchronized (StubServer.start().stateB()) {
			return StubServer.start().stateB().repairs.stream().filter(r -> id.equals(r.id)).findFirst().orElse(null);
		}
	}

	@Test
	public void commitARepairWithAChosenAddressSeeItInMyRepairsAndRateAFinishedOne() throws Exception {
		ProductPageTest.loggedInB();
		Product p = new Product();
		p.setId("3016");
		RepairCommitActivity commit = (RepairCommitActivity) AppRunner.start(RepairCommitActivity.class,
				new Intent().putExtra(Strs.KEY_product, p));
		AppRunner.idle(500);
		// Drops any intent started while loading, so the intent taken after the address click is
		// the picker's.
		shadowOf(commit).clearNextStartedActivities();
		commit.findViewById(R.id.repair_address).performClick();
		Intent pickIntent = shadowOf(commit).getNextStartedActivity();
		RepairAddressActivity pick = (RepairAddressActivity) AppRunner.start(RepairAddressActivity.class, pickIntent);
		ListView lv = (ListView) pick.findViewById(R.id.lv);
		// Requiring more than two rows keeps row at index 1 or higher; with four rows, three
		// addresses and the footer, row is 2.
		AppRunner.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
		int row = lv.getAdapter().getCount() - 2; // the last address, above the loading footer
		Address chosen = (Address) lv.getAdapter().getItem(row);
		lv.performItemClick(null, row, 0);
		// The picker's result code and intent are delivered by hand to the commit screen, as its
		// activity result for pickIntent.
		shadowOf(commit).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());

		// The size before the commit lets the wait detect the new repair, which is then taken as
		// the last entry in the list.
		int before = StubServer.start().stateB().repairs.size();
		commit.findViewById(R.id.btn_commit).performClick();
		AppRunner.idleUntil(() -> StubServer.start().stateB().repairs.size() > before);
		StubServer.BRepair created = StubServer.start().stateB().repairs.get(StubServer.start().stateB().repairs.size() - 1);
		assertEquals(chosen.getId(), created.address_id);
		// After a successful commit the commit screen starts the user's repair list, which is
		// opened from that intent.
		AppRunner.idleUntil(() -> shadowOf(commit).peekNextStartedActivity() != null);
		RepairActivity mine = (RepairActivity) AppRunner.start(RepairActivity.class, shadowOf(commit).getNextStartedActivity());
		ListView repairs = (ListView) mine.findViewById(R.id.lv);
		// Skips rows that are not Repair beans, and passes once any row carries the created
		// repair's id.
		AppRunner.idleUntil(() -> {
			for (int i = 0; repairs.getAdapter() != null && i < repairs.getAdapter().getCount(); i++) {
				if (repairs.getAdapter().getItem(i) instanceof Repair && created.id.equals(((Repair) repairs.getAdapter().getItem(i)).getId())) {
					return true;
				}
			}
			return false;
		});

		// A repair with status 5 is built from JSON; rating it must move repair 1104 on the server
		// to status 6.
		Repair finished = new com.google.gson.Gson().fromJson("{\"id\":\"1104\",\"status\":5}", Repair.class);
		RepairTalkActivity talk = (RepairTalkActivity) AppRunner.start(RepairTalkActivity.class,
				new Intent().putExtra(Strs.KEY_Repair, finished));
		((RatingBar) talk.findViewById(R.id.repair_rating)).setRating(4);
		((EditText) talk.findViewById(R.id.repair_talk)).setText("师傅很专业");
		talk.findViewById(R.id.btn_commit).performClick();
		AppRunner.idleUntil(() -> repair("1104").status == 6);
	}

	@Test
	public void aProductWhoseDetailsDoNotLoadStillShowsAndItsScreenCloses() throws Exception {
		ProductPageTest.loggedInB();
		Product p = new Product();
		p.setId("9999");
		p.setModel("KFR-35GW");
		RepairCommitActivity commit = (RepairCommitActivity) AppRunner.start(RepairCommitActivity.class,
				new Intent().putExtra(Strs.KEY_product, p));
		AppRunner.idle(500);
		// The model shown is the one carried by the product in the intent.
		assertEquals("KFR-35GW", ((TextView) commit.findViewById(R.id.product_model)).getText().toString());
		commit.findViewById(R.id.btn_back).performClick();
		assertTrue(commit.isFinishing());
	}
}
