/*
 * Robolectric tests of three settings screens against the stub server: feedback, the on/off
 * switches and About's update check. Each test seeds a logged-in user and starts the stub server
 * before opening its screen. The switch test flips every switch, waits for the server user's flags
 * to follow, then relaunches the app and reads the switches back. The About test checks the update
 * dialog offers the server's version name.
 */
package com.bribetia.vv3c.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.bribetia.stubserver.StubServer;
import com.bribetia.vv3c.AppRunner;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.utils.SessionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void feedbackIsStoredAndAnEmptyTextIsRefused() throws Exception {
		AppRunner.seededUser();
		StubServer.start();
		FeedbackAct act = (FeedbackAct) AppRunner.start(FeedbackAct.class, new Intent());
		// Taken after the screen opens, so that the feedback submitted below is the entry at this
		// index.
		int before = StubServer.start().state().feedbacks.size();
		// Submitting with no content is refused locally with a toast.
		act.findViewById(R.id.submitBtn).performClick();
		assertEquals("反馈内容不能为空!", ShadowToast.getTextOfLatestToast());

		((EditText) act.findViewById(R.id.itemContentET)).setText("视频加载有点慢");
		((EditText) act.findViewById(R.id.itemTypeET)).setText("13800000001");
		act.findViewById(R.id.submitBtn).performClick();
		// The feedback is posted asynchronously, so the test waits for the server list to grow.
		AppRunner.idleUntil(() -> StubServer.start().state().feedbacks.size() > before);
		StubServer.Feedback f = StubServer.start().state().feedbacks.get(before);
		assertEquals("视频加载有点慢", f.content);
		assertEquals("13800000001", f.link);
	}

	@Test
	public void settingsSwitchesPersist() throws Exception {
		AppRunner.seededUser();
		StubServer.start();
		SetAct act = (SetAct) AppRunner.start(SetAct.class, new Intent());
		SessionUtil session = SessionUtil.getInstance(act);
		boolean push = session.isPushEnabled();
		boolean wifi = session.isPalyerEnabledInWifi();
		// Each switch is flipped from the session's current value, so the test works whatever
		// state the user starts in.
		boolean outo = session.isContinuousPlayer();
		((CompoundButton) act.findViewById(R.id.swPush)).setChecked(!push);
		((CompoundButton) act.findViewById(R.id.swWifiPlay)).setChecked(!wifi);
		((CompoundButton) act.findViewById(R.id.swContinuousPlay)).setChecked(!outo);
		StubServer.User u = StubServer.start().state().users.get(0);
		// The server keeps each flag as 1 for on and 0 for off. If push was off, checking it must
		// make ispush 1.
		AppRunner.idleUntil(() -> u.ispush == (push ? 0 : 1) && u.iswifi == (wifi ? 0 : 1) && u.isouto == (outo ? 0 : 1));

		// a restart reads the switches back from the server
		AppRunner.launch();
		// The new screen's switches are expected to show the flipped values read back after the
		// relaunch.
		SetAct again = (SetAct) AppRunner.start(SetAct.class, new Intent());
		assertEquals(!push, ((CompoundButton) again.findViewById(R.id.swPush)).isChecked());
		assertEquals(!wifi, ((CompoundButton) again.findViewById(R.id.swWifiPlay)).isChecked());
		assertEquals(!outo, ((CompoundButton) again.findViewById(R.id.swContinuousPlay)).isChecked());
	}

	@Test
	public void aboutsUpdateCheckReportsTheNewerVersion() throws Exception {
		AppRunner.seededUser();
		StubServer.start();
		AboutAct act = (AboutAct) AppRunner.start(AboutAct.class, new Intent());
		act.findViewById(R.id.btnCheckAppVserion).performClick();
		AppRunner.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// The update offer's title names the stub server's version, and its message must not be
		// empty.
		assertTrue(shadowOf(offer).getTitle().toString().contains(StubServer.start().state().version.versionname));
		assertFalse(shadowOf(offer).getMessage().toString().isEmpty());
	}
}
