/*
 * Shows repair points near the user for one product and offers repair ordering and phone contacts.
 * init starts the shared location client and sends a product-detail request for the phone numbers;
 * one second later it reads the coordinates kept on VV3CApp, and a nonzero position stops the
 * client and sends the repair-list request. Both replies arrive in handleMessage, told apart by
 * what_init and what_list, and fill the phone fields or the list. Clicks open the order form, a
 * phone dialog or a repair point's details.
 */
package com.bribetia.vv3c.electric;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.http.RequestParams;
import com.android.lib.adapter.SimpleAdapterHelper;
import com.android.lib.app.BaseActivity;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.VV3CApp;
import com.bribetia.vv3c.bean.ProductInforBean;
import com.bribetia.vv3c.bean.RepairInfoBean;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.utils.DialogUtil;
import com.bribetia.vv3c.utils.SessionUtil;
import com.bribetia.vv3c.utils.SystemUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class ElectricRepairAct extends BaseActivity implements View.OnClickListener {

	private ListView mListView;

	private SimpleAdapterHelper<RepairInfoBean> adapter;

	private String productid, typename1, typename2;

	/**
	 * 拨打电话
	 */
	private ImageView phone;
	/**
	 * 申报维修
	 */
	private TextView declareRepair;
	/**
	 * 维修
	 */
	private TextView textView2;

	/**
	 * 回收
	 */
	private RelativeLayout recoveryPhone;

	/**
	 * Supplies the uuid and userid sent with both requests.
	 */
	SessionUtil sessionUtil = SessionUtil.getInstance(mContext);
	private String brandname;
	private String model;
	private LocationClient mLocationClient;
	private SystemUtil sUtil;

	/**
	 * Copied from VV3CApp in getLocation; they stay 0.0 when no position is found, and the order
	 * form then receives "0.0" for both.
	 */
	private double latitude;
	private double lontitude;

	/**
	 * Settings for initLocation: coordinate type, a 1000 ms interval between location requests,
	 * and high-accuracy mode.
	 */
	private String tempcoor = "gcj02";
	int span = 1000;
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;

	/**
	 * Both stay null until the what_init reply provides non-empty numbers, and the phone dialogs
	 * show whatever they hold at click time.
	 */
	private String telphone, returnphone;

	/**
	 * Request codes for handleMessage: 0x0A10 (2576) for product details and 2577 for the repair
	 * list.
	 */
	private int what_init = 0x0A10;
	private int what_list = what_init + 1;

	@Override
	public int getContentView() {
		return R.layout.activity_repair;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTitle(R.string.btn_weixiu);
		sUtil = new SystemUtil(mContext);
		mLocationClient = ((VV3CApp) getApplication()).mLocationClient;
		initLocation();

		productid = this.getIntent().getStringExtra("productid");
		typename1 = this.getIntent().getStringExtra("typename1");
		typename2 = this.getIntent().getStringExtra("typename2");
		brandname = getIntent().getStringExtra("brandname");
		model = getIntent().getStringExtra("model");

		mListView = (ListView) findViewById(R.id.placeList);

		phone = (ImageView) findViewById(R.id.phone);
		declareRepair = (TextView) findViewById(R.id.declareRepair);
		textView2 = (TextView) findViewById(R.id.textView2);

		recoveryPhone = (RelativeLayout) findViewById(R.id.recoveryPhone);

		phone.setOnClickListener(this);
		declareRepair.setOnClickListener(this);
		recoveryPhone.setOnClickListener(this);

		// 获取维修电话
		getPhone();

		sUtil.showToastShort("正在获取附近的维修点");

		// getLocation runs once, 1000 ms after init; when no position is known by then, only a
		// toast is shown and the list is not requested later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 获取坐标
				getLocation();
			}
		}, 1000);
	}

	/**
	 * 获取用户位置信息
	 */
	private void getLocation() {
		latitude = ((VV3CApp) getApplication()).latitude;
		lontitude = ((VV3CApp) getApplication()).lontitude;
		// Both coordinates exactly 0 counts as no position; in that case the client keeps running
		// until onStop.
		if (latitude == 0 && lontitude == 0) {
			sUtil.showToastShort("定位失败");
			return;
		} else {
			mLocationClient.stop();
			
			getRepairPlaceList();
		}
	}

	/**
	 * 维修电话
	 */
	private void getPhone() {
		// The reply is tagged what_init; handleMessage takes telphone and returnphone from its
		// first ProductInforBean.
		AsyncHttp http = new AsyncHttp(this,what_init);
		RequestParams param = new RequestParams();
		param.put("op", "GetProductDetail");
		param.put("uuid", sessionUtil.getUuid());
		param.put("userid", sessionUtil.getUserid());
		param.put("productid", productid);
		http.setRequestParams(param);
		http.execute();
	}

	/**
	 * 附近维修点
	 */
	private void getRepairPlaceList() {
		AsyncHttp httpTask = new AsyncHttp(this,what_list);
		RequestParams params = new RequestParams();
		params.put("op", "GetRepair");
		params.put("uuid", sessionUtil.getUuid());
		params.put("productid", productid);
		// Coordinates are sent as decimal strings from the fields getLocation filled, with
		// seldistance and ord fixed to "500" and "1".
		params.put("longitude", String.valueOf(lontitude));
		params.put("latitude", String.valueOf(latitude));
		params.put("seldistance", "500");
		params.put("ord", "1");

		httpTask.setRequestParams(params);
		httpTask.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.declareRepair: // 申报维修
			// Passes on the five product extras received in init along with the coordinates.
			Intent repair = new Intent();
			repair.setClass(ElectricRepairAct.this, RepairOrderSubmitAct.class);
			repair.putExtra("productid", productid);
			repair.putExtra("typename1", typename1);
			repair.putExtra("typename2", typename2);
			repair.putExtra("brandname", brandname);
			repair.putExtra("model", model);
			repair.putExtra("lontitude", String.valueOf(lontitude));
			repair.putExtra("latitude", String.valueOf(latitude));
			startActivity(repair);
			break;
		case R.id.phone: // 人工客服
			DialogUtil.showServicePhoneDialog(this,"人工客服", telphone);
			break;
		case R.id.recoveryPhone: // 上门回收联系电话
			DialogUtil.showServicePhoneDialog(ElectricRepairAct.this,"上门回收联系电话", returnphone);
			break;
		}
	}

	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);// 设置定位模式
		option.setCoorType(tempcoor);// 设置返回的坐标类型
		option.setScanSpan(span);// 设置发起定位请求的间隔时间
		// The client is shared through VV3CApp; it is stopped once a position is read and again in
		// onStop.
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	@Override
	protected void onStop() {
		mLocationClient.stop();
		super.onStop();
	};

	@Override
	public void handleMessage(int what, Object obj) {
		super.handleMessage(what, obj);
		// A status 0 reply with items builds a new adapter and click listener each time; an empty
		// list leaves the view unchanged, and any other status shows the server message.
		if (what == what_list) {
			Result res = (Result) obj;
			if (res.status == 0) {
				final ArrayList<RepairInfoBean> placebean = res.toArray(RepairInfoBean.class);
				if (placebean != null && placebean.size() > 0) {
					adapter = new SimpleAdapterHelper<RepairInfoBean>(getApplicationContext(), R.layout.repair_list_item, new ViewHolder());
					adapter.addAll(placebean);
					mListView.setAdapter(adapter);
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent mIntent = new Intent();
							mIntent.setClass(mContext, ElectricRepairDetailAct.class);
							Bundle bundle = new Bundle();
							// Positions index straight into placebean because the adapter was
							// filled from that same list in that order.
							bundle.putSerializable("repairInfoBean", (Serializable) placebean.get(position));
							mIntent.putExtras(bundle);
							startActivity(mIntent);
						}
					});
				}
			} else {
				sUtil.showToastShort(res.getMessage());
			}
		} else if (what == what_init) {
			Result res = (Result) obj;
			if (res.status == 0) {
				// Only the first bean is read; each phone number is trimmed, and an empty value
				// keeps the previous one. Only telphone is shown, in textView2.
				ArrayList<ProductInforBean> prodBean = res.toArray(ProductInforBean.class);
				if (prodBean != null && prodBean.size() > 0) {
					ProductInforBean bean=prodBean.get(0);
					if(!TextUtils.isEmpty(bean.telphone)){
						telphone=bean.telphone.trim();
						textView2.setText(telphone);
					}
					
					if(!TextUtils.isEmpty(bean.returnphone)){
						returnphone=bean.returnphone.trim();
					}
				}
			}
		}
	}

	public static class ViewHolder implements SimpleAdapterHelper.SimpleViewHolder<RepairInfoBean> {
		private static final long serialVersionUID = -5194129864313053460L;
		private TextView name;// 公司名称
		private TextView distance;// 距离
		private TextView addr;// 地址

		@Override
		public void bindView(View view) {
			name = (TextView) view.findViewById(R.id.name);
			addr = (TextView) view.findViewById(R.id.addr);
			distance = (TextView) view.findViewById(R.id.distance);
		}

		@Override
		public void init(RepairInfoBean t, int position) {
			name.setText(t.getRepairname());
			addr.setText(t.getAddress());
			// The distance is turned into text by string concatenation and 公里 is appended, so 3.2
			// becomes "3.2公里".
			distance.setText(new StringBuilder(t.getDistance() + "").append("公里").toString());

		}
	}
}
