/*
 * Shows a repair shop on a Baidu map and lets the user start Baidu Maps navigation to it. onCreate
 * reads the caller's coordinates and the shop from the intent extras, zooms and centres the map on
 * the shop, then calls initOverlay. initOverlay places a pin and an info window there, and tapping
 * that window calls startNavi, which routes from the caller's coordinates to the shop. The
 * MapView's pause, resume and destroy calls follow the activity's own lifecycle.
 */
package com.bribetia.vv3c.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.RepariShop;
import com.bribetia.vv3c.uiview.MapMark;

import java.util.ArrayList;

public class MapMarketActivity extends BaseActivity {
	private MapView mMapView;// 地图view
	private BaiduMap mBaiduMap;
	private Marker mMarkerA;
	private InfoWindow mInfoWindow;
	// 自定义图标
	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.mappin);
	/**
	 * Taken from the intent and used only as the navigation start point; the map itself centres on
	 * the shop, not here.
	 */
	private double Longitude;// 经度
	private double Latitude;// 纬度
	private RepariShop repariShop;// 门店
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_market);
		// getExtras() must hold these two doubles and a RepariShop. The shop's latitude and
		// longitude are strings, and Double.parseDouble throws NumberFormatException if they are
		// not numbers.
		Longitude=getIntent().getExtras().getDouble("Longitude");
		Latitude=getIntent().getExtras().getDouble("Latitude");
		repariShop=(RepariShop) getIntent().getExtras().getSerializable("RepariShop");
		// 获取地图引用
		mMapView = (MapView) findViewById(R.id.bmapView);// 获取Mapview
		mBaiduMap = mMapView.getMap();// 获取baidumap
		// 改变地图状态，中心点
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
		mBaiduMap.setMapStatus(msu);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(Double.parseDouble(repariShop.getLatitude()), Double.parseDouble(repariShop.getLongitude()))));
		// 增加标示
		initOverlay();
	}
	/**
	 * Runs from onCreate and again from resetOverlay after the map is cleared; each run sets up
	 * the header, back button, pin and info window anew.
	 */
	public void initOverlay() {
		((TextView)findViewById(R.id.tv_head)).setText("维修地图");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
			}
		});
		// 加标
		// 覆盖物位置
		LatLng llA = new LatLng(Double.parseDouble(repariShop.getLatitude()), Double.parseDouble(repariShop.getLongitude()));
		// 覆盖物内容
		MarkerOptions ooA = new MarkerOptions().position(llA).icon(bdA).zIndex(9).draggable(true);
		// 添加到地图
		mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
		giflist.add(bdA);
		// The MapMark view is wrapped in a LinearLayout and rendered to a bitmap by fromView, so
		// the info window is a static image and only the window as a whole takes taps.
		LinearLayout t = new LinearLayout(this.getApplicationContext());
		MapMark button = new MapMark(this.getApplicationContext());
		button.SetText(repariShop.getName(), repariShop.getAddress());
		t.addView(button);
		try {
			LatLng ll = mMarkerA.getPosition();
			// The -47 is the vertical offset passed to the info window relative to the pin's
			// position.
			mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(t), ll, -47, 
					new InfoWindow.OnInfoWindowClickListener() {

						public void onInfoWindowClick() {
							startNavi();
						}

					});
			// 显示InfoWindow
			mBaiduMap.showInfoWindow(mInfoWindow);

		} catch (Exception e) {
		}

	}

	/**
	 * 清除所有Overlay
	 * 
	 * @param view
	 */
	public void clearOverlay(View view) {
		// Removes every overlay and info window; nulling mMarkerA makes the seek bar listener skip
		// alpha changes until initOverlay adds a new marker.
		mBaiduMap.clear();
		mMarkerA = null;
	}
	/**
	 * 发起导航
	 */
	public void startNavi() {
		// 终点：门店位置
		LatLng pt1 = new LatLng(Double.parseDouble(repariShop.getLatitude()), Double.parseDouble(repariShop.getLongitude()));
		// 起点：当前位置
		LatLng pt2 = new LatLng(Latitude,Longitude);
		// 构建 导航参数
		NaviParaOption para = new NaviParaOption().startPoint(pt2)
				.endPoint(pt1).startName("您的位置").endName(repariShop.getName()+repariShop.getAddress());
		// If the installed Baidu Maps cannot navigate, openBaiduMapNavi throws
		// BaiduMapAppNotSupportNaviException and a short toast reports the failure instead.
		try {
			BaiduMapNavigation.openBaiduMapNavi(para, this);
		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
			Toast.makeText(this, "百度地图启动失败", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 重置地图
	 * 
	 * @param view
	 */
	public void resetOverlay(View view) {
		// 清除所有图层
		clearOverlay(null);
		// 重新添加图层
		initOverlay();
	}
	private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Progress is divided by 10 to give the alpha, so progress 5 gives 0.5 and progress 10
			// gives fully opaque 1.0.
			float alpha = ((float) seekBar.getProgress()) / 10;
			if (mMarkerA != null) {
				mMarkerA.setAlpha(alpha);
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
		}

	}

	/**
	 * The map view is paused before the activity itself.
	 */
	@Override
	protected void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * The MapView is destroyed before super.onDestroy, and bdA is recycled last, so nothing may
	 * draw the pin icon after this.
	 */
	@Override
	protected void onDestroy() {
		// MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
		mMapView.onDestroy();
		super.onDestroy();
		// 回收 bitmap 资源
		bdA.recycle();
	}

}
