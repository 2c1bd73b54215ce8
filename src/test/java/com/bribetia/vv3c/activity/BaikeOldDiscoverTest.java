/*
 * Drives two screens as the seeded user 501 against the stub server. One is a baike entry screen,
 * whose like, collect and comment buttons are checked against the server's state. The other is the
 * old discover list, which must load more rows when scrolled. Each test logs in first, starts its
 * activity through AppRunner and waits with idleUntil instead of fixed sleeps.
 */
package com.bribetia.vv3c.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.bribetia.stubserver.StubServer;
import com.bribetia.vv3c.AppRunner;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.Commect;
import com.bribetia.vv3c.bean.Explore;
import com.bribetia.vv3c.util.Strs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaikeOldDiscoverTest {

	@Test
	public void aBaikeEntryShowsItsFourTabsLikeCollectAndItsComments() throws Exception {
		ProductPageTest.loggedInB();
		// The entry carries an id and the four HTML fields general, guide, use and repair, and the
		// screen is expected to show four pages for it.
		Explore entry = new com.google.gson.Gson().fromJson("{\"id\":\"804\",\"title\":\"t\",\"addtime\":\"1460000000\","
				+ "\"general\":\"<p>1</p>\",\"guide\":\"<p>2</p>\",\"use\":\"<p>3</p>\",\"repair\":\"<p>4</p>\"}", Explore.class);
		Activity baike = AppRunner.start(BaikeActivity.class, new Intent().putExtra(Strs.KEY_Explore, entry));
		assertEquals(4, ((ViewPager) baike.findViewById(R.id.main_pager)).getAdapter().getCount());

		// The like state is read before the click so the wait accepts either direction. If user
		// 501 had liked entry 804 the click must remove the like, otherwise it must add one.
		boolean liked;
		synchronized (StubServer.start().stateB()) {
			liked = StubServer.start().stateB().likes.stream().anyMatch(m -> "baike".equals(m.kind) && "804".equals(m.target_id) && "501".equals(m.uid));
		}
		baike.findViewById(R.id.bottm_menu1).performClick();
		AppRunner.idleUntil(() -> StubServer.start().stateB().likes.stream()
				.anyMatch(m -> "baike".equals(m.kind) && "804".equals(m.target_id) && "501".equals(m.uid)) != liked);
		baike.findViewById(R.id.bottm_menu2).performClick();
		// This wait passes once no collect mark for user 501 on entry 804 remains in the stub
		// state.
		AppRunner.idleUntil(() -> StubServer.start().stateB().collects.stream()
				.noneMatch(m -> "baike".equals(m.kind) && "804".equals(m.target_id) && "501".equals(m.uid)));

		baike.findViewById(R.id.bottm_menu3).performClick();
		Activity comments = AppRunner.follow(baike);
		ListView lv = (ListView) comments.findViewById(R.id.lv);
		long expected;
		synchronized (StubServer.start().stateB()) {
			expected = StubServer.start().stateB().comments.stream().filter(c -> "804".equals(c.target_id)).count();
		}
		AppRunner.idleUntil(() -> {
			int n = 0;
			// Only Commect rows are counted, so any other rows the adapter holds do not affect the
			// comparison. A null adapter counts as zero rows while the list is still loading.
			for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
				n += lv.getAdapter().getItem(i) instanceof Commect ? 1 : 0;
			}
			return n == expected;
		});
	}

	@Test
	public void theOldDiscoverListPages() throws Exception {
		ProductPageTest.loggedInB();
		Activity old = AppRunner.start(OldDiscoverAcitivity.class, new Intent());
		// The first wait needs at least 8 rows, the first page, before scrolling. After scrolling,
		// the list must hold at least as many rows as the stub has discovers.
		AppRunner.idleUntil(() -> old.findViewById(R.id.lv) != null && ((ListView) old.findViewById(R.id.lv)).getAdapter() != null
				&& ((ListView) old.findViewById(R.id.lv)).getAdapter().getCount() >= 8);
		ListView lv = (ListView) old.findViewById(R.id.lv);
		AppRunner.scrollToEnd(lv);
		int total = StubServer.start().stateB().discovers.size();
		AppRunner.idleUntil(() -> lv.getAdapter().getCount() >= total);
	}
}
