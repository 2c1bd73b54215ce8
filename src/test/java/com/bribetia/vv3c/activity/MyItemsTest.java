package com.bribetia.vv3c.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.vv3c.AppRunner;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.Commect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyItemsTest {

	/** The first list on screen that has rows. */
	private static ListView filledList(Activity act) {
		for (android.view.View v : AppRunner.all(act.getWindow().getDecorView())) {
			if (v instanceof ListView && ((ListView) v).getAdapter() != null && ((ListView) v).getAdapter().getCount() > 0
					&& v.isShown()) {
				return (ListView) v;
			}
		}
		return null;
	}

	@Test
	public void myCommentsAndMyCollectionsListTheirItemsAndOpenTheirTargets() throws Exception {
		ProductPageTest.loggedInB();
		Activity comments = AppRunner.start(UserCommectActivity.class, new Intent());
		AppRunner.idleUntil(() -> filledList(comments) != null);
		ListView lv = filledList(comments);
		// a like on one of my comments reaches the server and the reloaded row shows it
		int r = 0;
		while (((Commect) lv.getAdapter().getItem(r)).getIsup())
			r++;
		final int row = r;
		String liked = " " + (Integer.parseInt(((Commect) lv.getAdapter().getItem(row)).getUp()) + 1);
		lv.getAdapter().getView(row, null, lv).findViewById(R.id.commect_isup).performClick();
		AppRunner.idleUntil(() -> ((Commect) lv.getAdapter().getItem(row)).getIsup()
				&& ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.commect_isup)).getText().toString().endsWith(liked));
		lv.performItemClick(null, 0, 0);
		AppRunner.idleUntil(() -> shadowOf(comments).peekNextStartedActivity() != null);

		Activity collects = AppRunner.start(UserCollectAcitivity.class, new Intent());
		AppRunner.idleUntil(() -> filledList(collects) != null);
		filledList(collects).performItemClick(null, 0, 0);
		AppRunner.idleUntil(() -> shadowOf(collects).peekNextStartedActivity() != null);
		assertTrue(shadowOf(collects).getNextStartedActivity().getComponent() != null);
	}
}
