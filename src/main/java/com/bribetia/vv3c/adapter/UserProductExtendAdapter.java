/*
 * Lists the user's products with a thumbnail, display name and model, using item_product_extend.
 * The constructor builds an ActionUtil2 whose reply callback calls the OnMainPassBackListener when
 * rs is "1" and otherwise toasts the reply's tips. Thumbnails go through the shared ImageLoader
 * with display options set once per adapter, and AnimateFirstDisplayListener fades each URL in
 * only the first time it loads. Each row's views are found once on inflation and kept in a
 * ListItemView tag.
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
import android.widget.Toast;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.bean.Product;
import com.bribetia.vv3c.net.ActionUtil2;
import com.bribetia.vv3c.other.Interface;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class UserProductExtendAdapter extends ArrayAdapter<Product> {

	private LayoutInflater listContainer;

	/**
	 * Called on an "rs 1" reply; while null, a success has no visible effect.
	 */
	private Interface.OnMainPassBackListener mListener;

	public void setOnMainPassBackListener(Interface.OnMainPassBackListener listener) {
		mListener = listener;
	}

	public UserProductExtendAdapter(Context mContext) {
		// The resource id passed here is never used, because getView inflates the row layout
		// itself.
		super(mContext, -1);
		listContainer = LayoutInflater.from(mContext);
		mActionUtil = new ActionUtil2(mContext);
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {

			@Override
			public void passBack(BaseModel2 model) {
				// Success means rs is exactly "1"; any other value shows the server's tips in a
				// short toast.
				if (model.getRs().equals("1")) {
					if (mListener != null) {
						mListener.mainPassBack();
					}
				} else {
					Toast.makeText(getContext(), model.getTips(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}



	private ActionUtil2 mActionUtil;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Shows progress_res while loading and empty_img for an empty URI or a failed load; bitmaps
	 * are cached in memory and on disk, and EXIF orientation is taken into account.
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
			convertView = listContainer.inflate(R.layout.item_product_extend,
					null);
			listItemView = new ListItemView();
			// These ids are looked up in item_product_extend, so that layout must define
			// repair_logo, repair_title and repair_model.
			listItemView.logo = (ImageView) convertView.findViewById(R.id.repair_logo);
			listItemView.title = (TextView) convertView.findViewById(R.id.repair_title);
			listItemView.model = (TextView) convertView.findViewById(R.id.repair_model);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		final Product bean = getItem(position);
		listItemView.title.setText(bean.getShow_name());
		listItemView.model.setText(bean.getModel());
		// The thumb URL is trimmed before loading, so surrounding whitespace does not change the
		// request; getThumb must not return null here.
		imageLoader.displayImage(bean.getThumb().trim(), listItemView.logo,
				options,animateFirstListener);
		return convertView;
	}
	static class ListItemView { // 自定义控件集合
		public ImageView logo;
		public TextView title ;
		public TextView model ;
	}

	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so shared by every adapter of this class and only growing, one entry per
		 * distinct URL that finished loading.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// With a non-null bitmap, a URI not yet recorded fades in over 500 ms and is
				// added; its next load, such as after scrolling back, shows without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
