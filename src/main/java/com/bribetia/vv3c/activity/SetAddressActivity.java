/*
 * Creates or edits a delivery address. The form takes a name, a phone and a street line, while the
 * province, city and district come from a local database through three chained pick-lists. Each
 * pick stores an id and clears the levels below it, so a complete choice always ends with a
 * district id, which commit requires. In edit mode the form is pre-filled from the passed Address,
 * and the update call keeps the old default flag and gender; otherwise the create call is used.
 * One listener handles both replies and closes the screen on success.
 */
package com.bribetia.vv3c.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.Address;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.bean.CityBean;
import com.bribetia.vv3c.bean.ProvinceBean;
import com.bribetia.vv3c.bean.RegionBean;
import com.bribetia.vv3c.dao.ProvinceDBDao;
import com.bribetia.vv3c.net.ActionUtil2;
import com.bribetia.vv3c.other.Interface;

import java.util.ArrayList;

/**
 * 编辑地址：extra "address" 为空时新增，否则修改该地址
 */
public class SetAddressActivity extends BaseActivity {
	private Address mAddress;
	private EditText et_name;
	private EditText et_phone;
	private EditText et_address;
	private TextView tv_province;
	private TextView tv_city;
	private TextView tv_district;
	private ActionUtil2 mActionUtil;
	/**
	 * Opened lazily by getDao and closed in onDestroy only if it was ever opened.
	 */
	private ProvinceDBDao mDao;
	// 选中的省市区id
	private String provinceId = "";
	private String cityId = "";
	private String regionId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setaddress);
		mAddress = (Address) getIntent().getSerializableExtra("address");
		mActionUtil = new ActionUtil2(this);
		initLayout();
		// Pre-filling runs after initLayout because it writes into the views that method looks up.
		if (mAddress != null) {
			initAddress();
		}
	}

	private void initLayout() {
		TextView tv_head = (TextView) findViewById(R.id.tv_head);
		tv_head.setText(mAddress == null ? "新增地址" : "编辑地址");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_address = (EditText) findViewById(R.id.et_address_father);
		tv_province = (TextView) findViewById(R.id.id_province);
		tv_city = (TextView) findViewById(R.id.id_city);
		tv_district = (TextView) findViewById(R.id.id_district);

		findViewById(R.id.rl_address).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				chooseProvince();
			}
		});
		// Registered once here; both the create and the update requests report through it.
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {
			@Override
			public void passBack(BaseModel2 model) {
				if ("1".equals(model.getRs())) {
					Toast("保存成功！");
					finish();
				} else {
					Toast(model.getTips());
				}
			}
		});
		findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				commit();
			}
		});
	}

	// 修改时填入原地址
	private void initAddress() {
		et_name.setText(mAddress.getName());
		et_phone.setText(mAddress.getPhone());
		et_address.setText(mAddress.getAddress());
		provinceId = notNull(mAddress.getProvinceID());
		cityId = notNull(mAddress.getCityID());
		regionId = notNull(mAddress.getRegionID());
		// 按id查出省市区名称，查不到时显示服务器给的城市文字
		String province = "";
		// The loop keeps the last match. With no match, the saved ids stay set but only the
		// server's city text is shown, and the city and district labels stay blank.
		for (ProvinceBean p : getDao().queryAllProvince()) {
			if (provinceId.equals(p.id)) {
				province = p.name;
			}
		}
		if (province.equals("")) {
			tv_province.setText(mAddress.getCity());
			return;
		}
		tv_province.setText(province);
		for (CityBean c : getDao().queryAllCityByPid(provinceId)) {
			if (cityId.equals(c.id)) {
				tv_city.setText(c.name);
			}
		}
		for (RegionBean r : getDao().queryAllRegionByCid(cityId)) {
			if (regionId.equals(r.id)) {
				tv_district.setText(r.name);
			}
		}
	}

	// 省市区数据库在第一次用到时才打开
	private ProvinceDBDao getDao() {
		if (mDao == null) {
			mDao = new ProvinceDBDao(this);
		}
		return mDao;
	}

	private void chooseProvince() {
		final ArrayList<ProvinceBean> list = getDao().queryAllProvince();
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = list.get(i).name;
		}
		showList("选择省份", names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ProvinceBean bean = list.get(which);
				provinceId = bean.id;
				// Clearing the lower ids here means a half-finished change, such as a new province
				// with no city picked yet, leaves regionId empty and blocks commit.
				cityId = "";
				regionId = "";
				tv_province.setText(bean.name);
				tv_city.setText("");
				tv_district.setText("");
				chooseCity();
			}
		});
	}

	private void chooseCity() {
		final ArrayList<CityBean> list = getDao().queryAllCityByPid(provinceId);
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = list.get(i).name;
		}
		showList("选择城市", names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CityBean bean = list.get(which);
				cityId = bean.id;
				regionId = "";
				tv_city.setText(bean.name);
				tv_district.setText("");
				chooseDistrict();
			}
		});
	}

	private void chooseDistrict() {
		final ArrayList<RegionBean> list = getDao().queryAllRegionByCid(cityId);
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = list.get(i).name;
		}
		showList("选择区县", names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				RegionBean bean = list.get(which);
				regionId = bean.id;
				tv_district.setText(bean.name);
			}
		});
	}

	private void showList(String title, String[] names, DialogInterface.OnClickListener listener) {
		// An empty list shows no dialog, so the chain stops silently; for example, a city with no
		// districts leaves regionId empty and the form cannot be saved.
		if (names.length == 0) {
			return;
		}
		new AlertDialog.Builder(this).setTitle(title).setItems(names, listener).show();
	}

	private void commit() {
		String name = et_name.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		String address = et_address.getText().toString().trim();
		// Fields are trimmed first, so input of only spaces counts as empty.
		if (name.equals("") || phone.equals("") || address.equals("") || regionId.equals("")) {
			Toast("请输入完整信息！");
			return;
		}
		if (mAddress == null) {
			// New addresses send "0" and an empty string as the two trailing arguments, where an
			// update passes the stored is_default and gender values.
			mActionUtil.getCreate_address_do(name, phone, provinceId, cityId, regionId, address, "0", "");
		} else {
			mActionUtil.getUpdate_address_do(mAddress.getId(), name, phone, provinceId, cityId, regionId, address,
					notNull(mAddress.getIs_default()), notNull(mAddress.getGender()));
		}
	}

	/**
	 * Turns null into an empty string so ids and flags can be compared and sent without null
	 * checks.
	 */
	private String notNull(String s) {
		return s == null ? "" : s;
	}

	@Override
	protected void onDestroy() {
		// mDao stays null when no lookup ever ran, in which case there is nothing to close.
		if (mDao != null) {
			mDao.close();
		}
		super.onDestroy();
	}

	protected void Toast(String toast) {
		Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
	}
}
