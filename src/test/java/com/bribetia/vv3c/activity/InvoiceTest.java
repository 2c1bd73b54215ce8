/*
 * Edits the invoice of product 3016 for user 501 with a camera photo and an amount, then checks
 * the server records both. It then opens Invoice_IndexFragment and expects its WebView to load a
 * URL that holds the uploaded picture's path.
 */
package com.bribetia.vv3c.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bribetia.stubserver.StubServer;
import com.bribetia.vv3c.AppRunner;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.Product;
import com.bribetia.vv3c.util.Strs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {

	/**
	 * Returns user 501's record for the given product, read under the state lock, or null if there
	 * is none.
	 */
	private static StubServer.BUserProduct machine(String productid) {
		synchronized (StubServer.start().stateB()) {
			return StubServer.start().stateB().userProducts.stream()
					.filter(u -> "501".equals(u.uid) && productid.equals(u.product_id)).findFirst().orElse(null);
		}
	}

	@Test
	public void editTheInvoiceWithAPhotoAndSeeItOnTheInvoicePage() throws Exception {
		ProductPageTest.loggedInB();
		InvoiceEditActivity edit = (InvoiceEditActivity) AppRunner.start(InvoiceEditActivity.class,
				new Intent().putExtra(Strs.KEY_productId, "3016"));
		// Waiting for the model label to fill ensures the form has loaded before the photo and the
		// amount are set.
		AppRunner.idleUntil(() -> ((TextView) edit.findViewById(R.id.txt_product_model)).getText().length() > 0);

		edit.findViewById(R.id.ticket_picture).performClick();
		Intent camera = shadowOf(edit).getNextStartedActivity();
		assertTrue(camera.getComponent().getClassName().endsWith("CameraActivity"));
		// the photo CameraHelper saved
		File dir = new File(edit.getFilesDir(), "pictures");
		dir.mkdirs();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, "IMG_invoice.jpg"));
		shadowOf(edit).receiveResult(camera, 4, null);
		((EditText) edit.findViewById(R.id.txt_money)).setText("2399");
		// The upload count is taken before submit so the wait can require a new upload as well as
		// the saved amount.
		int uploads = StubServer.start().stateB().uploads.size();
		edit.findViewById(R.id.btn_submit).performClick();
		AppRunner.idleUntil(() -> StubServer.start().stateB().uploads.size() > uploads && "2399".equals(machine("3016").money));
		String picture = machine("3016").ticket_picture;
		assertTrue(picture.contains("/upload/"));

		// The Product passed to the invoice page carries only an id and a name.
		Product p = new Product();
		p.setId("3016");
		p.setName("洗衣机");
		Invoice_IndexFragment page = (Invoice_IndexFragment) AppRunner.start(Invoice_IndexFragment.class,
				new Intent().putExtra(Strs.KEY_product, p));
		WebView web = (WebView) page.findViewById(R.id.my_web);
		// The page must load a URL containing the stored ticket_picture path, which ties what is
		// shown to the edited record.
		AppRunner.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null && shadowOf(web).getLastLoadedUrl().contains(picture));
	}
}
