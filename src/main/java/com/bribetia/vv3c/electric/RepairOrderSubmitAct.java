/*
 * Collects the data for a repair order and sends it to the server. init fills the product fields
 * from intent extras and asks at once for the user's saved addresses. When the list arrives, a
 * picker dialog is shown and given the inner Handler, which stores the id of the chosen address.
 * The confirm button checks that a phone number was entered and then sends the order with the
 * product id, phone and stored address id.
 */
package com.bribetia.vv3c.electric;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.http.RequestParams;
import com.android.lib.app.BaseActivity;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.AddressInfor;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.utils.DialogUtil;
import com.bribetia.vv3c.utils.SessionUtil;
import com.bribetia.vv3c.utils.SystemUtil;

import java.util.ArrayList;

public class RepairOrderSubmitAct extends BaseActivity implements View.OnClickListener{

	Button sureBtn;
	EditText productTypeE, productBrandE, productModelE, phoneNumberE;
	private SystemUtil sUtil;
	
	private RepairOrderSubmitActHandler mHandler;
	SessionUtil sessionUtil = SessionUtil.getInstance(mContext);
	
	private String productid,typename1,typename2,brandname,model,phone;
	private String addressid,lontitude,latitude;
	
	/**
	 * what_add and what_list route AsyncHttp replies in handleMessage; the inner Handler acts only
	 * on messages whose what is what_select_address.
	 */
	private int what_add=161,what_list=162,what_select_address=163;
	
	@Override
	public int getContentView() {
		return R.layout.activity_repair_order_submit;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		sUtil = new SystemUtil(mContext);
		mHandler = new RepairOrderSubmitActHandler();
		setTitle(R.string.submit_weixiu);
		productid = getIntent().getStringExtra("productid");
		typename1 = getIntent().getStringExtra("typename1");
		typename2 = getIntent().getStringExtra("typename2");
		brandname = getIntent().getStringExtra("brandname");
		model = getIntent().getStringExtra("model");
		lontitude= getIntent().getStringExtra("lontitude");
		latitude = getIntent().getStringExtra("latitude");
		
		productTypeE = (EditText)findViewById(R.id.productTypeE);
		productBrandE = (EditText)findViewById(R.id.productBrandE);
		productModelE = (EditText)findViewById(R.id.productModelE);
		phoneNumberE = (EditText)findViewById(R.id.phoneNumberE);
		
		sureBtn = (Button)findViewById(R.id.sureBtn);
		sureBtn.setOnClickListener(this);
		// For example, typename1 "A" and typename2 "B" show as "A-B"; a missing extra is shown as
		// "null" by string concatenation.
		productTypeE.setText(typename1 + "-" + typename2);
		productBrandE.setText(brandname);
		productModelE.setText(model);
		// The address list is fetched as soon as the screen opens, so the picker dialog appears
		// without any user action.
		getAddressInfos();
	}
	
	private void getAddressInfos(){
		
		AsyncHttp httpTask = new AsyncHttp(this, what_list);

		RequestParams params = new RequestParams();
		params.put("op", "GetAddress");
		params.put("userid", sessionUtil.getUserid());

		httpTask.setRequestParams(params);
		httpTask.execute();
	}
	
	/**
	 * addressid is whatever the Handler last stored, and stays null until the dialog sends a
	 * choice.
	 */
	private void submitRepairOrder(){
		AsyncHttp httpTask = new AsyncHttp(this, what_add);
		RequestParams params = new RequestParams();
		params.put("op", "AddRepairOrder");
		params.put("userid", sessionUtil.getUserid());
		params.put("productid", productid);
		params.put("phone", phone);
		params.put("addressid", addressid);
		httpTask.setRequestParams(params);
		httpTask.execute();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.sureBtn:
			// The phone is read when the button is pressed, and only an empty value is rejected;
			// its format is not checked.
			phone = phoneNumberE.getText().toString();
			if(TextUtils.isEmpty(phone)){
				sUtil.showToastShort("请输入手机号码");
				return;
			}
			submitRepairOrder();
			break;
		}
	}

	
	@Override
	public void handleMessage(int what, Object obj) {
		super.handleMessage(what, obj);
		
		// A null reply, or one that is not a Result, is dropped for every request code.
		if(obj==null||!(obj instanceof Result)){
			return;
		}
		
		Result res = (Result)obj;

		if(what_add == what){
			// A successful submit closes the screen after the toast.
			if(res.status==0){
				sUtil.showToastShort("提交成功");
				finish();
			}else{
				sUtil.showToastShort(res.getMessage());
			}
			
		}else if(what_list == what){
			
			// The reply's status is not read here; whether the parsed list is null or empty
			// decides between the dialog and the prompt to add an address.
			ArrayList<AddressInfor> addressBean = (ArrayList<AddressInfor>)res.toArray(AddressInfor.class);
			if(addressBean != null && addressBean.size() > 0){
				// mHandler is passed so the dialog can send the chosen address back to
				// RepairOrderSubmitActHandler.
				DialogUtil.showAddressListDialog(mContext, addressBean, mHandler, null); 
			}else{
				sUtil.showToastShort("暂无用户地址,请添加用户地址");
			}
		}
	}
	
	/**
	 * A non-static inner class, so it can write the enclosing activity's addressid.
	 */
	class RepairOrderSubmitActHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 地址选择对话框回传的地址
			if(msg.what == what_select_address){
				AddressInfor addressInfo = (AddressInfor) msg.getData().getSerializable("addressInfo");
				// The address arrives as a Serializable under the Bundle key "addressInfo".
				addressid = addressInfo.getAddressid();
			}
		}
	}
	
}
