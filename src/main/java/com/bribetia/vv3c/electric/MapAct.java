package com.bribetia.vv3c.electric;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.lib.app.BaseActivity;
import com.android.lib.utils.StringUtils;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.RepairInfoBean;

/**
 * 维修点位置: shows the repair point's name, address and coordinates, and opens it in the
 * device's map app.
 */
public class MapAct extends BaseActivity implements View.OnClickListener {

	private RepairInfoBean rbean;

	@Override
	public int getContentView() {
		return R.layout.act_map;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTitle("维修点位置");
		rbean = (RepairInfoBean) getIntent().getSerializableExtra("repairInfoBean");
		if (rbean == null) {
			showToast("参数传递错误!");
			finish();
			return;
		}
		((TextView) findViewById(R.id.tvRepairName)).setText(rbean.getRepairname());
		((TextView) findViewById(R.id.tvRepairAddress)).setText(rbean.getAddress());
		TextView tvCoordinate = (TextView) findViewById(R.id.tvRepairCoordinate);
		if (hasCoordinate()) {
			tvCoordinate.setText("经度: " + rbean.getLongitude() + "  纬度: " + rbean.getLatitude());
		} else {
			tvCoordinate.setVisibility(View.GONE);
		}
		findViewById(R.id.btnOpenMap).setOnClickListener(this);
	}

	private boolean hasCoordinate() {
		return !StringUtils.isEmpty(rbean.getLatitude()) && !StringUtils.isEmpty(rbean.getLongitude());
	}

	@Override
	public void onClick(View v) {
		// geo:lat,lng?q=lat,lng(名称) marks the point; without coordinates the map app searches
		// for the address. The server's coordinates are Baidu's, so the mark may be off by a few
		// hundred metres in other map apps.
		String uri;
		if (hasCoordinate()) {
			String point = rbean.getLatitude() + "," + rbean.getLongitude();
			String label = rbean.getRepairname() == null ? "" : "(" + Uri.encode(rbean.getRepairname()) + ")";
			uri = "geo:" + point + "?q=" + point + label;
		} else {
			uri = "geo:0,0?q=" + Uri.encode(rbean.getAddress() == null ? "" : rbean.getAddress());
		}
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
		} catch (ActivityNotFoundException e) {
			showToast("未找到地图应用");
		}
	}
}
