/*
 * Renders comment rows with the author's nickname, the text, a like count, a post date and an
 * avatar. Liked comments show the highlighted heart in orange; others show the plain heart in
 * gray. Tapping the like count passes the comment id to an optional OnBackListener, and the host
 * decides what to do with it. Avatars load through Universal Image Loader and fade in on their
 * first display.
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
import com.bribetia.vv3c.bean.Commect;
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

public class CommectAdapter extends ArrayAdapter<Commect> {
	private LayoutInflater listContainer;
	/**
	 * May be null, in which case taps on the like count do nothing.
	 */
	private OnBackListener mBackListener;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * The default user icon is used while loading, for an empty URI and on failure, so a row never
	 * shows an unrelated image.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_user_nor)
			.showImageForEmptyUri(R.drawable.ic_user_nor)
			.showImageOnFail(R.drawable.ic_user_nor).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true).build();

	public CommectAdapter(Context mContext) {
		super(mContext, -1);
		listContainer = LayoutInflater.from(mContext);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.item_commect, null);
			listItemView = new ListItemView();
			listItemView.logo = (ImageView) convertView
					.findViewById(R.id.commect_logo);
			listItemView.title = (TextView) convertView
					.findViewById(R.id.commect_title);
			listItemView.content = (TextView) convertView
					.findViewById(R.id.commect_content);
			listItemView.isup = (TextView) convertView
					.findViewById(R.id.commect_isup);
			listItemView.time = (TextView) convertView
					.findViewById(R.id.commect_time);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		final Commect bean = getItem(position);
		listItemView.title.setText(bean.getNickname());
		listItemView.content.setText(bean.getContent());

		// Both branches append two spaces and the up count to the icon, so only the icon and the
		// colour differ between liked and not liked.
		if (bean.getIsup()) {
			listItemView.isup.setTextColor(getContext().getResources().getColor(
					R.color.orange));
			listItemView.isup.setText(getContext().getResources()
					.getString(R.string.ic_love_hl) + "  " + bean.getUp());
		} else {
			listItemView.isup.setTextColor(getContext().getResources().getColor(
					R.color.gray));
			listItemView.isup.setText(getContext().getResources()
					.getString(R.string.ic_love)
					+ "  "
					+ bean.getUp());
		}
		listItemView.isup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mBackListener != null) {
					mBackListener.onBack(bean.getId());
				}
			}
		});

		/** 日期毫秒 */
		long time = Long.parseLong(bean.getAddtime()) * 1000;
		System.out.println(time + " " + new Date().getTime());
		/** 实例化Date */
		Date mDate = new Date(time);
		/** 创建DateFormat */
		DateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
		/** 显示转换后的日期字符串 */
		listItemView.time.setText(df.format(mDate));

		// With no avatar, any pending load for this recycled ImageView is cancelled first, so an
		// earlier row's image cannot arrive later and overwrite the default icon.
		if (bean.getAvatar() != null && !bean.getAvatar().equals("")) {
			imageLoader.displayImage(bean.getAvatar().trim(),listItemView.logo, options, animateFirstListener);
		} else {
			imageLoader.cancelDisplayTask(listItemView.logo);
			listItemView.logo.setImageResource(R.drawable.ic_user_nor);
		}
		return convertView;
	}

	static class ListItemView { // 自定义控件集合
		public ImageView logo;
		public TextView title;
		public TextView content;
		public TextView isup;
		public TextView time;
	}

	/**
	 * Implemented by the host to act on a tapped comment id.
	 */
	public interface OnBackListener {
		public void onBack(String id);
	}

	public void setOnBackListener(OnBackListener passBack) {
		mBackListener = passBack;
	}

	/**
	 * Fades each image URI in only on its first display. The record is static, synchronized and
	 * never cleared here.
	 */
	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
