/*
 * Holds a context and an image URL until show() is called. show() posts one Runnable to the main
 * looper, and that Runnable builds a new full-screen Dialog on each call, hands the URL to the
 * shared ImageLoader with the options below, and shows the dialog while the image may still be
 * loading.
 */
package com.bribetia.vv3c.uiview;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bribetia.vv3c.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 全屏看大图（view_bigimage_dialog），点图片关闭。
 * 调用方在网页的 JS 桥线程里 show()，所以对话框在主线程上建立和显示。
 */
public class BigImageDialog {
	private Context context;
	private String imageUrl;

	/**
	 * While the image is fetched, the progress_res drawable is shown. empty_img covers both an
	 * empty URL and a failed load. Results are cached in memory and on disk, and EXIF orientation
	 * is applied.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.progress_res)
			.showImageForEmptyUri(R.drawable.empty_img)
			.showImageOnFail(R.drawable.empty_img)
			.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
			.build();

	public BigImageDialog(Context context, String imageUrl) {
		this.context = context;
		this.imageUrl = imageUrl;
	}

	public void show() {
		// Because the work is posted, a call made on the main thread also runs later, after the
		// current message has finished.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				final Dialog dialog = new Dialog(context,
						android.R.style.Theme_Black_NoTitleBar_Fullscreen);
				dialog.setContentView(R.layout.view_bigimage_dialog);
				ImageView big_iamge = (ImageView) dialog.findViewById(R.id.big_iamge);
				big_iamge.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				// displayImage returns at once, and the loading placeholder stays until the fetch
				// ends.
				ImageLoader.getInstance().displayImage(imageUrl, big_iamge, options);
				dialog.show();
			}
		});
	}
}
