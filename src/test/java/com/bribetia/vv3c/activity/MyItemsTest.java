/*
 * Checks the user's own comments and collections screens as user 501. It covers rows opening their
 * targets, a comment like reaching the server and redrawing its row, the comment type surviving a
 * recreate, and a like followed by paging repeating no comment. filledList finds a visible list
 * that has rows, because the comments screen keeps its lists on pager pages.
 */
package com.bribetia.vv3c.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.stubserver.StubServer;
import com.bribetia.vv3c.AppRunner;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.Commect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MyItemsTest {

	/** The first list on screen that has rows. */
	private static ListView filledList(Activity act) {
		// Returns the first list in view-tree order that is shown and has at least one row, or
		// null if there is none. isShown skips lists that are hidden themselves or sit under a
		// hidden parent.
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
		// The expected label ends with a space and the current up count plus one, so an up of "3"
		// gives " 4".
		String liked = " " + (Integer.parseInt(((Commect) lv.getAdapter().getItem(row)).getUp()) + 1);
		lv.getAdapter().getView(row, null, lv).findViewById(R.id.commect_isup).performClick();
		AppRunner.idleUntil(() -> ((Commect) lv.getAdapter().getItem(row)).getIsup()
				&& ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.commect_isup)).getText().toString().endsWith(liked));
		lv.performItemClick(null, 0, 0);
		// The wait only checks that a start was recorded. peek leaves that start in place.
		AppRunner.idleUntil(() -> shadowOf(comments).peekNextStartedActivity() != null);

		Activity collects = AppRunner.start(UserCollectAcitivity.class, new Intent());
		AppRunner.idleUntil(() -> filledList(collects) != null);
		filledList(collects).performItemClick(null, 0, 0);
		AppRunner.idleUntil(() -> shadowOf(collects).peekNextStartedActivity() != null);
		assertTrue(shadowOf(collects).getNextStartedActivity().getComponent() != null);
	}

	@Test
	public void myCommentsKeepTheirTypeWhenTheScreenIsRecreated() throws Exception {
		ProductPageTest.loggedInB();
		long baike;
		synchronized (StubServer.start().stateB()) {
			// Counts user 501's baike comments. After the recreate, the visible list must hold
			// exactly that many Commect rows.
			baike = StubServer.start().stateB().comments.stream().filter(c -> "501".equals(c.uid) && "baike".equals(c.kind)).count();
		}
		ActivityController<UserCommectActivity> screen = Robolectric.buildActivity(UserCommectActivity.class, new Intent()).setup();
		AppRunner.idleUntil(() -> filledList(screen.get()) != null);
		screen.recreate();
		AppRunner.idleUntil(() -> filledList(screen.get()) != null);
		// A fixed idle lets any late loads finish before the rows are counted.
		AppRunner.idle(500);
		assertEquals(baike, AppRunner.rows(filledList(screen.get()), Commect.class).size());
	}

	@Test
	public void aLikeReloadsTheShownCommentsSoTheNextPageRepeatsNone() throws Exception {
		ProductPageTest.loggedInB();
		// Ten extra explore comments by user 501 are added so the explore list spans more than one
		// page. Their ids run from 99000 to 99009. The finally block removes them again from the
		// shared stub state.
		List<StubServer.BComment> added = new ArrayList<>();
		synchronized (StubServer.start().stateB()) {
			String target = StubServer.start().stateB().comments.stream()
					.filter(c -> "501".equals(c.uid) && "explore".equals(c.kind)).findFirst().get().target_id;
			for (int i = 0; i < 10; i++) {
				StubServer.BComment k = new StubServer.BComment();
				k.id = "9900" + i;
				k.kind = "explore";
				k.target_id = target;
				k.uid = "501";
				k.content = "第" + i + "条";
				k.addtime = "190000000" + i;
				added.add(k);
			}
			StubServer.start().stateB().comments.addAll(added);
		}
		try {
			Activity comments = AppRunner.start(UserCommectActivity.class, new Intent());
			ViewPager pager = (ViewPager) comments.findViewById(R.id.main_pager);
			// Pager page 2 is taken as the explore comments list. Its view exists only after the
			// fragment has been created.
			AppRunner.idleUntil(() -> ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView() != null);
			ListView lv = (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.lv);
			// 8 rows are the first page.
			AppRunner.idleUntil(() -> AppRunner.rows(lv, Commect.class).size() == 8);
			// Liking the first row reloads the shown comments. The test then scrolls for the next
			// page and requires each comment id to appear only once.
			lv.getAdapter().getView(0, null, lv).findViewById(R.id.commect_isup).performClick();
			AppRunner.idleUntil(() -> AppRunner.rows(lv, Commect.class).get(0).getIsup());
			AppRunner.idle(300);
			AppRunner.scrollToEnd(lv);
			AppRunner.idleUntil(() -> AppRunner.rows(lv, Commect.class).size() >= 16);
			AppRunner.idle(300);
			Set<String> ids = new HashSet<>();
			for (Commect c : AppRunner.rows(lv, Commect.class)) {
				ids.add(c.getId());
			}
			// Any repeated row makes the set of ids smaller than the row count.
			assertEquals(AppRunner.rows(lv, Commect.class).size(), ids.size());
		} finally {
			synchronized (StubServer.start().stateB()) {
				StubServer.start().stateB().comments.removeAll(added);
			}
		}
	}
}
