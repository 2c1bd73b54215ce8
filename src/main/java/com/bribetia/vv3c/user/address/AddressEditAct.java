package com.bribetia.vv3c.user.address;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.http.RequestParams;
import com.android.lib.app.BaseActivity;
import com.android.lib.utils.StringUtils;
import com.android.lib.utils.ValidationUtil;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.AddressInfor;
import com.bribetia.vv3c.bean.ProvinceBean;
import com.bribetia.vv3c.dao.ProvinceDBDao;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.utils.SessionUtil;
import com.bribetia.vv3c.widget.AddressEditText;

/**
 * 新增/编辑收货地址
 * 
 * Started without extras it adds an address (op AddAddress); with a Serializable "AddressInfor"
 * it edits that one (op EditAddress). The region is picked in three AddressSelectAct steps,
 * province, city and region. After a save the address list is told to reload.
 */
public class AddressEditAct extends BaseActivity implements View.OnClickListener {

	private static final int REQUEST_SELECT = 100;

	protected AddressEditText aetRealname;
	protected AddressEditText aetPhone;
	protected AddressEditText aetAddress;
	protected View layoutRegion;
	protected TextView tvRegion;
	protected CheckBox cbDefault;
	protected Button btnSave;

	/**
	 * The address shown; a new empty one when adding. Region picks are written into it at once.
	 */
	protected AddressInfor addr;
	private boolean isEdit;
	/**
	 * AddressInfor has no province name: it is read from Province.db by provinceid, and set again
	 * when the user picks a province.
	 */
	private String provinceName;

	@Override
	public int getContentView() {
		return R.layout.act_address_edit;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		addr = (AddressInfor) getIntent().getSerializableExtra("AddressInfor");
		isEdit = addr != null;
		if (!isEdit) {
			addr = new AddressInfor();
		}
		setTitle(isEdit ? "编辑地址" : "新增地址");

		aetRealname = findView(R.id.aetRealname);
		aetPhone = findView(R.id.aetPhone);
		aetAddress = findView(R.id.aetAddress);
		layoutRegion = findView(R.id.layoutRegion);
		tvRegion = findView(R.id.tvRegion);
		cbDefault = findView(R.id.cbDefault);
		btnSave = findView(R.id.btnSaveAddress);

		aetRealname.setContentTag("收货人");
		aetRealname.setSingleLine(true);
		aetRealname.setMaxLength(20);
		aetPhone.setContentTag("手机号码");
		aetPhone.setInputType(InputType.TYPE_CLASS_PHONE);
		aetPhone.setMaxLength(11);
		aetAddress.setContentTag("详细地址");
		aetAddress.setMinLines(2);

		aetRealname.setContent(addr.getRealname());
		aetPhone.setContent(addr.getPhone());
		aetAddress.setContent(addr.getAddress());
		cbDefault.setChecked(addr.getIsdefault() == 1);
		ProvinceDBDao dao = new ProvinceDBDao(mContext);
		for (ProvinceBean pb : dao.queryAllProvince()) {
			if (pb.id.equals(addr.getProvinceid())) {
				provinceName = pb.name;
			}
		}
		dao.close();
		showRegion();

		layoutRegion.setOnClickListener(this);
		btnSave.setOnClickListener(this);
	}

	protected void showRegion() {
		StringBuilder sb = new StringBuilder();
		for (String s : new String[] { provinceName, addr.getCityname(), addr.getRegionname() }) {
			if (!StringUtils.isEmpty(s)) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(s);
			}
		}
		tvRegion.setText(sb.toString());
	}

	@Override
	public void onClick(View v) {
		if (v == layoutRegion) {
			selectRegion(1);
		} else if (v == btnSave) {
			save();
		}
	}

	/**
	 * Opens AddressSelectAct for type 1 province, 2 city (of the province) or 3 region (of the
	 * city). The current choice goes along, so "完成" without a tap keeps it.
	 */
	private void selectRegion(int type) {
		Intent it = new Intent(mContext, AddressSelectAct.class);
		it.putExtra("type", type);
		if (type == 1) {
			it.putExtra("id", addr.getProvinceid());
			it.putExtra("name", provinceName);
		} else if (type == 2) {
			it.putExtra("pid", addr.getProvinceid());
			it.putExtra("id", addr.getCityid());
			it.putExtra("name", addr.getCityname());
		} else {
			it.putExtra("pid", addr.getCityid());
			it.putExtra("id", addr.getRegionid());
			it.putExtra("name", addr.getRegionname());
		}
		startActivityForResult(it, REQUEST_SELECT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_SELECT || resultCode != RESULT_OK || data == null) {
			return;
		}
		int type = data.getIntExtra("type", 0);
		String id = data.getStringExtra("mId");
		String name = data.getStringExtra("name");
		// nothing chosen at this step: the chain stops here
		if (StringUtils.isEmpty(id)) {
			return;
		}
		if (type == 1) {
			// a different province clears city and region
			if (!id.equals(addr.getProvinceid())) {
				addr.setCityid(null);
				addr.setCityname(null);
				addr.setRegionid(null);
				addr.setRegionname(null);
			}
			addr.setProvinceid(id);
			provinceName = name;
			showRegion();
			selectRegion(2);
		} else if (type == 2) {
			if (!id.equals(addr.getCityid())) {
				addr.setRegionid(null);
				addr.setRegionname(null);
			}
			addr.setCityid(id);
			addr.setCityname(name);
			showRegion();
			selectRegion(3);
		} else if (type == 3) {
			addr.setRegionid(id);
			addr.setRegionname(name);
			showRegion();
		}
	}

	private void save() {
		String realname = aetRealname.getContentText().trim();
		String phone = aetPhone.getContentText().trim();
		String address = aetAddress.getContentText().trim();
		if (StringUtils.isEmpty(realname)) {
			showToast("请输入收货人姓名");
			return;
		}
		if (!ValidationUtil.isPhoneNo(phone)) {
			showToast("请输入正确的手机号码");
			return;
		}
		if (StringUtils.isEmpty(addr.getProvinceid()) || StringUtils.isEmpty(addr.getCityid())
				|| StringUtils.isEmpty(addr.getRegionid())) {
			showToast("请选择所在地区");
			return;
		}
		if (StringUtils.isEmpty(address)) {
			showToast("请输入详细地址");
			return;
		}

		// The op names are not in the known server API; the params are AddressInfor's fields.
		AsyncHttp client = new AsyncHttp(this);
		RequestParams pa = new RequestParams();
		pa.put("op", isEdit ? "EditAddress" : "AddAddress");
		if (isEdit) {
			pa.put("addressid", addr.getAddressid());
		}
		pa.put("userid", SessionUtil.getInstance(mContext).getUserid());
		pa.put("realname", realname);
		pa.put("phone", phone);
		pa.put("provinceid", addr.getProvinceid());
		pa.put("cityid", addr.getCityid());
		pa.put("cityname", addr.getCityname());
		pa.put("regionid", addr.getRegionid());
		pa.put("regionname", addr.getRegionname());
		pa.put("address", address);
		pa.put("isdefault", cbDefault.isChecked() ? "1" : "0");
		client.setRequestParams(pa);
		client.execute();
	}

	@Override
	public void showProgress(boolean isShow) {
		if (isShow) {
			showProgressDialog("请稍等...");
		} else {
			dismissProgressDialog();
		}
	}

	@Override
	public void handleMessage(int what, Object obj) {
		if (obj == null || !(obj instanceof Result)) {
			return;
		}
		Result res = (Result) obj;
		if (res.status == 0) {
			showToast("保存成功");
			// AddressListAct reloads on this
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_onRefersh_address"));
			finish();
		} else {
			showToast(res.getMessage());
		}
	}
}
