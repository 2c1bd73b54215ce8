/*
 * Checks a first launch from a cleared session: the launcher chain ends on MainAct, its four tab
 * labels show, and the uuid the app stored is one the stub server registered.
 */
package com.bribetia.vv3c;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bribetia.stubserver.StubServer;
import com.bribetia.vv3c.utils.SessionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherRegistersTheDeviceAndOpensTheFourTabHome() throws Exception {
		// All three keys cleared, so the app must register the device.
		AppRunner.session(null, null, null);
		Activity act = AppRunner.launch();

		assertTrue(act instanceof MainAct);
		List<String> texts = AppRunner.texts(act.getWindow().getDecorView());
		for (String label : new String[] {"我的电器", "电器库", "活动", "账户"}) {
			// texts prefixes each text with its view's class name.
			assertTrue(label, texts.contains("AppCompatTextView: " + label));
		}
		String uuid = SessionUtil.getInstance(act).getUuid();
		assertTrue(StubServer.start().deviceUuids().contains(uuid));
	}
}
