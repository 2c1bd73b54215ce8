/*
 * Shows machines as cells with an image, a name and an experience badge, using item_tiyan_machine.
 * A null item stands for an "add appliance" cell, drawn with ic_add, the text 添加电器 and no badge.
 * Other cells take the name and image URL from the Machine bean and load the image through
 * ImageLoader, fading it in only the first time each URL appears. Views are found once per
 * inflated cell and kept in a ListItemView tag.
 */
package com.bribetia.vv3c.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.Machine;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TiyanMachineAdapter extends ArrayAdapter<Machine> {

	private LayoutInflater listContainer;
	
	public TiyanMachineAdapter(Context mContext) {
		// The resource id passed here is never used, because getView inflates the cell layout
		// itself.
		super(mContext, -1);
		listContainer = LayoutInflater.from(mContext);
	}


	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Shows progress_res while loading and empty_img for an empty URI or a failed load, caching
	 * bitmaps in memory and on disk.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.progress_res) // resource or drawable
			.showImageForEmptyUri(R.drawable.empty_img) // resource or drawable
			.showImageOnFail(R.drawable.empty_img) // resource or drawable
			.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
			.build();
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.item_tiyan_machine, null);
			listItemView = new ListItemView();
			listItemView.typename = (TextView) convertView.findViewById(R.id.it_tv);
			listItemView.logo = (ImageView) convertView.findViewById(R.id.it_img);
			listItemView.tiyan = (ImageView) convertView.findViewById(R.id.img_tiyan);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		Machine bean = getItem(position);
		// Callers put a null item into the adapter to get the add cell, so its position is
		// wherever that null was inserted.
		if(bean == null){//添加
			listItemView.logo.setImageResource(R.drawable.ic_add);
			listItemView.typename.setText("添加电器");
			// Badge visibility is set in both branches because a recycled cell may switch between
			// the add cell and a machine cell.
			listItemView.tiyan.setVisibility(View.GONE);
		}else{
			listItemView.tiyan.setVisibility(View.VISIBLE);
			String productname = bean.getProductname();
			String imgUrl = bean.getImage();
			listItemView.typename.setText(productname);
			// getInstance returns the same loader as the imageLoader field.
			ImageLoader.getInstance().displayImage(imgUrl,listItemView.logo,options,animateFirstListener);
		}
		return convertView;
	}
	static class ListItemView { // 自定义控件集合
		public TextView typename ;//标题
		public ImageView logo;// 显示图
		public ImageView tiyan;// 体验
		public LinearLayout add;// 添加
	}
	
	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Each nested listener class has its own static list, so a URL already faded in by another
		 * adapter still fades the first time it appears here.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The first finished load of a URI fades in over 500 ms and is recorded; later
				// loads of that URI appear without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
