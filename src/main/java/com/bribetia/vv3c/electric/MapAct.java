/*
 * Shows one repair point passed as a RepairInfoBean extra. init turns its latitude and longitude
 * text into a LatLng, centres and zooms the Baidu map there, adds a marker and an info window with
 * the name and address. A tap on that window or on the navigation button calls startNavi, which
 * asks the Baidu map app for a route. The MapView's lifecycle calls follow the activity's.
 */
package com.bribetia.vv3c.electric;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.lib.app.BaseActivity;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.RepairInfoBean;

/**
 * 维修点位置: marks the repair point on the Baidu map, with its name in an info window, and hands
 * the route to the Baidu map app.
 */
public class MapAct extends BaseActivity implements View.OnClickListener {

	private MapView mMapView;
	private RepairInfoBean rbean;
	/** the repair point, null when the bean has no usable coordinates */
	private LatLng point;
	private BitmapDescriptor icon;

	@Override
	public int getContentView() {
		return R.layout.act_map;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTitle("维修点位置");
		mMapView = (MapView) findViewById(R.id.mapView);
		rbean = (RepairInfoBean) getIntent().getSerializableExtra("repairInfoBean");
		if (rbean == null) {
			showToast("参数传递错误!");
			finish();
			return;
		}
		// The listener is set before the coordinates are parsed, so the button still answers, with
		// a toast, when there is no position.
		findViewById(R.id.btnNavi).setOnClickListener(this);
		// Double.parseDouble throws NullPointerException on null and NumberFormatException on bad
		// text; both are RuntimeExceptions, so the catch leaves point null and skips all map
		// drawing.
		try {
			point = new LatLng(Double.parseDouble(rbean.getLatitude()), Double.parseDouble(rbean.getLongitude()));
		} catch (RuntimeException e) {
			// 没有坐标
			showToast("该维修点没有位置信息");
			return;
		}
		BaiduMap map = mMapView.getMap();
		// Zoom level 15 is set first, then the map is moved to centre on the point.
		map.setMapStatus(MapStatusUpdateFactory.zoomTo(15.0f));
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
		// The descriptor is kept in a field so onDestroy can recycle it.
		icon = BitmapDescriptorFactory.fromResource(android.R.drawable.ic_menu_mylocation);
		map.addOverlay(new MarkerOptions().position(point).icon(icon).zIndex(9));

		TextView tv = new TextView(this);
		tv.setBackgroundColor(0xffffffff);
		tv.setTextColor(0xff333333);
		tv.setPadding(12, 8, 12, 8);
		// With no address the window shows only the name; otherwise the address goes on a second
		// line.
		tv.setText(rbean.getAddress() == null ? rbean.getRepairname() : rbean.getRepairname() + "\n" + rbean.getAddress());
		map.showInfoWindow(new InfoWindow(BitmapDescriptorFactory.fromView(tv), point, -47,
				new InfoWindow.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick() {
						startNavi();
					}
				}));
	}

	@Override
	public void onClick(View v) {
		startNavi();
	}

	/**
	 * Shared by the button and the info-window tap. It checks point again because init may have
	 * returned before setting it.
	 */
	private void startNavi() {
		if (point == null) {
			showToast("该维修点没有位置信息");
			return;
		}
		// Asks for a route from the user's current position to the repair point, labelled with the
		// repair point's name.
		NaviParaOption para = new NaviParaOption().startName("您的位置").endPoint(point).endName(rbean.getRepairname());
		try {
			// Throws when the installed map app, if any, cannot navigate; the user then gets a
			// toast instead.
			BaiduMapNavigation.openBaiduMapNavi(para, this);
		} catch (BaiduMapAppNotSupportNaviException e) {
			showToast("百度地图启动失败");
		}
	}

	@Override
	protected void onResume() {
		// MapView needs the activity's resume, pause and destroy calls forwarded to it.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
		// icon is still null when init returned early, so it is recycled only if it was created.
		if (icon != null) {
			icon.recycle();
		}
	}
}
