/*
 * Fills a grid with product categories, showing each one's name and logo. Logos load through
 * Universal Image Loader. A logo path not on the storage host gets UrlUtil.getRootImage()
 * prepended. AnimateFirstDisplayListener fades an image in only the first time its URI is shown.
 */
package com.bribetia.vv3c.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.Categorys;
import com.bribetia.vv3c.net.UrlUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ClassAdapter extends ArrayAdapter<Categorys> {
	private LayoutInflater listContainer;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Shows progress_res while loading and empty_img for an empty URI or a failed load. Images are
	 * cached in memory and on disk, and EXIF orientation is applied.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.progress_res)
			.showImageForEmptyUri(R.drawable.empty_img)
			.showImageOnFail(R.drawable.empty_img).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true).build();

	public ClassAdapter(Context mContext) {
		super(mContext, -1);
		listContainer = LayoutInflater.from(mContext);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.item_gv_machine, null);
			listItemView = new ListItemView();
			listItemView.logo = (ImageView) convertView
					.findViewById(R.id.it_img);
			listItemView.it_tv = (TextView) convertView
					.findViewById(R.id.it_tv);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		Categorys bean = getItem(position);
		listItemView.it_tv.setText(bean.getName());

		// 显示图片
		String img = bean.getLogo().trim();
		// Only logos already on the storage host are left as they are. Every other value is
		// treated as a relative path, so "cat/1.png" becomes getRootImage() followed by
		// "cat/1.png".
		if (!img.startsWith("http://oss-cn-hangzhou.aliyuncs.com/")) {
			img = UrlUtil.getRootImage() + img;
		}
		imageLoader.displayImage(img, listItemView.logo, options,
				animateFirstListener);
		return convertView;
	}

	static class ListItemView { // 自定义控件集合
		public ImageView logo;
		public TextView it_tv;
	}

	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		/**
		 * Static, so it is shared by every listener of this class. It records each URI once and is
		 * never cleared here, so a fade plays at most once per URI per process. Synchronized
		 * because load callbacks may arrive from image loader threads.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap means nothing to show, so no fade runs and the URI is not recorded.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades in over 500 ms; later displays of the same URI, such as cache hits
					// while scrolling, appear at once.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
