/*
 * Adapter for search results in which each row is a single TextView showing the product name. Type
 * 2 entries get a tinted background and a leading icon, and all others get a white background with
 * no icon. Rows are recycled through a holder stored as the view's tag.
 */
package com.bribetia.vv3c.electric;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.lib.adapter.AdapterHelper;
import com.android.lib.os.VersionUtils;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.SearchProductBean;

/**
 * 
 * 搜索结果集adapter.
 *
 */
public class ElectricSearchAdapter extends AdapterHelper<SearchProductBean>{
	
	private static class HodlerView{
		TextView item;
	}
	
	
	/**
	 * Loaded once in the constructor and shared by every type 2 row.
	 */
	private Drawable leftDra;
	
	/**
	 * 初始化参数
	 */
	public ElectricSearchAdapter(Context context) {
		super(context);
		leftDra = VersionUtils.getDrawable(context, R.drawable.icon_baikelist_normal);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HodlerView holder;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.search_textview_item, null);
			holder = new HodlerView();
			// The inflated root is itself the TextView, so the holder keeps it directly.
			holder.item = (TextView) convertView;
			convertView.setTag(holder);
		} else {
			holder = (HodlerView) convertView.getTag();
		}
		
		SearchProductBean bean = getItem(position);
		if (bean != null) {
			holder.item.setText(bean.productname);
			// Both branches set the background and the drawable, so a recycled row of the other
			// type never keeps a stale icon or colour.
			if (bean.type == 2) {
				holder.item.setBackgroundResource(R.color.c_baike_list);
				holder.item.setCompoundDrawablesRelativeWithIntrinsicBounds(leftDra, null, null, null);
			} else {
				holder.item.setBackgroundResource(R.color.white);
				holder.item.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
			}
		}
		return convertView;
	}
}
