/*
 * Lists Brand items as single-text rows in item_hot_brand, filling each row from getCn_name(), and
 * reuses recycled rows through a holder kept in the view tag.
 */
package com.bribetia.vv3c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.Brand;

public class HotBrandAdapter extends ArrayAdapter<Brand> {
	
	private LayoutInflater listContainer;
	
	public HotBrandAdapter(Context mContext) {
		// The -1 resource id is unused, because getView inflates item_hot_brand itself.
		super(mContext, -1);
		
		listContainer = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView	listItemView;
		if(convertView == null){
			convertView = listContainer.inflate(R.layout.item_hot_brand, null);
			listItemView = new ListItemView();
			//init listitemview
			listItemView.hot_brand_name = (TextView)convertView.findViewById(R.id.hot_brand_name);

			convertView.setTag(listItemView);
		}else{
			
			listItemView = (ListItemView)convertView.getTag();
		}
		final Brand bean= getItem(position);
		
		// The value at this position must be a non-null Brand, since getCn_name is called on it
		// without a check.
		listItemView.hot_brand_name.setText(bean.getCn_name());

		
		
		return convertView;
		
	}

	static class ListItemView{
		public TextView hot_brand_name;
	}
}
