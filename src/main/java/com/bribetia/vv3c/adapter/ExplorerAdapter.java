/*
 * Turns each Explore item into a list row that shows its title, a date built from its add time and
 * a cover image. Inflated rows are reused through a ListItemView holder kept in each view's tag.
 * Covers load through the shared ImageLoader singleton using the options below.
 * AnimateFirstDisplayListener fades a cover in only the first time its URI finishes loading.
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
import com.bribetia.vv3c.bean.Explore;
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

public class ExplorerAdapter extends ArrayAdapter<Explore> {
	
	//imageLoaderneed
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Shows progress_res while an image loads and empty_img for an empty URI or a failed load;
	 * loaded images are cached both in memory and on disk.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.progress_res)
			.showImageForEmptyUri(R.drawable.empty_img).showImageOnFail(R.drawable.empty_img)
			.cacheInMemory(true).cacheOnDisc(true)
			.considerExifParams(true)
			.build();
	
	private LayoutInflater listContainer;
	public ExplorerAdapter(Context mContext) {
		// The resource id of -1 is never used for inflation, because getView is overridden and
		// inflates item_discover itself.
		super(mContext, -1);
		listContainer = LayoutInflater.from(mContext);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView	listItemView;
		// With no recycled row to reuse, the layout is inflated once and its child views are
		// looked up and stored in the tag, so later binds of the same row skip findViewById.
		if(convertView == null){
			convertView = listContainer.inflate(R.layout.item_discover, null);
			listItemView = new ListItemView();
			//init listitemview
			listItemView.logo = (ImageView)convertView.findViewById(R.id.discover_logo);
			listItemView.discover_title=(TextView)convertView.findViewById(R.id.discover_title);
			listItemView.discover_content=(TextView)convertView.findViewById(R.id.discover_content);
			listItemView.discover_note=(TextView)convertView.findViewById(R.id.discover_note);
			listItemView.discover_time=(TextView)convertView.findViewById(R.id.discover_time);
			listItemView.my_rating=(RatingBar)convertView.findViewById(R.id.my_rating);
			
			convertView.setTag(listItemView);
		}else{
			
			listItemView = (ListItemView)convertView.getTag();
		}
		final Explore bean= getItem(position);
		
		
		listItemView.discover_title.setText(bean.getTitle());
		// The content view is hidden on every bind, so no row shows it whatever the item holds.
		listItemView.discover_content.setVisibility(View.GONE);
		// addtime is read as whole seconds and scaled to milliseconds for Date, so "1400000000"
		// becomes 1400000000000; a value that is not a decimal long makes parseLong throw out of
		// getView.
		long time = Long.parseLong(bean.getAddtime()) * 1000;
		System.out.println(time+" "+new Date().getTime());
		Date mDate = new Date(time);
		 DateFormat df=new SimpleDateFormat("yyyy年MM月dd日");
		
		listItemView.discover_time.setText(df.format(mDate));
		// The cover source is trimmed so that surrounding whitespace does not change the URI used
		// as the cache and fade key; getCover() and its source must be non-null.
		imageLoader.displayImage(bean.getCover().getSrc().trim(), listItemView.logo, options, animateFirstListener);
		
		
		return convertView;
		
	}

	/**
	 * The URI list is static, so it is shared by every ExplorerAdapter and lasts for the process.
	 * It only grows, by one entry per distinct URI that loaded successfully.
	 */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Later loads of the same URI, including cache hits when a row is recycled, skip
				// the 500 ms fade and show the bitmap directly.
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
		public TextView discover_title;
		public TextView discover_content;
		public TextView discover_note;
		public TextView discover_time;
		public RatingBar my_rating;
	}
}
