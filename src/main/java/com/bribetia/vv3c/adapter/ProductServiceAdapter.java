/*
 * Shows a single-choice list of product services, each row a name and a radio button, and reports
 * the picked service id to the ProductServiceSelect given to the constructor. The chosen id lives
 * in the adapter field type rather than in any view, and getView redraws every row's check from
 * it. Checking a row stores its id there and calls select with it.
 */
package com.bribetia.vv3c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.ProductService;

public class ProductServiceAdapter extends ArrayAdapter<ProductService> {

	private LayoutInflater listContainer;
	/**
	 * Id of the last checked service; on each bind, a row is shown checked when its bean id equals
	 * this value.
	 */
	private String type = "";
	
	public ProductServiceSelect mListen;

	public ProductServiceAdapter(Context mContext,ProductServiceSelect listen) {
		// The resource id passed here is never inflated by ArrayAdapter, because getView is
		// overridden and builds rows from item_product_service itself.
		super(mContext, -1);
		listContainer = LayoutInflater.from(mContext);
		mListen = listen;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.item_product_service,
					null);
			listItemView = new ListItemView();
			listItemView.product_service_name = (TextView) convertView.findViewById(R.id.product_service_name);
			listItemView.radio = (RadioButton) convertView.findViewById(R.id.radio);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		final ProductService bean = getItem(position);
		listItemView.product_service_name.setText(bean.getName()); 
		// Rows are recycled, so the checked state is set again on every bind from the stored id
		// rather than kept on the view, after the recycled row's old listener is dropped.
		listItemView.radio.setOnCheckedChangeListener(null);
		if(type.equals(bean.getId())){
			listItemView.radio.setChecked(true);
		}else{
			listItemView.radio.setChecked(false);
		}
		
		 listItemView.radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  
		       @Override  
		       public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {  
		           // Only a check reports a choice; an uncheck is ignored, so type keeps the last
		           // checked id.
		           if(isChecked) {  
		        	   type = bean.getId();
		        	   mListen.select(bean.getId());
		           }  
		       }  
		 });  
		return convertView;
	}
	static class ListItemView { // 自定义控件集合
		public TextView product_service_name ;
		public RadioButton radio ;
	}
	
	/**
	 * 自定义监听
	 */
	public static interface ProductServiceSelect {
		/**
		 * Receives the id of the service that was just checked.
		 */
		public void select(String type);
	}


}
