/*
 * Robolectric tests of the account tab, the fourth tab of the main screen, for a logged-out and a
 * logged-in session. Logged out, tapping the shop button only shows a please-log-in dialog. Logged
 * in, the tab shows the seeded nickname, and the shop button opens the points shop carrying the
 * user's score.
 */
package com.bribetia.vv3c.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import com.bribetia.vv3c.AppRunner;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.shop.IntegrationShopAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

	/**
	 * Launches the main screen and switches to tab index 3, the account tab. It then idles briefly
	 * so the tab can fill in.
	 */
	private static Activity accountTab() throws Exception {
		Activity act = AppRunner.launch();
		((TabHost) act.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		AppRunner.idle(200);
		return act;
	}

	@Test
	public void loggedOutTheShopAsksToLogIn() throws Exception {
		// A null userid leaves the session logged out.
		AppRunner.session("seeduuid10001", "10001", null);
		Activity act = accountTab();
		// Clears earlier starts, so the null check below sees only what the shop button started.
		shadowOf(act).clearNextStartedActivities();

		act.findViewById(R.id.shopBtn).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("您还未登录"));
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void loggedInItShowsTheNicknameAndHandsOnTheScore() throws Exception {
		AppRunner.seededUser();
		Activity act = accountTab();
		TextView name = (TextView) act.findViewById(R.id.nameTxt);
		AppRunner.idleUntil(() -> name.getText().length() > 0);
		assertEquals("小王", name.getText().toString());

		shadowOf(act).clearNextStartedActivities();
		act.findViewById(R.id.shopBtn).performClick();
		Intent shop = shadowOf(act).getNextStartedActivity();
		assertEquals(IntegrationShopAct.class.getName(), shop.getComponent().getClassName());
		// The seeded user's score, 320, travels to the shop as a string extra.
		assertEquals("320", shop.getStringExtra("score"));
	}
}
