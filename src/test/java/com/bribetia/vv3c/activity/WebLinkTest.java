/*
 * Robolectric test of a banner with a web link. A FragmentBanner is built for a banner with a URL
 * and added to a logged-out MainActivity. Clicking its image must start MainWebActivity5 with that
 * URL as an extra, and the WebView in that screen must load it. Banner timers are stopped after
 * the test.
 */
package com.bribetia.vv3c.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.bribetia.vv3c.AppRunner;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.Banner;
import com.bribetia.vv3c.fragment.FragmentBanner;
import com.bribetia.vv3c.util.Strs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebLinkTest {

	@org.junit.After
	public void stopTimers() throws Exception {
		AppRunner.stopBannerTimers();
	}

	@Test
	public void aBannerWithAWebLinkOpensTheWebScreenWithItsUrl() throws Exception {
		SplashMainTest.loggedOutB();
		com.bribetia.stubserver.StubServer.start();
		Banner banner = new Banner();
		banner.setTitle("618活动");
		banner.setUrl("http://www.shop.example/activity/618.html");
		banner.setPicture("http://mobile.shop.example/img/banner1.png");
		MainActivity host = (MainActivity) AppRunner.start(MainActivity.class, new Intent());
		// The banner page is built directly from the bean and added by tag, without the home
		// screen's own banner data.
		FragmentBanner page = new FragmentBanner(banner);
		// commitNow attaches the fragment at once, so its view exists for the click below.
		host.getSupportFragmentManager().beginTransaction().add(page, "banner").commitNow();
		AppRunner.idle(100);
		// Clears intents started while MainActivity loaded, so the next one is the banner's.
		shadowOf(host).clearNextStartedActivities();
		page.getView().findViewById(R.id.image_main).performClick();

		Intent web = shadowOf(host).getNextStartedActivity();
		assertEquals(MainWebActivity5.class.getName(), web.getComponent().getClassName());
		assertEquals(banner.getUrl(), web.getStringExtra(Strs.KEY_web_url));
		MainWebActivity5 screen = (MainWebActivity5) AppRunner.start(MainWebActivity5.class, web);
		WebView wv = null;
		// Walks every view under the decor view and keeps the last WebView found, since the test
		// looks it up by type, not by id.
		for (android.view.View v : AppRunner.all(screen.getWindow().getDecorView())) {
			if (v instanceof WebView) {
				wv = (WebView) v;
			}
		}
		assertEquals(banner.getUrl(), shadowOf(wv).getLastLoadedUrl());
	}
}
