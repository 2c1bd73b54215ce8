/*
 * Covers two article screens that render in a WebView. One is an explore article opened from the
 * FragmentFound2 grid on a product detail, and the other is a discover post with its comment list.
 * Each test fakes the page load, then waits for the host to push data with a javascript:vvload(
 * URL before it uses the bottom menu. Like, collect and comment-like effects are checked in the
 * stub state, under its lock, through marked and up.
 */
package com.bribetia.vv3c.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.bribetia.stubserver.StubServer;
import com.bribetia.vv3c.AppRunner;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.Commect;
import com.bribetia.vv3c.bean.Discover;
import com.bribetia.vv3c.fragment.FragmentFound2;
import com.bribetia.vv3c.util.Strs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExploreDiscoverTest {

	/**
	 * True if the given list holds a mark of this kind on this target by user 501. The list passed
	 * in is the stub's likes or collects, read under the state lock.
	 */
	private static boolean marked(java.util.List<StubServer.BMark> marks, String kind, String id) {
		synchronized (StubServer.start().stateB()) {
			return marks.stream().anyMatch(m -> kind.equals(m.kind) && id.equals(m.target_id) && "501".equals(m.uid));
		}
	}

	/**
	 * Walks every view under the decor view and returns the first WebView whose id is my_web, or
	 * null if there is none.
	 */
	private static WebView web(Activity act) {
		for (android.view.View v : AppRunner.all(act.getWindow().getDecorView())) {
			if (v instanceof WebView && v.getId() == R.id.my_web) {
				return (WebView) v;
			}
		}
		return null;
	}

	/** The host's WebView reports the page as loaded, as a device does when the asset is ready. */
	private static void pageLoaded(WebView page) {
		// The shadow keeps the client the activity installed, so calling its onPageFinished with
		// the last loaded URL runs the host's own page-ready code.
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void anExploreArticleOpensFromItsGridAndLikeAndCollectChangeServerAndScreen() throws Exception {
		ProductPageTest.loggedInB();
		ProductDetailActivity detail = ProductPageTest.open("3002");
		AppRunner.idleUntil(() -> detail.getSupportFragmentManager().getFragments() != null
				&& detail.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FragmentFound2));
		Fragment found = detail.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FragmentFound2).findFirst().get();
		GridView grid = (GridView) found.getView().findViewById(R.id.gv);
		AppRunner.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		// Starts recorded earlier are cleared so that the next recorded start is the article the
		// grid click opens.
		shadowOf(detail).clearNextStartedActivities();
		grid.performItemClick(null, 0, 0);
		Activity article = AppRunner.follow(detail);
		WebView page = web(article);
		pageLoaded(page);
		AppRunner.idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null && shadowOf(page).getLastLoadedUrl().startsWith("javascript:vvload("));
		// The id comes from the Explore extra in the article's intent, so the marks checked belong
		// to whichever item sat at position 0.
		String id = ((com.bribetia.vv3c.bean.Explore) article.getIntent().getSerializableExtra(Strs.KEY_Explore)).getId();

		boolean liked = marked(StubServer.start().stateB().likes, "explore", id);
		article.findViewById(R.id.bottm_menu1).performClick();
		AppRunner.idleUntil(() -> marked(StubServer.start().stateB().likes, "explore", id) != liked);
		// Besides the server change, the like button's selected state must end opposite to the
		// state before the click.
		AppRunner.idleUntil(() -> article.findViewById(R.id.bottm_menu1).isSelected() == !liked);
		boolean collected = marked(StubServer.start().stateB().collects, "explore", id);
		article.findViewById(R.id.bottm_menu2).performClick();
		AppRunner.idleUntil(() -> marked(StubServer.start().stateB().collects, "explore", id) != collected);
	}

	@Test
	public void aDiscoverPostShowsItsContentAndCommentsAndACommentIsPostedLikedOnceAndAnEmptyOneRefused() throws Exception {
		ProductPageTest.loggedInB();
		// Post 602 is built from JSON with only id, title and addtime. The comment screen is then
		// expected to show two seeded comments for it.
		Discover d = new com.google.gson.Gson().fromJson("{\"id\":\"602\",\"title\":\"t\",\"addtime\":\"1460000000\"}", Discover.class);
		Activity post = AppRunner.start(DiscoverDetail2Activity.class, new Intent().putExtra(Strs.KEY_discover, d));
		WebView page = web(post);
		pageLoaded(page);
		AppRunner.idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null && shadowOf(page).getLastLoadedUrl().startsWith("javascript:vvload("));

		post.findViewById(R.id.bottm_menu3).performClick();
		Activity comments = AppRunner.follow(post);
		ListView lv = (ListView) comments.findViewById(R.id.lv);
		AppRunner.idleUntil(() -> AppRunner.rows(lv, Commect.class).size() == 2);

		// Sending with an empty field must show a toast and add no row. This is checked at once,
		// without waiting.
		comments.findViewById(R.id.commect_send).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast() != null);
		assertEquals(2, AppRunner.rows(lv, Commect.class).size());

		((EditText) comments.findViewById(R.id.commect_contents)).setText("拍得真好");
		comments.findViewById(R.id.commect_send).performClick();
		AppRunner.idleUntil(() -> AppRunner.rows(lv, Commect.class).size() == 3);

		// The loop keeps overwriting first, so it ends on the last Commect row not yet liked. A
		// second loop then finds that row's position by identity.
		Commect first = null;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (lv.getAdapter().getItem(i) instanceof Commect && !((Commect) lv.getAdapter().getItem(i)).getIsup()) {
				first = (Commect) lv.getAdapter().getItem(i);
			}
		}
		String cid = first.getId();
		int row = -1;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (lv.getAdapter().getItem(i) == first) {
				row = i;
			}
		}
		final int r = row;
		lv.getAdapter().getView(r, null, lv).findViewById(R.id.commect_isup).performClick();
		AppRunner.idleUntil(() -> up(cid) == 1);
		// A second click on the same row must not count again. After a one-second idle, the server
		// must still show one like.
		lv.getAdapter().getView(r, null, lv).findViewById(R.id.commect_isup).performClick();
		AppRunner.idle(1000);
		assertEquals(1, up(cid));
	}

	/**
	 * Reads a comment's like count from the stub state under its lock. get() throws if no comment
	 * has that id.
	 */
	private static int up(String commentId) {
		synchronized (StubServer.start().stateB()) {
			return StubServer.start().stateB().comments.stream().filter(c -> commentId.equals(c.id)).findFirst().get().up;
		}
	}
}
