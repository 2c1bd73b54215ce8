/*
 * Robolectric tests of the product tools page and the manual viewer. The warranty test opens
 * product 3016's detail screen, goes to its tools page and follows the extension button to
 * ProductServiceActivity. It then checks that an order is recorded on the stub server while the
 * payment answers unpaid and the screen stays open. The manual tests start PdfActivity for product
 * 3003 with a given name and PDF address. A good address must leave a file starting with the PDF
 * header and a visible viewer; a failing one must leave no file once every download thread has
 * ended.
 */
package com.bribetia.vv3c.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.bribetia.stubserver.StubServer;
import com.bribetia.vv3c.AppRunner;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.Product;
import com.bribetia.vv3c.fragment.FragmentUtil;
import com.bribetia.vv3c.util.Strs;
import com.common.DownLoadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	/**
	 * Moves the pager to page 2 and waits until a FragmentUtil is attached, then returns its view,
	 * or null if none is found.
	 */
	private static View tools(ProductDetailActivity detail) throws Exception {
		((android.support.v4.view.ViewPager) detail.findViewById(R.id.main_pager)).setCurrentItem(2);
		AppRunner.idleUntil(() -> detail.getSupportFragmentManager().getFragments() != null
				&& detail.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FragmentUtil));
		for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
			if (f instanceof FragmentUtil) {
				return f.getView();
			}
		}
		return null;
	}

	@Test
	public void buyingAWarrantyExtensionReachesThePaymentWhichAnswersUnpaid() throws Exception {
		ProductPageTest.loggedInB();
		ProductDetailActivity detail = ProductPageTest.open("3016");
		AppRunner.idle(300);
		// Clears intents started while the detail screen loaded, so the next one is the purchase.
		shadowOf(detail).clearNextStartedActivities();
		tools(detail).findViewById(R.id.goyun).performClick();
		AppRunner.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent buy = shadowOf(detail).getNextStartedActivity();
		assertEquals(ProductServiceActivity.class.getName(), buy.getComponent().getClassName());

		ProductServiceActivity service = (ProductServiceActivity) AppRunner.start(ProductServiceActivity.class, buy);
		ListView lv = (ListView) service.findViewById(R.id.lv);
		((android.widget.CompoundButton) lv.getAdapter().getView(0, null, lv).findViewById(R.id.radio)).setChecked(true);
		// The order count before submitting lets the wait detect the order the submit adds.
		int orders = StubServer.start().stateB().orders.size();
		service.findViewById(R.id.btn_submit).performClick();
		AppRunner.idleUntil(() -> StubServer.start().stateB().orders.size() > orders);
		// The purchase must reach the server, and then the payment step shows the unavailable
		// toast.
		AppRunner.idleUntil(() -> "支付服务不可用".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!service.isFinishing());
	}

	/** Opens the manual screen for product 3003 under the given name and PDF address. */
	private static PdfActivity manual(String name, String pdf) throws Exception {
		// Logs the seeded B user in before the manual screen starts.
		ProductPageTest.loggedInB();
		Product p = new Product();
		p.setId("3003");
		p.setName(name);
		p.setPdf(pdf);
		return (PdfActivity) AppRunner.start(PdfActivity.class, new Intent().putExtra(Strs.KEY_product, p));
	}

	@Test
	public void theManualPdfDownloadsAndOpens() throws Exception {
		PdfActivity pdf = manual("manual-test", "http://mobile.shop.example/files/manual.pdf?id=3003");
		// The download is expected under external storage, in vv3cdownload/temp/pdf2, named after
		// the product name with .pdf.
		File file = new File(Environment.getExternalStorageDirectory(), "vv3cdownload/temp/pdf2/manual-test.pdf");
		AppRunner.idleUntil(() -> file.length() > 0);
		// ISO-8859-1 maps each byte to one char, so the binary file can be checked for the %PDF
		// header as text.
		assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("%PDF"));
		assertEquals(View.VISIBLE, pdf.findViewById(R.id.pdfview).getVisibility());
	}

	@Test
	public void aManualThatFailsToDownloadIsNotKept() throws Exception {
		manual("manual-missing", "http://mobile.shop.example/files/missing.pdf?id=3003");
		File file = new File(Environment.getExternalStorageDirectory(), "vv3cdownload/temp/pdf2/manual-missing.pdf");
		// Joins each DownLoadTask thread for up to 10 s, so the failed download has ended before
		// the file is checked.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof DownLoadTask) {
				t.join(10000);
			}
		}
		// The idle lets main-thread callbacks posted by the download run before the check.
		AppRunner.idle(100);
		assertFalse(file.exists());
	}
}
