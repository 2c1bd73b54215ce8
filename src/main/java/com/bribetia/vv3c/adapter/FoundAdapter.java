/*
 * Binds Explore items into item_explore rows: a title, one summary line and a cover image loaded
 * through the ImageLoader singleton. The summary line holds a category label, the like count and
 * the comment count. Rows are recycled through a ListItemView held in each view's tag.
 * AnimateFirstDisplayListener fades a cover in only on its URI's first successful load.
 */
package com.bribetia.vv3c.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.Explore;
import com.bribetia.vv3c.uiview.EduSohoIconView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FoundAdapter extends ArrayAdapter<Explore> {
	
	//imageLoaderneed
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Uses a placeholder while an image loads and empty_img for empty or failed URIs, with memory
	 * and disk caching.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.progress_res)
			.showImageForEmptyUri(R.drawable.empty_img).showImageOnFail(R.drawable.empty_img)
			.cacheInMemory(true).cacheOnDisc(true)
			.considerExifParams(true)
			.build();
	 
	private Activity mActivity;
	private LayoutInflater listContainer;
	public FoundAdapter(Activity mContext) {
		// The -1 resource is never inflated by the base class, because getView builds rows from
		// item_explore.
		super(mContext, -1);
		mActivity=mContext;
		listContainer = LayoutInflater.from(mContext);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView	listItemView;
		if(convertView == null){
			convertView = listContainer.inflate(R.layout.item_explore, null);
			listItemView = new ListItemView();
			//init listitemview
			listItemView.logo = (ImageView)convertView.findViewById(R.id.it_img);
			listItemView.it_tv=(TextView)convertView.findViewById(R.id.it_tv);
			listItemView.it_note=(EduSohoIconView)convertView.findViewById(R.id.it_note);
			
			convertView.setTag(listItemView);
		}else{
			listItemView = (ListItemView)convertView.getTag();
		}
		final Explore bean= getItem(position);
		// When the item is null, none of the row's views are updated, so a recycled row keeps what
		// it last showed.
		if(bean!=null){
			listItemView.it_tv.setText(bean.getTitle());
			
			String type = "";
			// Maps the type code to a fixed label: "0", "1" and "2" each have their own, and every
			// other value, an empty string included, falls to the last label. getType must be
			// non-null. For example, type "2" picks the third label.
			if(bean.getType().equals("0")){
				type = "新鲜事";
			}else if(bean.getType().equals("1")){
				type = "好奇心";
			}else if(bean.getType().equals("2")){
				type = "造物者";
			}else{
				type = "百科";
			}
			String ic_fav=getContext().getResources().getString(R.string.ic_fav);
			String ic_talk=getContext().getResources().getString(R.string.ic_talk);
			// Built as the label, eight spaces, the ic_fav string, the up count, three spaces, the
			// ic_talk string and the comment count. With 12 ups and 3 comments it reads label,
			// ic_fav 12, ic_talk 3.
			listItemView.it_note.setText(type+"        "+ic_fav+" "+bean.getUp()+"   "+ic_talk+" "+bean.getComment_num());
			// Trimming keeps the cache and fade key the same whatever whitespace surrounds the
			// source.
			imageLoader.displayImage(bean.getCover().getSrc().trim(), listItemView.logo, options, animateFirstListener);
		}
		return convertView;
		
	}

	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so it is shared across all FoundAdapter instances, and it grows by one entry per
		 * distinct URI that loads.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
	static class ListItemView{
		public ImageView logo;
		public TextView it_tv;
		public EduSohoIconView it_note;
		
	}
}
