/*
 * Robolectric tests of the ElectricInfor product screen, which shows a product from the stub
 * server in three tabs: 视频, 详情 and 百科. Tabs are switched by tag and their fragments found under
 * the same tag once getPrbean has loaded. The tests check each tab's content, that adding the
 * product files it into the group picked in a dialog, and that the guide tile opens WebViewAct
 * with the guide URL. They also check that full-screen play records the play, returns its group,
 * child and position to the product page, and that the video there resumes where full screen
 * stopped.
 */
package com.bribetia.vv3c.electric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.VideoView;

import com.bribetia.stubserver.StubServer;
import com.bribetia.vv3c.AppRunner;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.WebViewAct;
import com.bribetia.vv3c.bean.VideoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ElectricInforTest {

	/**
	 * Logs in the seeded user, starts the screen with product id and name, and waits until the
	 * product bean is loaded.
	 */
	private static ElectricInfor open(String productid, String name) throws Exception {
		AppRunner.seededUser();
		StubServer.start();
		ElectricInfor act = (ElectricInfor) AppRunner.start(ElectricInfor.class,
				new Intent().putExtra("productid", productid).putExtra("productname", name));
		AppRunner.idleUntil(() -> act.getPrbean() != null);
		return act;
	}

	/**
	 * The tab tag and the fragment tag are the same label, so one string finds both.
	 */
	private static View tab(ElectricInfor act, String label) throws Exception {
		((TabHost) act.findViewById(android.R.id.tabhost)).setCurrentTabByTag(label);
		AppRunner.idle(100);
		Fragment f = ((FragmentActivity) act).getSupportFragmentManager().findFragmentByTag(label);
		return f.getView();
	}

	@Test
	public void theThreeTabsShowTheProductFromTheServerAndAddPutsItIntoTheChosenGroup() throws Exception {
		ElectricInfor act = open("2101", "变频空调");

		ExpandableListAdapter videos = ((ExpandableListView) tab(act, "视频").findViewById(R.id.listView)).getExpandableListAdapter();
		AppRunner.idleUntil(() -> videos.getGroupCount() > 0);
		// Product 2101 has one video section, whose first video is titled 室内机安装.
		assertEquals(1, videos.getGroupCount());
		assertEquals("室内机安装", ((VideoBean.VideoInfor) videos.getChild(0, 0)).title);
		View details = tab(act, "详情");
		assertEquals(View.VISIBLE, details.findViewById(R.id.btn6).getVisibility());
		WebView baike = (WebView) tab(act, "百科").findViewById(R.id.webview);
		AppRunner.idleUntil(() -> shadowOf(baike).getLastLoadedUrl() != null);
		// The 百科 page is loaded with a URL that has a typename query parameter.
		assertTrue(shadowOf(baike).getLastLoadedUrl().contains("typename="));

		act.findViewById(R.id.btnAdd).performClick();
		AppRunner.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog groups = ShadowDialog.getLatestDialog();
		ListView list = (ListView) groups.findViewById(R.id.groupList);
		// Tapping row 1 of the group dialog must file the product into group 1 on the server.
		list.performItemClick(null, 1, 1);
		AppRunner.idleUntil(() -> inGroup("2101") == 1);
	}

	/**
	 * Returns the group id of user 10001's appliance for the product, read under the state's lock,
	 * or -1 when there is none.
	 */
	private static int inGroup(String productid) {
		StubServer.State state = StubServer.start().state();
		synchronized (state) {
			for (StubServer.Appliance a : state.appliances) {
				if ("10001".equals(a.userid) && productid.equals(a.productid)) {
					return a.groupid;
				}
			}
		}
		return -1;
	}

	@Test
	public void theGuideTileOpensTheGuidePage() throws Exception {
		ElectricInfor act = open("2001", "变频空调 KFR-35GW");
		View details = tab(act, "详情");
		// Clears intents started while loading, so the next one is the guide tile's.
		shadowOf(act).clearNextStartedActivities();

		details.findViewById(R.id.btn4).performClick();
		Intent guide = shadowOf(act).getNextStartedActivity();
		assertEquals(WebViewAct.class.getName(), guide.getComponent().getClassName());
		assertEquals(act.getPrbean().guideurl, guide.getStringExtra("urlorContent"));
		WebViewAct web = (WebViewAct) AppRunner.start(WebViewAct.class, guide);
		assertEquals(act.getPrbean().guideurl, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		// The guide page runs with JavaScript enabled.
		assertTrue(((WebView) web.findViewById(R.id.webview)).getSettings().getJavaScriptEnabled());
	}

	@Test
	public void fullScreenPlayReturnsItsPositionAndRecordsThePlay() throws Exception {
		ElectricInfor act = open("2001", "变频空调 KFR-35GW");
		View page = tab(act, "视频");
		ExpandableListView list = (ExpandableListView) page.findViewById(R.id.listView);
		// Product 2001 has two video sections.
		AppRunner.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == 2);
		VideoBean.VideoInfor second = (VideoBean.VideoInfor) list.getExpandableListAdapter().getChild(1, 1);
		// a tap on the second video of the second section
		java.lang.reflect.Field f = ExpandableListView.class.getDeclaredField("mOnChildClickListener");
		f.setAccessible(true);
		((ExpandableListView.OnChildClickListener) f.get(list)).onChildClick(list, null, 1, 1, 0);
		shadowOf(act).clearNextStartedActivities();
		page.findViewById(R.id.fullscreen_btn).performClick();

		Intent full = shadowOf(act).getNextStartedActivity();
		FullscreenPlayAct player = (FullscreenPlayAct) AppRunner.start(FullscreenPlayAct.class, full);
		// The full-screen player must record a play of this video for user 10001.
		AppRunner.idleUntil(() -> played(second.videoid));
		// watched in full screen up to 3 s
		((VideoView) player.findViewById(R.id.videoView)).seekTo(3000);
		player.onBackPressed();
		Intent back = shadowOf(player).getResultIntent();
		// Back must return code 100 with the group and child positions; the extra names are
		// spelled as the screen writes them.
		assertEquals(100, shadowOf(player).getResultCode());
		assertEquals(1, back.getIntExtra("mGroupPosition", -1));
		assertEquals(1, back.getIntExtra("mChildPositon", -1));
		// back on the product page the video that was playing resumes at 3 s
		VideoView video = (VideoView) page.findViewById(R.id.videoView);
		// Hands the player's result back to the product screen, which must resume the same video.
		shadowOf(act).receiveResult(full, 100, back);
		assertTrue(second.isPlaying);
		assertEquals(second.videourl, shadowOf(video).getVideoPath());
		// Firing the prepared callback by hand makes the screen seek to the returned 3000 ms.
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		assertEquals(3000, video.getCurrentPosition());

		// a video picked from the list then starts at 0 (a newly loaded file is at 0)
		((ExpandableListView.OnChildClickListener) f.get(list)).onChildClick(list, null, 0, 0, 0);
		VideoBean.VideoInfor first = (VideoBean.VideoInfor) list.getExpandableListAdapter().getChild(0, 0);
		assertEquals(first.videourl, shadowOf(video).getVideoPath());
		// The test seeks to 0 itself, so the check shows that the prepared callback does not seek
		// a video picked from the list.
		video.seekTo(0);
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		assertEquals(0, video.getCurrentPosition());
	}

	/**
	 * Checks under the state's lock whether user 10001 has a play of the video on the server.
	 */
	private static boolean played(String videoid) {
		StubServer.State state = StubServer.start().state();
		synchronized (state) {
			return state.plays.stream().anyMatch(p -> "10001".equals(p.userid) && videoid.equals(p.videoid));
		}
	}
}
