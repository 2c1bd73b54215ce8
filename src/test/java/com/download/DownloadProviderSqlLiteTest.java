/*
 * Saves one finished download task through the SQLite provider, reads it back by source id through
 * the manager, deletes it and checks that a lookup by id then gives null. It then checks that the
 * library's LoadingView carries the app's layout id and shows a string resource in its message
 * view.
 */
package com.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.android.lib.app.LoadingView;
import com.bribetia.vv3c.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class DownloadProviderSqlLiteTest {

	@Test
	public void storesATaskAndReadsItBack() {
		Context ctx = RuntimeEnvironment.getApplication();
		DownloadManager manager = new DownloadManager(ctx, DownloadConfig.getDefaultDownloadConfig(ctx));
		DownloadProviderSqlLite provider = DownloadProviderSqlLite.getInstance(manager);
		DownloadTask task = new DownloadTask();
		task.setUrl("http://api.example:8001/pdf/manual.pdf");
		// The id comes from the default config's creator; the length check below expects 32
		// characters.
		task.setTid(manager.getConfig().getCreator().createId(task));
		task.setName("说明书");
		task.setSrcId("2001");
		task.setMimeType("pdf");
		task.setDownloadTotalSize(2048);
		task.setStatus(DownloadTask.STATUS_FINISHED);
		provider.saveDownloadTask(task);

		// The lookup goes through the manager, not the provider, so it only passes if both read
		// the same store.
		DownloadTask back = manager.findDownloadTaskBySrcId("2001");
		assertEquals(task.getTid(), back.getTid());
		assertEquals(32, back.getTid().length());
		assertEquals("说明书", back.getName());
		assertEquals(2048, back.getDownloadTotalSize());
		assertEquals(DownloadTask.STATUS_FINISHED, back.getStatus());
		provider.deleteDownloadTask(back);
		// After the delete, a lookup by the same id gives null.
		assertNull(manager.findDownloadTaskById(task.getTid()));

		// The generated R and the resource APK: the lib's loading view inflates its layout.
		LoadingView loading = new LoadingView(ctx);
		assertEquals(R.id.loadLayout, loading.getId());
		// The message is given as a resource id; the next line compares the shown text with that
		// string resolved by the context.
		loading.setMessage(R.string.please_wait);
		assertEquals(ctx.getString(R.string.please_wait), ((android.widget.TextView) loading.findViewById(R.id.load_msg_id)).getText().toString());
	}
}
