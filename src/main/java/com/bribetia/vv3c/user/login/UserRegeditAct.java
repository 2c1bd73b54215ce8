/*
 * First registration step: the user enters a phone number, and btnNext checks it and opens
 * UserRegeditCodeAct with the number in the phone extra. The check button and protocol link get
 * click listeners, but their branches do nothing. layout1, TV86, TVChina and layout2 are only
 * looked up.
 */
package com.bribetia.vv3c.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lib.utils.AppUtils;
import com.android.lib.utils.ValidationUtil;
import com.bribetia.vv3c.R;

/**
 * 用户注册第一步
 */
public class UserRegeditAct extends AbsUserBaseAct implements View.OnClickListener{

	private RelativeLayout layout1;
	private TextView TV86;
	private TextView TVChina;
	private EditText evPhone;
	private LinearLayout layout2;
	private ImageButton imbtnCheck;
	private TextView tvProtocol;//服务协议
	private Button btnNext;

	@Override
	public int getContentView() {
		return R.layout.user_regedit_act;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTitle("用户注册");
		
		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		TV86 = (TextView) findViewById(R.id.TV86);
		TVChina = (TextView) findViewById(R.id.TVChina);
		evPhone = (EditText) findViewById(R.id.evPhone);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		imbtnCheck = (ImageButton) findViewById(R.id.imbtnCheck);
		tvProtocol = (TextView) findViewById(R.id.tvProtocol);
		btnNext = (Button) findViewById(R.id.btnNext);
		
		imbtnCheck.setOnClickListener(this);
		tvProtocol.setOnClickListener(this);
		btnNext.setOnClickListener(this);
	}

	@Override
	public void finish() {
		// Closes the keyboard through evPhone before the screen closes.
		AppUtils.closeKeybord(evPhone, mContext);
		super.finish();
	}
	
	@Override
	public void onClick(View v) {
		if(v==imbtnCheck){
			
		}else if (v==tvProtocol) {
			
		}else if (v==btnNext) {
			String phone = evPhone.getText().toString();
			// An invalid number keeps the user on this screen with an error on the field. Only a
			// valid number moves on.
			if(!ValidationUtil.isPhoneNo(phone)){
				evPhone.setError("请输入正确的手机号!");
			}else{
				Intent it = new Intent();
				it.putExtra("phone", phone);//带手机号码
				// Setting the class after the extras works the same as creating the Intent with
				// the target class.
				it.setClass(this, UserRegeditCodeAct.class);
				startActivity(it);
			}
		}
	}
}
