/*
 * Shows repair shops near the user for a product passed in the intent. On each start without
 * stored coordinates, it registers a location listener with the application's shared
 * LocationService and starts it. A network or offline fix stores the coordinates and asks
 * ActionUtil2 for shops for the product id. The pass-back listener appends the shops to the
 * adapter and stretches the ListView to its full height. onStop unregisters the listener and stops
 * the service. Tapping a shop opens a map screen, and the commit button leads to login or to the
 * repair form, depending on the stored username.
 */
package com.bribetia.vv3c.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.service.LocationService;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.adapter.ReapriShopAdapter;
import com.bribetia.vv3c.bean.ArrayModel3;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.bean.Product;
import com.bribetia.vv3c.bean.RepariShop;
import com.bribetia.vv3c.localdata.SharedStore;
import com.bribetia.vv3c.net.ActionUtil2;
import com.bribetia.vv3c.other.Interface;
import com.bribetia.vv3c.other.MyApplication;
import com.bribetia.vv3c.util.Strs;

import java.util.List;

/**
 * @Description:维修
 */
public class RepairShopActivity extends BaseActivity {
	private ActionUtil2 mActionUtil; //请求类
	private ReapriShopAdapter mAdapter; //适配器
	private ListView mListView; //列表显示
	protected LayoutInflater mInflater;
	private Product mProduct;//商品,接受传值
	private SharedStore mSharedStore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair_shop);

		mActionUtil = new ActionUtil2(this);
		mAdapter = new ReapriShopAdapter(this);
		mSharedStore = new SharedStore(this);

		// The product must be in the intent, because later code dereferences it without a null
		// check.
		mProduct = (Product) this.getIntent().getSerializableExtra(
				Strs.KEY_product);
		
		//官方电话
		if(!"".equals(mProduct.getBrand_phone())){
			TextView txt_barndPhone = (TextView) findViewById(R.id.txt_barndPhone);
			txt_barndPhone.setText(mProduct.getBrand_phone());
		}

		initLayout();
	}
	
	/**
	 * Both stay 0 until the first successful fix; onStart and the map intent read them.
	 */
	private double Latitude;//纬度
	private double Longitude;//经度
	@Override
	protected void onStop() {
		// This pairs with the registration in onStart so the listener gets no callbacks while the
		// screen is stopped.
		locationService.unregisterListener(mListener); //注销掉监听
		locationService.stop(); //停止定位服务
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// For example, after a fix at latitude 39.9 and longitude 116.4, returning to this screen
		// skips locating. A zero or negative coordinate makes every start locate again.
		if(Longitude>0&&Latitude>0){
			return;
		}
		// -----------location config ------------
		locationService = ((MyApplication) getApplication()).locationService;
		// 获取locationservice实例
		locationService.registerListener(mListener);
		// 注册监听
		locationService.setLocationOption(locationService.getOption());
		Toast.makeText(this, "正在定位，请稍等……", Toast.LENGTH_SHORT).show();
		locationService.start();
	}

	private LocationService locationService;
	private TextView LocationResult;
	private Button startLocation;

	/**
	 * 实现实位回调监听
	 */
	private BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null results and server errors are ignored entirely, and the service keeps running
			// for the next callback.
			if (null != location
					&& location.getLocType() != BDLocation.TypeServerError) {

				// Only network and offline fix types count as success; any other locType is
				// reported as a failure.
				if (location.getLocType() == BDLocation.TypeNetWorkLocation
						|| location.getLocType() == BDLocation.TypeOffLineLocation) {// 定位成功！！！
					Latitude = location.getLatitude();
					Longitude = location.getLongitude();
					// Coordinates are sent as concatenated strings, longitude before latitude.
					mActionUtil.getRepariShop(mProduct.getId(), Longitude + "",
							Latitude + "");
					Toast.makeText(RepairShopActivity.this, "定位成功",
							Toast.LENGTH_SHORT).show();
				} else {// 定位失败
					Toast.makeText(RepairShopActivity.this, "无法获取有效定位依据导致定位失败",
							Toast.LENGTH_SHORT).show();
				}
				// Stopping after the first non-error result means at most one shop request per
				// started session.
				locationService.stop(); //停止定位
			}
		}
	};

	private void initLayout() {
		//电话
		findViewById(R.id.img_tellPhone).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty brand phone shows a notice instead. ACTION_CALL dials directly, which
				// Android allows only with the CALL_PHONE permission.
				if("".equals(mProduct.getBrand_phone())){
					Toast.makeText(RepairShopActivity.this,"暂无官方电话，努力完善中……",Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mProduct.getBrand_phone())); 
					startActivity(intent);  
				}
			}
		});
		TextView tv_head = (TextView) findViewById(R.id.tv_head);
		tv_head.setText("维修");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.btn_repair_commit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isLogin()) {
							Intent intent = new Intent(RepairShopActivity.this,
									LoginActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent(RepairShopActivity.this,
									RepairCommitActivity.class);
							intent.putExtra(Strs.KEY_product, mProduct);

							startActivity(intent);
						}
					}
				});

		mListView = (ListView) findViewById(R.id.lv);
		mListView.setAdapter(mAdapter);
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long arg3) {
						// The map screen gets the shop and the stored coordinates, which are 0 if
						// no fix has arrived yet.
						RepariShop mbean = (RepariShop) mAdapter
								.getItem(position);

						Intent intent = new Intent(RepairShopActivity.this,
								MapMarketActivity.class);// 新建意图
						Bundle b = new Bundle();
						b.putSerializable("RepariShop", mbean);
						b.putDouble("Longitude", Longitude);
						b.putDouble("Latitude", Latitude);
						intent.putExtras(b);
						startActivity(intent); // 跳转到地图页面
					}
				});

		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {
			public void passBack(BaseModel2 model) {
				// Each response is appended without clearing the adapter, so shops from earlier
				// responses stay in the list.
				ArrayModel3 mArrayModel = (ArrayModel3) model;
				List<RepariShop> repariShops = (List<RepariShop>) mArrayModel.arraylist;
				if (repariShops != null) {
					int len = 0;
					for (RepariShop mbean : repariShops) {
						mAdapter.add(mbean);
						len++;
					}
					// The empty-state view shows only when the adapter holds no items after the
					// append.
					if (mAdapter.getCount() == 0) {
						findViewById(R.id.ic_none).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.ic_none).setVisibility(View.GONE);
					}
					mAdapter.notifyDataSetChanged();

					// This resize runs after the adapter change so that it measures the new items.
					showAllListView();
				}
			}
		});

	}

	/**
	 * @Description: 判断用户是否已经登录
	 * @return
	 */
	private boolean isLogin() {
		// A user counts as logged in exactly when a non-empty UNAME is stored.
		String username = mSharedStore.getString("UNAME", "");
		if (username != null && !username.equals("")) {
			// 用户已登录
			return true;
		}
		return false;
	}

	/**
	 * @Description: 解决ScrollView与listView的冲突,保证listView显示完整
	 */
	private void showAllListView() {
		// Each row is measured unconstrained, padded by 30 px, and the dividers are added. For
		// example, 3 rows of 100 px with a 2 px divider give 3*(100+30)+2*2 = 394.
		if (mAdapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View listItem = mAdapter.getView(i, null, mListView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight()+30;
			}
			ViewGroup.LayoutParams params = mListView.getLayoutParams();
			params.height = totalHeight
					+ (mListView.getDividerHeight() * Math.max(0, mAdapter.getCount() - 1));
			mListView.setLayoutParams(params);

		}
	}
}
