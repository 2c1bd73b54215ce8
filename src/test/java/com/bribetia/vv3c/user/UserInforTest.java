/*
 * Robolectric tests of the profile screen reached from the account tab's avatar. Each test calls
 * loggedIn first, which adds its own user to the stub server, logs that user in, shows the account
 * tab and stores the main activity in main. profile() and the checks then use main. answer() plays
 * the edit screens that the profile opens for a result and passes their results back. The tests
 * check that edits reach the server user, that an avatar upload sets the server logo, and that
 * logout clears the session and the account tab.
 */
package com.bribetia.vv3c.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.bribetia.stubserver.StubServer;
import com.bribetia.vv3c.AppRunner;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.user.login.UserLoginAct;
import com.bribetia.vv3c.utils.SessionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class UserInforTest {

	/**
	 * Set by loggedIn and read by profile() and the assertions, so loggedIn must run first in each
	 * test.
	 */
	private Activity main;

	/** A user of its own, logged in, with the account tab showing its nickname. */
	private StubServer.User loggedIn(String userid) throws Exception {
		StubServer.State state = StubServer.start().state();
		StubServer.User u = new StubServer.User();
		u.userid = userid;
		u.nickname = "用户" + userid;
		// The phone number ends in the id's last four digits. For "10051" it is "1370000" + "0051"
		// = "13700000051".
		u.phone = "1370000" + userid.substring(userid.length() - 4);
		u.password = "abc123";
		synchronized (state) {
			state.users.add(u);
		}
		AppRunner.session("seeduuid10001", "10001", userid);
		main = AppRunner.launch();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		// The tab is ready once nameTxt exists and shows this user's nickname, which proves the
		// session's user was loaded.
		AppRunner.idleUntil(() -> main.findViewById(R.id.nameTxt) != null
				&& u.nickname.equals(((TextView) main.findViewById(R.id.nameTxt)).getText().toString()));
		return u;
	}

	private Activity profile() throws Exception {
		// Tapping the avatar on the account tab opens the profile screen.
		main.findViewById(R.id.circleImageView1).performClick();
		return AppRunner.follow(main);
	}

	/** Runs the screen the profile opened for result and hands its answer back. */
	private static void answer(Activity profile, java.util.function.Consumer<Activity> edit) throws Exception {
		// Consumes the profile's next started intent, so each call must follow the tap that opened
		// the screen. The screen's class is started with the very same intent.
		Intent open = shadowOf(profile).getNextStartedActivity();
		Activity screen = AppRunner.start(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open);
		edit.accept(screen);
		AppRunner.idleUntil(screen::isFinishing);
		// Hands the screen's result code and data back to the profile for that same request, as
		// Android would after the screen finishes.
		shadowOf(profile).receiveResult(open, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	@Test
	public void editNicknameSexAndPhoneAndSeeThemOnTheAccountTab() throws Exception {
		StubServer.User u = loggedIn("10051");
		Activity profile = profile();

		profile.findViewById(R.id.nickNameView).performClick();
		answer(profile, edit -> {
			((EditText) edit.findViewById(R.id.editText)).setText("新昵称");
			// Item 1 is the edit screen's save action, which finishes the screen with the result.
			edit.onOptionsItemSelected(new RoboMenuItem(1));
		});
		profile.findViewById(R.id.sexView).performClick();
		answer(profile, choose -> {
			((RadioButton) choose.findViewById(R.id.rbtnWoman)).setChecked(true);
			choose.onOptionsItemSelected(new RoboMenuItem(android.view.Menu.FIRST));
		});
		profile.findViewById(R.id.phoneView).performClick();
		answer(profile, edit -> {
			((EditText) edit.findViewById(R.id.editText)).setText("13711112222");
			edit.onOptionsItemSelected(new RoboMenuItem(1));
		});

		// The stub server's user object itself is changed by the edits. The women choice is stored
		// as sex "2".
		assertEquals("新昵称", u.nickname);
		assertEquals("2", u.sex);
		assertEquals("13711112222", u.phone);
		TextView name = (TextView) main.findViewById(R.id.nameTxt);
		// The account tab must show the new nickname.
		AppRunner.idleUntil(() -> "新昵称".equals(name.getText().toString()));
	}

	@Test
	public void uploadAnAvatar() throws Exception {
		StubServer.User u = loggedIn("10052");
		Activity profile = profile();
		shadowOf(profile).clearNextStartedActivities();

		profile.findViewById(R.id.imgAvator).performClick();
		// Item 1 of the avatar dialog starts the picture picker.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(profile).getNextStartedActivity();
		File photo = File.createTempFile("avatar", ".jpg");
		ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// Returning a picture makes the profile start a crop request that names its output file in
		// MediaStore.EXTRA_OUTPUT.
		Intent crop = shadowOf(profile).getNextStartedActivity();
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes the picture to that output path, as a crop screen would, before answering the
		// crop request.
		Files.copy(photo.toPath(), new File(out.getPath()).toPath());
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());

		// The upload is done once the server user's logo path contains "/upload/".
		AppRunner.idleUntil(() -> u.logo.contains("/upload/"));
	}

	@Test
	public void logoutReturnsToTheLoggedOutAccountTab() throws Exception {
		loggedIn("10053");
		Activity profile = profile();
		shadowOf(profile).clearNextStartedActivities();

		profile.findViewById(R.id.quitBtn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Gives the logout time to take effect before the checks.
		AppRunner.idle(100);

		assertTrue(SessionUtil.getInstance(main).isNotLogin());
		assertEquals(UserLoginAct.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
		// The account tab must drop the nickname, and its shop button must fall back to the
		// please-log-in dialog.
		assertEquals("", ((TextView) main.findViewById(R.id.nameTxt)).getText().toString());
		main.findViewById(R.id.shopBtn).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("您还未登录"));
	}
}
