package com.bribetia.vv3c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.Search;

/**
 * Adapter that shows one name per search result.
 */
public class SearchAdapter extends ArrayAdapter<Search> {

	private LayoutInflater listContainer;



	public SearchAdapter(Context mContext) {
		// The resource id -1 is never used, because getView inflates its own layout.
		super(mContext, -1);
		listContainer = LayoutInflater.from(mContext);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.item_search,
					null);
			listItemView = new ListItemView();
			listItemView.hot_brand_name = (TextView) convertView.findViewById(R.id.hot_brand_name); 
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		final Search bean = getItem(position);
		// The name is set on every bind, so recycled rows show the current item.
		listItemView.hot_brand_name.setText(bean.getName());
		return convertView;
	}
	static class ListItemView { // 自定义控件集合
		public TextView hot_brand_name ;
	}


}
