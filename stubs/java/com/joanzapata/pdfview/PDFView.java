/*
 * Small working replacement for the PDF viewer widget (a native renderer, not rebuilt): a
 * FrameLayout with an ImageView that shows one page rendered with android.graphics.pdf.PdfRenderer
 * (API 21+), scaled to the view's width. fromAsset takes the absolute file path the callers pass;
 * fromFile takes a File. load() posts to the main thread, because callers may call it from a
 * download thread. If the file cannot be rendered, nothing is shown. The minimap and swipe
 * options are accepted and ignored: only one page is shown.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;

public class PDFView extends FrameLayout {

	private final ImageView pageView;

	public PDFView(Context context) {
		this(context, null);
	}

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pageView = new ImageView(context);
		pageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The callers pass a file path here, not an asset name. */
	public Configurator fromAsset(String assetOrPath) {
		return new Configurator(new File(assetOrPath));
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	public class Configurator {
		private final File file;
		private int defaultPage = 1;

		Configurator(File file) {
			this.file = file;
		}

		/** 1-based page to show. */
		public Configurator defaultPage(int page) {
			defaultPage = page;
			return this;
		}

		public Configurator showMinimap(boolean show) {
			return this;
		}

		public Configurator enableSwipe(boolean enable) {
			return this;
		}

		public void load() {
			final int page = defaultPage;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					pageView.setImageBitmap(render(file, page));
				}
			});
		}
	}

	/** Renders one page on white, or returns null when that is not possible. */
	private Bitmap render(File file, int page) {
		if (Build.VERSION.SDK_INT < 21 || !file.isFile()) {
			return null;
		}
		ParcelFileDescriptor fd = null;
		PdfRenderer renderer = null;
		try {
			fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			renderer = new PdfRenderer(fd);
			if (renderer.getPageCount() == 0) {
				return null;
			}
			int index = Math.max(0, Math.min(page - 1, renderer.getPageCount() - 1));
			PdfRenderer.Page p = renderer.openPage(index);
			try {
				int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
				int height = Math.max(1, width * p.getHeight() / Math.max(1, p.getWidth()));
				Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(Color.WHITE);
				p.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
				return bitmap;
			} finally {
				p.close();
			}
		} catch (Exception | LinkageError e) {
			// not a readable PDF, or no renderer (e.g. under a JVM test)
			return null;
		} finally {
			if (renderer != null) {
				renderer.close();
			}
			try {
				if (fd != null) {
					fd.close();
				}
			} catch (Exception ignored) {
			}
		}
	}
}
