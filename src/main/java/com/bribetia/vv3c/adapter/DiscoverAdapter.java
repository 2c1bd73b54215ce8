/*
 * Renders discover list rows with a title, tips text as the body, a post date and an icon image.
 * The date comes from addtime, which is stored in seconds. The icon loads through Universal Image
 * Loader and fades in only on the first display of each URI. Rows are recycled through the
 * ListItemView holder kept in the view's tag.
 */
package com.bribetia.vv3c.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.Discover;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class DiscoverAdapter extends ArrayAdapter<Discover> {
	private LayoutInflater listContainer;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * progress_res shows while loading and empty_img for an empty URI or a failed load. Images are
	 * cached in memory and on disk, and EXIF orientation is applied.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.progress_res)
			.showImageForEmptyUri(R.drawable.empty_img)
			.showImageOnFail(R.drawable.empty_img).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true).build();

	public DiscoverAdapter(Context mContext) {
		super(mContext, -1);
		listContainer = LayoutInflater.from(mContext);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		// Each row is inflated once and its views are looked up once; recycled rows reuse the
		// holder stored in the tag.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.item_discover, null);
			listItemView = new ListItemView();
			listItemView.logo = (ImageView) convertView
					.findViewById(R.id.discover_logo);
			listItemView.discover_title = (TextView) convertView
					.findViewById(R.id.discover_title);
			listItemView.discover_content = (TextView) convertView
					.findViewById(R.id.discover_content);
			listItemView.discover_note = (TextView) convertView
					.findViewById(R.id.discover_note);
			listItemView.discover_time = (TextView) convertView
					.findViewById(R.id.discover_time);
			listItemView.my_rating = (RatingBar) convertView
					.findViewById(R.id.my_rating);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		Discover bean = getItem(position);
		listItemView.discover_title.setText(bean.getTitle());
		// The body line shows the tips field, not a separate content field.
		listItemView.discover_content.setText(bean.getTips());
		/** 日期毫秒 */
		long time = Long.parseLong(bean.getAddtime()) * 1000;
		System.out.println(time + " " + new Date().getTime());
		/** 实例化Date */
		Date mDate = new Date(time);
		/** 创建DateFormat */
		DateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
		/** 显示转换后的日期字符串 */
		listItemView.discover_time.setText(df.format(mDate));

		// The icon is only trimmed and gets no root prefix, unlike the category logos. Whatever
		// the server sends is loaded as given.
		imageLoader.displayImage(bean.getIcon().trim(), listItemView.logo,options, animateFirstListener);
		return convertView;
	}

	static class ListItemView { // 自定义控件集合
		public ImageView logo;
		public TextView discover_title;
		public TextView discover_content;
		public TextView discover_note;
		public TextView discover_time;
		public RatingBar my_rating;
	}

	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		/**
		 * Static and shared by every listener of this class. It grows by one entry per distinct
		 * URI and is never cleared here, so a URI fades in at most once per process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// The 500 ms fade plays only for a non-null bitmap whose URI has not been
					// displayed before.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
