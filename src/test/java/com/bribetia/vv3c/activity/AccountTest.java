/*
 * Robolectric tests for B's account screens against the stub server. They cover registering with
 * the SMS code then setting nickname and password and logging in, refusing a wrong password, and
 * sending a logged-out user to login. Each test starts logged out through
 * SplashMainTest.loggedOutB and checks the server's state, the latest toast, the app's SharedStore
 * or the next started activity.
 */
package com.bribetia.vv3c.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bribetia.stubserver.StubServer;
import com.bribetia.vv3c.AppRunner;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.localdata.SharedStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Banner timers are static and would outlive this test's application.
	 */
	@org.junit.After
	public void stopTimers() throws Exception {
		AppRunner.stopBannerTimers();
	}

	private static void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	/**
	 * A missing key reads as "", which the wrong-password test relies on.
	 */
	private static String stored(String key) {
		return new SharedStore(RuntimeEnvironment.getApplication()).getString(key, "");
	}

	@Test
	public void registerWithTheSmsCodeSetNicknameAndPasswordThenLogIn() throws Exception {
		SplashMainTest.loggedOutB();
		StubServer server = StubServer.start();
		Activity regist = AppRunner.start(RegistActivity.class, new Intent());
		type(regist, R.id.et_userphone, "13900000077");
		regist.findViewById(R.id.btn_get_verifycode).performClick();
		android.widget.Button send = (android.widget.Button) regist.findViewById(R.id.btn_get_verifycode);
		// The button's text leaving its resource label is taken as the sign that the code request
		// was answered.
		AppRunner.idleUntil(() -> !regist.getString(R.string.btn_regist_verifycode).equals(send.getText().toString()));
		// The server's issued code for that number stands in for the SMS.
		type(regist, R.id.et_vf, server.codeOf("13900000077"));
		regist.findViewById(R.id.btn_register).performClick();
		final Activity[] next = {null};
		// follow returns null until registration starts the next screen; the assignment keeps the
		// one found.
		AppRunner.idleUntil(() -> (next[0] = AppRunner.follow(regist)) != null);
		assertTrue(next[0] instanceof UserSetActivity);

		type(next[0], R.id.et_nickname, "新用户");
		type(next[0], R.id.et_password, "pass77");
		next[0].findViewById(R.id.btn_commit).performClick();
		AppRunner.idleUntil(next[0]::isFinishing);
		// The user is looked up on the server by phone number to check the nickname sent from
		// UserSetActivity.
		assertEquals("新用户", server.stateB().bUsers.stream().filter(u -> "13900000077".equals(u.username)).findFirst().get().nickname);

		// Logged out again, so the stored values checked below can only come from this login.
		SplashMainTest.loggedOutB();
		Activity login = AppRunner.start(LoginActivity.class, new Intent());
		type(login, R.id.et_username, "13900000077");
		type(login, R.id.et_password, "pass77");
		login.findViewById(R.id.btn_login).performClick();
		AppRunner.idleUntil(login::isFinishing);
		assertEquals("13900000077", stored("UNAME"));
		assertEquals("新用户", stored("NIKENAME"));
	}

	@Test
	public void aWrongPasswordIsRefusedWithTheServersTips() throws Exception {
		SplashMainTest.loggedOutB();
		StubServer.start();
		Activity login = AppRunner.start(LoginActivity.class, new Intent());
		type(login, R.id.et_username, "13900000001");
		type(login, R.id.et_password, "nope00");
		login.findViewById(R.id.btn_login).performClick();
		// The server's tips reach the user as a toast.
		AppRunner.idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login stores no user name.
		assertEquals("", stored("UNAME"));
	}

	@Test
	public void aScreenThatNeedsLoginOpensLoginWhenLoggedOut() throws Exception {
		SplashMainTest.loggedOutB();
		StubServer.start();
		MainActivity main = (MainActivity) AppRunner.start(MainActivity.class, new Intent());
		// Lets the screen's start-up work settle before earlier started activities are cleared.
		AppRunner.idle(300);
		// Clearing makes getNextStartedActivity return only what the click starts.
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.btn_user_bell).performClick();
		// Read without idling, so the redirect must happen within the click itself.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
