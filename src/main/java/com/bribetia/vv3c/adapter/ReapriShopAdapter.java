/*
 * Binds repair shop beans to item_repari_shop rows showing name, address, a combined distance and
 * phone line, and a rating bar. Each row's views are found once when inflated and kept in a
 * ListItemView tag, so recycled rows skip findViewById.
 */
package com.bribetia.vv3c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.RepariShop;
import com.bribetia.vv3c.other.Interface;

public class ReapriShopAdapter extends ArrayAdapter<RepariShop> {

	private LayoutInflater listContainer;

	private Interface.OnMainPassBackListener mListener;

	public void setOnMainPassBackListener(Interface.OnMainPassBackListener listener) {
		mListener = listener;
	}

	public ReapriShopAdapter(Context mContext) {
		// The resource id passed here is never used, because getView inflates item_repari_shop
		// itself.
		super(mContext, -1);
		listContainer = LayoutInflater.from(mContext);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.item_repari_shop,
					null);
			listItemView = new ListItemView();
			listItemView.my_shopRating = (RatingBar) convertView.findViewById(R.id.my_shopRating);
			listItemView.txt_shopAddress = (TextView) convertView.findViewById(R.id.txt_shopAddress);
			listItemView.txt_shopAddress = (TextView) convertView.findViewById(R.id.txt_shopAddress);
			listItemView.txt_shopDistancePhone = (TextView) convertView.findViewById(R.id.txt_shopDistancePhone);
			listItemView.txt_shopName = (TextView) convertView.findViewById(R.id.txt_shopName);
			// This starting rating of 4 never shows once a row is bound, since every bind sets the
			// rating from the bean's grade.
			listItemView.my_shopRating.setRating(4);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		final RepariShop bean = getItem(position);
		// Builds one line: "距离 ", the distance, three spaces, then "电话" directly followed by the
		// phone, so distance 3 gives "距离 3   电话" and the phone digits.
		listItemView.txt_shopDistancePhone.setText("距离 "+bean.getDistance()+"   "+"电话"+bean.getPhone());
		listItemView.txt_shopName.setText(bean.getName()); 
		listItemView.txt_shopAddress.setText(bean.getAddress()); 
		listItemView.my_shopRating.setRating(bean.getGrade());
		return convertView;
	}
	/**
	 * Holder kept as the row's tag so a recycled row reuses its looked-up views.
	 */
	static class ListItemView { // 自定义控件集合
		public RatingBar my_shopRating ;
		public TextView txt_shopAddress ;
		public TextView txt_shopDistancePhone ;
		public TextView txt_shopName ;
	}


}
