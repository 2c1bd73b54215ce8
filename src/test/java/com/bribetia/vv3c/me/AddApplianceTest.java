/*
 * Adds appliances from the add screen opened for a group. One is picked from search results
 * through the product detail and a group dialog. The other is entered as a custom product with a
 * category, a model and a cropped photo. Results are read from stub server state, limited to user
 * 10001's records. A second test checks the messages for an empty model and an empty invoice
 * price.
 */
package com.bribetia.vv3c.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.bribetia.stubserver.StubServer;
import com.bribetia.vv3c.AppRunner;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.electric.ElectricInfor;
import com.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AddApplianceTest {

	/**
	 * Returns the first of user 10001's appliances with this productid, or null so callers can
	 * poll until the add lands; the state is locked while its list is walked.
	 */
	static StubServer.Appliance appliance(String productid) {
		StubServer.State state = StubServer.start().state();
		synchronized (state) {
			for (StubServer.Appliance a : state.appliances) {
				if ("10001".equals(a.userid) && a.productid.equals(productid)) {
					return a;
				}
			}
		}
		return null;
	}

	/**
	 * Like appliance, but matches records with isdef 1 whose productname contains the model, which
	 * is how the custom entry is found.
	 */
	static StubServer.Appliance custom(String model) {
		StubServer.State state = StubServer.start().state();
		synchronized (state) {
			for (StubServer.Appliance a : state.appliances) {
				if ("10001".equals(a.userid) && a.isdef == 1 && a.productname.contains(model)) {
					return a;
				}
			}
		}
		return null;
	}

	private static AppliancesAddAct openFromGroup(int groupid) throws Exception {
		AppRunner.seededUser();
		StubServer.start();
		// as MyAppliancesListFragment's add tile opens it
		return (AppliancesAddAct) AppRunner.start(AppliancesAddAct.class, new Intent().putExtra("groupid", groupid));
	}

	@Test
	public void fromSearchAndAsACustomProductWithAPhotoItLandsInTheGroup() throws Exception {
		AppliancesAddAct add = openFromGroup(2);
		((EditText) add.findViewById(R.id.editSearch)).setText("电动牙刷");
		ListView found = ((PullToRefreshListView) add.findViewById(R.id.listView)).getRefreshableView();
		AppRunner.idleUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() > found.getHeaderViewsCount());
		// The last adapter position is tapped; the wait above only ensured some row beyond the
		// headers exists.
		int row = found.getAdapter().getCount() - 1;
		found.performItemClick(null, row, row);
		ElectricInfor detail = (ElectricInfor) AppRunner.follow(add);
		AppRunner.idleUntil(() -> detail.getPrbean() != null);
		String productid = detail.getPrbean().productid;
		detail.findViewById(R.id.btnAdd).performClick();
		// The add button opens a group dialog; clicking position 2 must file the appliance under
		// groupid 2, as asserted below.
		AppRunner.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.groupList)).performItemClick(null, 2, 2);
		AppRunner.idleUntil(() -> appliance(productid) != null);
		assertEquals(2, appliance(productid).groupid);

		((TabHost) add.findViewById(android.R.id.tabhost)).setCurrentTabByTag("自定义");
		AppRunner.idle(100);
		// Clears earlier intents so the next getNextStartedActivity returns the one started by the
		// product-type field.
		shadowOf(add).clearNextStartedActivities();
		add.findViewById(R.id.productTypeE).performClick();
		Intent type = shadowOf(add).getNextStartedActivity();
		// Hands the category choice back as the picker's result: its display name and both type
		// ids.
		shadowOf(add).receiveResult(type, 0, new Intent().putExtra("catagroyNameS", "厨房电器-微波炉")
				.putExtra("typeid1", 2).putExtra("typeid2", 202));
		((EditText) add.findViewById(R.id.productModelE)).setText("MW-20");

		add.findViewById(R.id.cameraIcon).performClick();
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(choose).clickOnItem(1);
		Intent pick = shadowOf(add).getNextStartedActivity();
		// A real 32 by 32 JPEG is written so the picked file exists and can be decoded.
		File photo = File.createTempFile("photo", ".jpg");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(add).getNextStartedActivity();
		// The crop intent names its output file in EXTRA_OUTPUT; the photo is copied there before
		// RESULT_OK is delivered, as a cropper would leave it.
		Uri cropped = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		java.nio.file.Files.copy(photo.toPath(), new File(cropped.getPath()).toPath());
		shadowOf(add).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// Waits for both the upload reaching the server and the preview becoming visible.
		AppRunner.idleUntil(() -> !StubServer.start().state().uploads.isEmpty()
				&& add.findViewById(R.id.productPic).getVisibility() == android.view.View.VISIBLE);

		add.findViewById(R.id.sureBtn).performClick();
		AppRunner.idleUntil(() -> custom("MW-20") != null);
		assertEquals(2, custom("MW-20").groupid);
		// The logo recorded on the server must point into the upload area, showing the uploaded
		// photo was attached.
		assertTrue(custom("MW-20").logo.contains("/upload/"));
	}

	@Test
	public void anEmptyModelOrPriceIsRefusedWithTheScreensMessage() throws Exception {
		AppliancesAddAct add = openFromGroup(0);
		((TabHost) add.findViewById(android.R.id.tabhost)).setCurrentTabByTag("自定义");
		AppRunner.idle(100);
		// With every custom field empty, the latest toast must be the model message.
		add.findViewById(R.id.sureBtn).performClick();
		assertEquals("请输入产品型号", ShadowToast.getTextOfLatestToast());

		Activity ticket = AppRunner.start(com.bribetia.vv3c.electric.CloudTicketAddAct.class,
				new Intent().putExtra("type", 0).putExtra("productid", "2002"));
		AppRunner.idle(300);
		((android.widget.TextView) ticket.findViewById(R.id.buydateE)).setText("2016-05-01");
		// Only the purchase date is filled, so saving must be refused with the price message.
		ticket.findViewById(R.id.sureBtn).performClick();
		assertEquals("发票价格必填~", ShadowToast.getTextOfLatestToast());
	}
}
