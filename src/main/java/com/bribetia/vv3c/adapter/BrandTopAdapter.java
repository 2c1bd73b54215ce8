/*
 * Adapter for a grid of brands. It inflates one item layout per row, reuses rows through a view
 * holder kept in the tag, and fills each row with the brand's Chinese name and logo. Relative logo
 * paths are joined to UrlUtil.getRootImage() before being handed to the shared image loader.
 */
package com.bribetia.vv3c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.Brand;
import com.bribetia.vv3c.net.UrlUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * 热门品牌格子: 每项显示品牌 logo 和中文名 (item_brand_top)
 */
public class BrandTopAdapter extends ArrayAdapter<Brand> {

	private LayoutInflater listContainer;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new ClassAdapter.AnimateFirstDisplayListener();
	/**
	 * Loading shows a progress image; an empty or failed logo shows the empty placeholder.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.progress_res)
			.showImageForEmptyUri(R.drawable.empty_img)
			.showImageOnFail(R.drawable.empty_img).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true).build();

	public BrandTopAdapter(Context mContext) {
		// -1 is never inflated because getView supplies every row.
		super(mContext, -1);
		listContainer = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView;
		// A recycled row already carries its holder in the tag, so the view lookups run only when
		// a row is first inflated.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.item_brand_top, null);
			listItemView = new ListItemView();
			listItemView.logo = (ImageView) convertView.findViewById(R.id.brand_logo);
			listItemView.note = (TextView) convertView.findViewById(R.id.brand_top_note);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		Brand bean = getItem(position);
		listItemView.note.setText(bean.getCn_name());

		// 显示logo; 相对地址补上图片服务器
		String img = bean.getBrand_logo();
		// Example: "/logo/a.png" loses its leading slash and becomes the image root plus
		// "logo/a.png". Anything starting with http, including https, is used as is. A blank logo
		// trims to an empty string and gets the empty-URI placeholder.
		if (img != null) {
			img = img.trim();
			if (img.length() > 0 && !img.startsWith("http")) {
				if (img.startsWith("/")) {
					img = img.substring(1);
				}
				img = UrlUtil.getRootImage() + img;
			}
		}
		imageLoader.displayImage(img, listItemView.logo, options, animateFirstListener);
		return convertView;
	}

	static class ListItemView { // 自定义控件集合
		public ImageView logo;
		public TextView note;
	}
}
