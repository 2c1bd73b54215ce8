/*
 * Fills grid cells from Machine items, showing each product name and an image loaded through
 * ImageLoader. A null item is drawn as an add cell with the ic_add drawable and a fixed label.
 * Cells are recycled through the holder kept in the view tag. The nested listener fades an image
 * in on the first successful load of each URI.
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

public class MyMachineAdapter extends ArrayAdapter<Machine> {
	
	//imageLoaderneed
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Shows progress_res while an image loads and empty_img for an empty or failed URL, with
	 * images cached in memory and on disk.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.progress_res)
			.showImageForEmptyUri(R.drawable.empty_img).showImageOnFail(R.drawable.empty_img)
			.cacheInMemory(true).cacheOnDisc(true)
			.considerExifParams(true)
			.build();
	
	private LayoutInflater listContainer;
	
	public MyMachineAdapter(Context mContext) {
		// The -1 resource is never inflated, because getView builds cells from item_gv_machine.
		super(mContext, -1);
		listContainer = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView	listItemView;
		// The first bind of a cell inflates it and stores the looked-up views in the tag; recycled
		// cells read them back instead.
		if(convertView == null){
			convertView = listContainer.inflate(R.layout.item_gv_machine, null);
			listItemView = new ListItemView();
			//init listitemview
			listItemView.typename=(TextView)convertView.findViewById(R.id.it_tv);
			
			listItemView.logo = (ImageView)convertView.findViewById(R.id.it_img);
			convertView.setTag(listItemView);
		}else{
			
			listItemView = (ListItemView)convertView.getTag();
		}
		Machine bean= getItem(position);
		// A null entry is the add tile, so it gets the ic_add drawable and a fixed label instead
		// of machine data.
		if(bean==null){
			listItemView.logo.setImageResource(R.drawable.ic_add);
			listItemView.typename.setText("添加电器");
		}else{
			String productname = bean.getProductname();
			String imgUrl = bean.getImage();
			listItemView.typename.setText(productname);
			// This is the same singleton as the imageLoader field. getImage() is passed untrimmed
			// here, and an empty URL shows empty_img as set by showImageForEmptyUri.
			ImageLoader.getInstance().displayImage(imgUrl, 
					listItemView.logo,
					options, 
					animateFirstListener);
			
		}

		
		
		return convertView;
		
	}
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so every MyMachineAdapter shares one list for the whole process, with one entry
		 * added per distinct URI that loaded.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only a URI not yet recorded gets the 500 ms fade; repeat loads, such as cache
				// hits on recycled cells, appear at once.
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
		public TextView typename;
		public LinearLayout add;
	}
}
