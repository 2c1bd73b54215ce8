package com.bribetia.vv3c;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): runs the launcher (or the MAIN activity that -Dstart names, e.g.
 * activity.SplashActivity) under Robolectric, with the stub server, until it settles, and prints
 * the foreground activity, its title and the texts of its visible views.
 * Its name matches none of surefire's default patterns, so the test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Activity act = AppRunner.launch(System.getProperty("start"));
		System.out.println("foreground activity: " + act.getClass().getName());
		CharSequence title = act.getTitle();
		if (act instanceof AppCompatActivity && ((AppCompatActivity) act).getSupportActionBar() != null
				&& ((AppCompatActivity) act).getSupportActionBar().getCustomView() instanceof TextView) {
			// The lib's BaseActivity shows its title in a custom action-bar view.
			title = ((TextView) ((AppCompatActivity) act).getSupportActionBar().getCustomView()).getText();
		}
		System.out.println("title: " + title);
		for (String t : AppRunner.texts(act.getWindow().getDecorView())) {
			System.out.println("  " + t);
		}
	}
}
