/*
 * Inflates the map_market layout into this LinearLayout and shows a shop's name and address in its
 * two labels, which SetText fills. The navigation button gets a click listener whose body is
 * empty.
 */
package com.bribetia.vv3c.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetia.vv3c.R;

public class MapMark extends LinearLayout {
	private TextView txt_shopName;
	private TextView txt_shopAddress;
	private double Latitude, Longitude;

	public MapMark(Context context) {
		this(context, null);
	}

	public MapMark(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated views directly to this layout, which is
		// why findViewById below can find them.
		mInflater.inflate(R.layout.map_market, this);
		txt_shopName = (TextView) findViewById(R.id.txt_shopName);
		txt_shopAddress = (TextView) findViewById(R.id.txt_shopAddress);
		findViewById(R.id.btn_daohang).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
	}

	public void SetText(String str_shopName, String str_address) {
		txt_shopAddress.setText(str_address);
		txt_shopName.setText(str_shopName);
	}
}
