/*
 * Robolectric tests of the two ways a code reaches a product page: a QR code decoded from a
 * picture chosen in the album picker, and a code typed by hand. Each test seeds a logged-in user
 * through AppRunner and drives the screen. It then checks that the next started activity is
 * ElectricInfor with the expected productid extra.
 */
package com.bribetia.vv3c.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bribetia.vv3c.AppRunner;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.electric.ElectricInfor;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	@Test
	public void aQrCodeInAPictureOpensThatProduct() throws Exception {
		AppRunner.seededUser();
		// The test later expects the id query value of this URL, 2003, as the productid extra, so
		// the product id is taken from the decoded link.
		BitMatrix m = new QRCodeWriter().encode("http://api.example:8001/wap/product.aspx?id=2003", BarcodeFormat.QR_CODE, 300, 300);
		BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 300; y++) {
				// Set modules become black pixels and the rest white, giving a plain
				// black-on-white picture for the decoder to read back.
				img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
			}
		}
		// The temp PNG is what the simulated picker returns, as a file Uri.
		File png = File.createTempFile("qrcode", ".png");
		ImageIO.write(img, "png", png);

		CaptureActivity act = (CaptureActivity) AppRunner.start(CaptureActivity.class, new Intent());
		// the action bar's 相册 opens the picture picker
		android.view.Menu menu = new org.robolectric.fakes.RoboMenu(act);
		act.onCreateOptionsMenu(menu);
		assertEquals("相册", menu.findItem(R.id.textAction).getTitle().toString());
		// Selecting the 相册 item must start an ACTION_GET_CONTENT request. receiveResult then
		// answers that same request with the PNG, as the picker would.
		act.onOptionsItemSelected(menu.findItem(R.id.textAction));
		Intent pick = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

		// Decoding the chosen picture is what starts the detail screen, so this is the activity
		// started after the picker.
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(ElectricInfor.class.getName(), detail.getComponent().getClassName());
		assertEquals("2003", detail.getStringExtra("productid"));
	}

	@Test
	public void aCodeTypedByHandOpensThatProduct() throws Exception {
		AppRunner.seededUser();
		ManualEnter act = (ManualEnter) AppRunner.start(ManualEnter.class, new Intent());
		((android.widget.EditText) act.findViewById(R.id.saomasearch)).setText("9911");
		act.findViewById(R.id.queding).performClick();

		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(ElectricInfor.class.getName(), detail.getComponent().getClassName());
		assertEquals("9911", detail.getStringExtra("productid"));
		assertTrue(act.isFinishing());
	}
}
