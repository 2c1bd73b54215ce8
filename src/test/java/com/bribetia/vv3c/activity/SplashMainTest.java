/*
 * Robolectric test of start-up for a logged-out user. The splash screen must lead to MainActivity,
 * whose drawer shows the login label and whose three pages (my products with a rank pager, top
 * brands, discover) all fill from the stub server. loggedOutB is shared with other tests: it
 * resets app singletons and deletes the stored login keys before any screen starts. Fragments are
 * found by class through the support fragment manager, and each check waits until that page's data
 * has arrived. Banner timers are stopped after each test.
 */
package com.bribetia.vv3c.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetia.stubserver.StubServer;
import com.bribetia.vv3c.AppRunner;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.localdata.SharedStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashMainTest {

	/**
	 * Runs after each test so banner timers started by MainActivity do not carry into later tests.
	 */
	@org.junit.After
	public void stopTimers() throws Exception {
		AppRunner.stopBannerTimers();
	}

	/**
	 * Resets singletons and removes each stored login and profile key; commit is needed for the
	 * removals to take effect.
	 */
	static void loggedOutB() throws Exception {
		AppRunner.freshSingletons();
		SharedStore store = new SharedStore(RuntimeEnvironment.getApplication());
		for (String k : new String[] {"UNAME", "PASSWORD", "uid", "gender", "Phone", "NIKENAME", "avatar"}) {
			store.remove(k);
		}
		store.commit();
	}

	/**
	 * Returns the first attached fragment of the given class, or null before it is attached.
	 */
	private static Fragment page(Activity main, Class<?> type) {
		for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void theSplashShowsTheAppScreenAndOpensTheHomeWithItsDrawerAndThreePages() throws Exception {
		loggedOutB();
		StubServer.start();
		Activity splash = AppRunner.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		final Activity[] main = {null};
		// The one-element array lets the lambda keep the activity that follow returns once the
		// splash has started it.
		AppRunner.idleUntil(() -> (main[0] = AppRunner.follow(splash)) != null);
		assertTrue(main[0] instanceof MainActivity);
		Activity home = main[0];

		AppRunner.idleUntil(() -> page(home, com.bribetia.vv3c.fragment.FragmentMy.class) != null
				&& ((GridView) page(home, com.bribetia.vv3c.fragment.FragmentMy.class).getView().findViewById(R.id.gv_mymachine)).getCount() > 0);
		// With no stored user, the drawer's name field shows the login label.
		assertEquals("登录", ((TextView) home.findViewById(R.id.user_name)).getText().toString());
		Fragment my = page(home, com.bribetia.vv3c.fragment.FragmentMy.class);
		AppRunner.idleUntil(() -> ((android.support.v4.view.ViewPager) my.getView().findViewById(R.id.rank_pager)).getAdapter().getCount() > 0);

		Fragment brands = page(home, com.bribetia.vv3c.fragment.FragmentBrandTop.class);
		AppRunner.idleUntil(() -> ((GridView) brands.getView().findViewById(R.id.gv_mymachine)).getCount() > 0);
		Fragment discover = page(home, com.bribetia.vv3c.fragment.FragmentDiscover.class);
		AppRunner.idleUntil(() -> ((LinearLayout) discover.getView().findViewById(R.id.ll_discover)).getChildCount() > 0);
		// The B state's lock is held while demoProducts is read, so the server cannot change it
		// between size and compare.
		synchronized (StubServer.start().stateB()) {
			// position 0 is the add tile
			assertEquals(StubServer.start().stateB().demoProducts.size() + 1,
					((GridView) my.getView().findViewById(R.id.gv_mymachine)).getCount());
		}
	}
}
