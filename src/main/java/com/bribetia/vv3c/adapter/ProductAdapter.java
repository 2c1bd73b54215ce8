/*
 * Binds Product items into item_product rows that show the name, the model, a rating bar and a
 * thumbnail loaded through the ImageLoader singleton. Recycled rows reuse the holder kept in the
 * view tag. The nested listener fades each thumbnail in only on the first successful load of its
 * URI in the process.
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
import com.bribetia.vv3c.bean.Product;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ProductAdapter  extends ArrayAdapter<Product>{
	
	//imageLoaderneed
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Uses progress_res as the loading placeholder and empty_img for an empty or failed thumbnail
	 * URL, caching images in memory and on disk.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.progress_res)
			.showImageForEmptyUri(R.drawable.empty_img).showImageOnFail(R.drawable.empty_img)
			.cacheInMemory(true).cacheOnDisc(true)
			.considerExifParams(true)
			.build();
	/**
	 * Created from the constructor's context and used to inflate each new row.
	 */
	public LayoutInflater listContainer;
	
	
	public ProductAdapter(Context mContext) {
		// The -1 resource is never inflated, because getView builds rows from item_product.
		super(mContext, -1);
		listContainer = LayoutInflater.from(mContext);
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView	listItemView;
		if(convertView == null){
			convertView = listContainer.inflate(R.layout.item_product, null);
			listItemView = new ListItemView();
			//init listitemview
			listItemView.logo = (ImageView)convertView.findViewById(R.id.product_img);
			listItemView.product_title=(TextView)convertView.findViewById(R.id.product_title);
			listItemView.product_content=(TextView)convertView.findViewById(R.id.product_content);
			listItemView.my_rating=(RatingBar)convertView.findViewById(R.id.my_rating);
			
			convertView.setTag(listItemView);
		}else{
			
			listItemView = (ListItemView)convertView.getTag();
		}
		// The item and its getThumb() must be non-null, since fields are read and trim is called
		// without checks.
		final Product bean= getItem(position);
		
		
		listItemView.product_title.setText(bean.getName());
		listItemView.product_content.setText(bean.getModel());
		// The rating is the constant 4 for every row; no product field feeds it.
		listItemView.my_rating.setRating(4);
		// Trimming keeps one cache and fade key per thumbnail whatever whitespace surrounds it.
		imageLoader.displayImage(bean.getThumb().trim(), listItemView.logo, options, animateFirstListener);
		
		

		
		return convertView;
		
	}
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and process-wide, shared by all ProductAdapter instances, with one entry added
		 * per distinct URI that loaded.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only a URI not seen before gets the 500 ms fade; later loads of it appear
				// without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	static class ListItemView{
		public ImageView logo;
		public TextView product_title;
		public TextView product_content;
		public RatingBar my_rating;
	}

}
