/*
 * Robolectric tests of invoice cards. The first test adds an invoice for product 2002 with a photo
 * from the camera screen, a date from the date dialog, a price and a serial number. It checks the
 * stub server's ticket, the card's under-review text and serial line, then edits the price and
 * checks that the picture is kept. The second test moves the server ticket of product 2001 to a
 * purchase date whose three-year warranty ends 30 days from today. It expects the approved card to
 * show 30 days left, and puts the date back afterwards.
 */
package com.bribetia.vv3c.electric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.bribetia.stubserver.StubServer;
import com.bribetia.vv3c.AppRunner;
import com.bribetia.vv3c.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.LocalDate;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CloudTicketTest {

	/**
	 * Returns the first ticket of user 10001 for the product, read under the state's lock, or null
	 * when there is none.
	 */
	private static StubServer.Ticket ticket(String productid) {
		StubServer.State state = StubServer.start().state();
		synchronized (state) {
			for (StubServer.Ticket t : state.tickets) {
				if ("10001".equals(t.userid) && t.productid.equals(productid)) {
					return t;
				}
			}
		}
		return null;
	}

	@Test
	public void addAnInvoiceWithPhotoAndDateSeeItsReviewStateAndEditItKeepingThePicture() throws Exception {
		AppRunner.seededUser();
		StubServer.start();
		CloudTicketAddAct add = (CloudTicketAddAct) AppRunner.start(CloudTicketAddAct.class,
				new Intent().putExtra("type", 0).putExtra("productid", "2002"));
		TextView type = (TextView) add.findViewById(R.id.typeE);
		// The type field fills from the server, so the screen has loaded before anything is
		// tapped.
		AppRunner.idleUntil(() -> type.getText().length() > 0);

		add.findViewById(R.id.cameraIcon).performClick();
		Intent camera = shadowOf(add).getNextStartedActivity();
		assertEquals(CameraAct.class.getName(), camera.getComponent().getClassName());
		File photo = File.createTempFile("invoice", ".jpg");
		// Writes a 32 by 32 black JPEG to a temp file, which serves as the camera's photo.
		ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		int uploads = StubServer.start().state().uploads.size();
		// Delivers the camera result with code 1001 and the photo path; the screen must then
		// upload it to the server.
		shadowOf(add).receiveResult(camera, 1001, new Intent().putExtra("picPath", photo.getPath()));
		AppRunner.idleUntil(() -> StubServer.start().state().uploads.size() > uploads);

		add.findViewById(R.id.buydateE).performClick();
		Dialog date = null;
		// Keeps the last showing dialog that holds a datePicker.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.datePicker) != null) {
				date = d;
			}
		}
		((DatePicker) date.findViewById(R.id.datePicker)).updateDate(2016, 4, 1);
		date.findViewById(R.id.sure_btn).performClick();
		AppRunner.idleUntil(() -> "2016-05-01".equals(((TextView) add.findViewById(R.id.buydateE)).getText().toString()));
		((EditText) add.findViewById(R.id.priceE)).setText("2999");
		((EditText) add.findViewById(R.id.snE)).setText("TV55-SN-77821");
		add.findViewById(R.id.sureBtn).performClick();
		AppRunner.idleUntil(() -> ticket("2002") != null);
		StubServer.Ticket t = ticket("2002");
		// The ticket's logo must point at the uploaded photo, under /upload/.
		assertTrue(t.logo.contains("/upload/"));
		assertEquals("2016-05-01", t.buytime);
		assertEquals("TV55-SN-77821", t.sn);

		CloudTicketAct show = (CloudTicketAct) AppRunner.start(CloudTicketAct.class,
				new Intent().putExtra("ticketid", t.recid).putExtra("productid", "2002").putExtra("qualitystate", 6));
		TextView state = (TextView) show.findViewById(R.id.cloudticket_msg2);
		AppRunner.idleUntil(() -> state.getText().length() > 0);
		assertTrue(state.getText().toString().startsWith("发票审核中"));
		assertTrue(((TextView) show.findViewById(R.id.SNMsg)).getText().toString().endsWith("SN码:TV55-SN-77821"));

		CloudTicketAddAct edit = (CloudTicketAddAct) AppRunner.start(CloudTicketAddAct.class,
				new Intent().putExtra("type", 1).putExtra("recid", t.recid).putExtra("productid", "2002"));
		EditText price = (EditText) edit.findViewById(R.id.priceE);
		AppRunner.idleUntil(() -> price.getText().length() > 0);
		assertEquals("TV55-SN-77821", ((EditText) edit.findViewById(R.id.snE)).getText().toString());
		price.setText("2599");
		edit.findViewById(R.id.sureBtn).performClick();
		AppRunner.idleUntil(() -> "2599".equals(ticket("2002").price));
		// Saving only a new price must keep the picture uploaded on add.
		assertEquals(t.logo, ticket("2002").logo);
	}

	@Test
	public void anApprovedCardInWarrantyShowsTheDaysLeft() throws Exception {
		AppRunner.seededUser();
		StubServer.Ticket t = ticket("2001");
		// The server's purchase date is saved, so the finally block can restore it for other
		// tests.
		String bought = t.buytime;
		// 3 years of warranty with 30 days left
		t.buytime = LocalDate.now().minusYears(3).plusDays(30).toString();
		try {
			CloudTicketAct show = (CloudTicketAct) AppRunner.start(CloudTicketAct.class,
					new Intent().putExtra("ticketid", t.recid).putExtra("productid", "2001").putExtra("qualitystate", 2));
			TextView state = (TextView) show.findViewById(R.id.cloudticket_msg2);
			AppRunner.idleUntil(() -> state.getText().toString().startsWith("发票已通过审核"));
			TextView days = (TextView) show.findViewById(R.id.zhibaoTxt2);
			assertTrue(days.isShown());
			assertEquals("30", days.getText().toString());
		} finally {
			t.buytime = bought;
		}
	}
}
