/*
 * Fills grid cells of the points shop with each product's logo, name and score, reusing recycled
 * cells through a view holder.
 */
package com.bribetia.vv3c.shop;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lib.adapter.AdapterHelper;
import com.android.lib.utils.ImageLoaderUtil;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.SproductBean;

public class GridAdapter extends AdapterHelper<SproductBean> {
	
	ImageLoaderUtil imageLoder;

	public GridAdapter(Context context) {
		super(context);
		// One image loader is obtained per adapter and reused for every cell.
		imageLoder = ImageLoaderUtil.getImageLoader(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new cell is inflated and its views looked up once; recycled cells get them back from
		// the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.integration_shop_view_item, parent,false);
			holder = new ViewHolder();
			holder.tvProductName = (TextView)convertView.findViewById(R.id.tvProductName);
			holder.tvScore = (TextView)convertView.findViewById(R.id.tvScore);
			holder.ivLogo = (ImageView)convertView.findViewById(R.id.ivLogo);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		SproductBean spb = getItem(position);
		imageLoder.loader(spb.logo, holder.ivLogo);
		holder.tvProductName.setText(spb.productname);
		// The score is formatted into a string resource and parsed as HTML, so markup in that
		// resource styles the number.
		holder.tvScore.setText(Html.fromHtml(mContext.getString(R.string.integration_score_txt, spb.score)));
		
		return convertView;
	}

	private static class ViewHolder {
		TextView tvProductName, tvScore;
		ImageView ivLogo;
	}

}
