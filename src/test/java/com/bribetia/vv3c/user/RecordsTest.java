/*
 * Robolectric tests of two per-user record screens against the stub server: downloads and play
 * history. Each waits until the list holds as many rows as the server holds for user 10001. It
 * then acts on one row or on all rows and checks that both the list and the server state follow.
 * The downloads test opens a video download in the full-screen player and deletes a row. The
 * history test clears every play.
 */
package com.bribetia.vv3c.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.bribetia.stubserver.StubServer;
import com.bribetia.vv3c.AppRunner;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.DownLoaderBean;
import com.bribetia.vv3c.bean.HistoryBean;
import com.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	/**
	 * Collects the recids of user 10001's downloads under the state lock. Each call returns a new
	 * list, so callers can poll it repeatedly.
	 */
	private static List<String> serverDownloads() {
		List<String> ids = new ArrayList<>();
		synchronized (StubServer.start().state()) {
			for (StubServer.Download d : StubServer.start().state().downloads) {
				if ("10001".equals(d.userid)) {
					ids.add(d.recid);
				}
			}
		}
		return ids;
	}

	@Test
	public void theDownloadListShowsTheRecordedDownloadsOpensOneAndDeletesOne() throws Exception {
		AppRunner.seededUser();
		StubServer.start();
		UserDownloadManager act = (UserDownloadManager) AppRunner.start(UserDownloadManager.class, new Intent());
		ListView lv = (ListView) act.findViewById(R.id.swipeListView);
		// The list is ready once it shows exactly as many rows as the server holds for the user.
		AppRunner.idleUntil(() -> AppRunner.rows(lv, DownLoaderBean.class).size() == serverDownloads().size());

		// Picks the index of the first row with filetype 1, the row the player test opens. The
		// test needs at least one such row, since video stays -1 otherwise.
		int video = -1;
		for (DownLoaderBean d : AppRunner.rows(lv, DownLoaderBean.class)) {
			if (d.filetype == 1 && video < 0) {
				video = AppRunner.rows(lv, DownLoaderBean.class).indexOf(d);
			}
		}
		DownLoaderBean opened = AppRunner.rows(lv, DownLoaderBean.class).get(video);
		lv.performItemClick(null, video, 0);
		// Tapping a download asks for confirmation, and only the positive button starts playback.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idleUntil(() -> {
			// peek leaves the intent queued, so getNextStartedActivity below still returns the
			// player intent once it appears.
			Intent next = shadowOf(act).peekNextStartedActivity();
			return next != null && SimpleFullScreentPlayAct.class.getName().equals(next.getComponent().getClassName());
		});
		Intent play = shadowOf(act).getNextStartedActivity();
		assertEquals(opened.title, play.getStringExtra("title"));
		// The player is handed a path to a downloaded file that exists and is not empty.
		assertTrue(new File(play.getStringExtra("loadPath")).length() > 0);

		DownLoaderBean first = AppRunner.rows(lv, DownLoaderBean.class).get(0);
		// Builds row 0's view from the adapter and taps its delete control, the same view a swipe
		// would reveal.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.delTV).performClick();
		AppRunner.idleUntil(() -> !serverDownloads().contains(first.recid));
		// The removed bean is matched by equals against the remaining rows.
		AppRunner.idleUntil(() -> !AppRunner.rows(lv, DownLoaderBean.class).contains(first));
	}

	@Test
	public void historyListsThePlaysAndClearsThem() throws Exception {
		AppRunner.seededUser();
		StubServer.start();
		int plays;
		synchronized (StubServer.start().state()) {
			// Counted before the screen opens, so the wait below has a fixed target.
			plays = (int) StubServer.start().state().plays.stream().filter(p -> "10001".equals(p.userid)).count();
		}
		HistoryAct act = (HistoryAct) AppRunner.start(HistoryAct.class, new Intent());
		ListView lv = ((PullToRefreshListView) act.findViewById(R.id.listViewMain)).getRefreshableView();
		AppRunner.idleUntil(() -> AppRunner.rows(lv, HistoryBean.class).size() == plays);
		HistoryBean first = AppRunner.rows(lv, HistoryBean.class).get(0);
		assertEquals(first.createtime, ((android.widget.TextView) lv.getAdapter()
				.getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.itemTime)).getText().toString());

		// Menu item 1 clears the history. A confirmation dialog is answered only if one is
		// showing.
		act.onOptionsItemSelected(new RoboMenuItem(1));
		if (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		AppRunner.idleUntil(() -> AppRunner.rows(lv, HistoryBean.class).isEmpty());
		synchronized (StubServer.start().state()) {
			// Clearing must also remove every play of user 10001 on the server, not just the rows
			// on screen.
			assertTrue(StubServer.start().state().plays.stream().noneMatch(p -> "10001".equals(p.userid)));
		}
	}
}
