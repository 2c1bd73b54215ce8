/*
 * Exercises the screens reached from the app's menu as seeded user 501: the profile with a
 * nickname edit and an avatar photo upload, a points mall exchange, feedback, settings, the
 * downloads folder, messages and about. Effects on the server are observed through the stub
 * server's state. The me helper looks the user record up again on every call, so waits see later
 * changes. Banner timers are stopped after every test.
 */
package com.bribetia.vv3c.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.stubserver.StubServer;
import com.bribetia.vv3c.AppRunner;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.localdata.SharedStore;
import com.bribetia.vv3c.util.Strs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

	@After
	public void stopTimers() throws Exception {
		AppRunner.stopBannerTimers();
	}

	/**
	 * Finds user 501 in the stub state. get() throws NoSuchElementException if the seed lacks that
	 * user.
	 */
	private static StubServer.BUser me() {
		return StubServer.start().stateB().bUsers.stream().filter(u -> "501".equals(u.id)).findFirst().get();
	}

	@Test
	public void theProfileShowsTheUserAndANicknameEditReachesServerAndScreen() throws Exception {
		ProductPageTest.loggedInB();
		// The stored nickname is seeded with the server's value, so the first assertion can
		// compare the shown name with me().nickname.
		SharedStore store = new SharedStore(RuntimeEnvironment.getApplication());
		store.putString("NIKENAME", me().nickname);
		store.commit();
		MineActivity mine = (MineActivity) AppRunner.start(MineActivity.class, new Intent());
		assertEquals(me().nickname, ((TextView) mine.findViewById(R.id.tv_mine_nikename)).getText().toString());

		mine.findViewById(R.id.mine_nikename).performClick();
		Activity edit = AppRunner.follow(mine);
		((EditText) edit.findViewById(R.id.et_input)).setText("李工");
		edit.findViewById(R.id.btn_commit).performClick();
		AppRunner.idleUntil(() -> "李工".equals(me().nickname));
		// Both the server update and the edit screen closing are awaited. onResume is then called
		// by hand so the profile reads the nickname again without a real lifecycle pass.
		AppRunner.idleUntil(edit::isFinishing);
		mine.onResume();
		assertEquals("李工", ((TextView) mine.findViewById(R.id.tv_mine_nikename)).getText().toString());

		// a tap on the avatar takes a photo, uploads it and sets it as the avatar
		mine.findViewById(R.id.mine_avatar).performClick();
		Intent camera = shadowOf(mine).getNextStartedActivity();
		assertTrue(camera.getComponent().getClassName().endsWith("CameraActivity"));
		// The JPEG is written under the files/pictures folder before the camera result is
		// delivered, so the screen finds a picture to upload. Its 40 by 40 size just keeps it
		// small.
		File dir = new File(mine.getFilesDir(), "pictures");
		dir.mkdirs();
		ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, "IMG_avatar.jpg"));
		shadowOf(mine).receiveResult(camera, 4, null);
		// Success means the server holds a path under /upload/ and the same value was stored
		// locally under avatar.
		AppRunner.idleUntil(() -> me().avatar.contains("/upload/") && me().avatar.equals(new SharedStore(mine).getString("avatar", "")));
	}

	@Test
	public void theMallDetailExchangesAndTooFewPointsAreRefused() throws Exception {
		ProductPageTest.loggedInB();
		// before is captured so the cost can be checked. Item 902 must take 200 points, so a score
		// of 1000 would become 800.
		int before = me().score;
		Activity cheap = AppRunner.start(MallDetailActivity.class, new Intent().putExtra(Strs.KEY_mall_id, "902"));
		// Submit is clicked only once the score label has text, that is, once the item has loaded.
		AppRunner.idleUntil(() -> ((TextView) cheap.findViewById(R.id.mall_score)).getText().length() > 0);
		cheap.findViewById(R.id.btn_submit).performClick();
		AppRunner.idleUntil(() -> me().score == before - 200);
		assertTrue(StubServer.start().stateB().exchanges.stream().anyMatch(e -> "501".equals(e.uid) && "902".equals(e.mall_id)));

		Activity dear = AppRunner.start(MallDetailActivity.class, new Intent().putExtra(Strs.KEY_mall_id, "906"));
		AppRunner.idleUntil(() -> ((TextView) dear.findViewById(R.id.mall_score)).getText().length() > 0);
		dear.findViewById(R.id.btn_submit).performClick();
		// Item 906 must cost more than the points left. The refusal shows up as a toast, and the
		// score must stay at before minus 200.
		AppRunner.idleUntil(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before - 200, me().score);
	}

	@Test
	public void feedbackIsStoredAndAnEmptyOneRefused() throws Exception {
		ProductPageTest.loggedInB();
		Activity feedback = AppRunner.start(FeekbackActivity.class, new Intent());
		int before = StubServer.start().stateB().feedbacks.size();
		// The first click is made with empty fields. After a fixed half-second idle, no new
		// feedback may have been stored.
		feedback.findViewById(R.id.btn_man).performClick();
		AppRunner.idle(500);
		assertEquals(before, StubServer.start().stateB().feedbacks.size());
		((EditText) feedback.findViewById(R.id.et_content)).setText("希望增加更多品牌");
		((EditText) feedback.findViewById(R.id.ed_email)).setText("a@b.example");
		feedback.findViewById(R.id.btn_man).performClick();
		AppRunner.idleUntil(() -> StubServer.start().stateB().feedbacks.size() > before);
	}

	@Test
	public void settingsPersist() throws Exception {
		ProductPageTest.loggedInB();
		SettingActivity set = (SettingActivity) AppRunner.start(SettingActivity.class, new Intent());
		// The switch is flipped from whatever state it starts in. A fresh SettingActivity must
		// show the flipped state, which proves the value was persisted and not just held in the
		// view.
		boolean push = ((CompoundButton) set.findViewById(R.id.is_push)).isChecked();
		((CompoundButton) set.findViewById(R.id.is_push)).setChecked(!push);
		set.finish();
		SettingActivity again = (SettingActivity) AppRunner.start(SettingActivity.class, new Intent());
		assertEquals(!push, ((CompoundButton) again.findViewById(R.id.is_push)).isChecked());
	}

	@Test
	public void theDownloadsScreenListsOnlyPdfsAndDeletesOne() throws Exception {
		ProductPageTest.loggedInB();
		// Two .pdf files and one .txt file are placed in the download folder. Only the two PDFs
		// should be listed, and deleting the first row must leave one PDF while notes.txt stays.
		File dir = new File(Environment.getExternalStorageDirectory(), "vv3cdownload/temp/pdf");
		dir.mkdirs();
		Files.write(new File(dir, "说明书A.pdf").toPath(), "%PDF-1.4".getBytes());
		Files.write(new File(dir, "说明书B.pdf").toPath(), "%PDF-1.4".getBytes());
		Files.write(new File(dir, "notes.txt").toPath(), "x".getBytes());
		Activity downloads = AppRunner.start(DownLoadActivity.class, new Intent());
		ListView lv = (ListView) downloads.findViewById(R.id.lv);
		AppRunner.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		// getView builds a new row view for position 0, and its item_right control is clicked
		// directly.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.item_right).performClick();
		AppRunner.idleUntil(() -> dir.listFiles((d, n) -> n.endsWith(".pdf")).length == 1);
		assertTrue(new File(dir, "notes.txt").exists());
	}

	@Test
	public void messagesListAndAboutOpens() throws Exception {
		ProductPageTest.loggedInB();
		Activity messages = AppRunner.start(MessageActivity.class, new Intent());
		ListView lv = (ListView) messages.findViewById(R.id.lv);
		AppRunner.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		Activity about = AppRunner.start(AboutActivity.class, new Intent());
		assertFalse(about.isFinishing());
	}
}
