/*
 * First step of password recovery: the user enters a phone number, requests an SMS code and types
 * it back. Tapping TVCount checks the phone, starts a 60-second countdown that keeps the label
 * unclickable, and sends the SendVertifyCodeByGetPass request. handleMessage stores the returned
 * vertifycode and userid, or on error shows the message and resets the label through
 * timer.onFinish(). btnNext compares the typed code with the stored one and, on a match, saves
 * userid in the session and opens UserPwdAct in reset mode (type 2) with the phone.
 */
package com.bribetia.vv3c.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.http.RequestParams;
import com.android.lib.app.Log;
import com.android.lib.utils.AppUtils;
import com.android.lib.utils.ValidationUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.utils.SessionUtil;

/**
 * 忘记密码第一步，短信验证码
 */
public class UserForgotPawdAct extends AbsUserBaseAct {

	private TextView TVCount;
	private Button btnNext;
	private EditText evPhone;
	private EditText evCode;
	private CountDownTimer timer;

	private String userid;
	private String vertifycode;
	@Override
	public int getContentView() {
		return R.layout.user_forgot_pwd_view;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTitle("忘记密码");

		evPhone = (EditText) findViewById(R.id.evPhone);
		TVCount = (TextView) findViewById(R.id.TVCount);
		evCode = (EditText) findViewById(R.id.evCode);
		TVCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = evPhone.getText().toString();
				if (!ValidationUtil.isPhoneNo(phone)) {
					evPhone.setError("手机号不正确!");
				} else {
					// timer is assigned further down in init, but this listener only runs on a
					// click, after init has finished.
					timer.start();
					TVCount.setClickable(false);
					
					AsyncHttp hTask =new AsyncHttp(UserForgotPawdAct.this, what_code);
					RequestParams pa = new RequestParams();
					pa.put("op", "SendVertifyCodeByGetPass");
					pa.put("phone", phone);
					hTask.setRequestParams(pa);
					hTask.execute();
				}
			}
		});
		timer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				TVCount.setClickable(false);
				// The division truncates, so 59400 ms left shows as 59.
				TVCount.setText(new StringBuilder(String.valueOf(millisUntilFinished / 1000)).append("秒后重发").toString());
			}

			@Override
			public void onFinish() {// 定时完成
				timer.cancel();
				TVCount.setClickable(true);
				TVCount.setText("重新发送");
			}
		};

		btnNext = (Button) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = evCode.getText().toString();
				// The isEmpty guard means a tap before any code has arrived, while vertifycode is
				// still null, always ends in the toast.
				if(!TextUtils.isEmpty(vertifycode)&&vertifycode.equals(code)){
					SessionUtil.getInstance(mContext).setUserid(userid);
					Intent it = new Intent(UserForgotPawdAct.this, UserPwdAct.class);
					it.putExtra("type", 2);
					it.putExtra("phone",evPhone.getText().toString());
					startActivity(it);
				}else {
					showToast("验证码不正确,请重新获取!");
				}
			}
		});

	}
	
	@Override
	public void showProgress(boolean isShow) {
		
	}
	int what_code =161;
	@Override
	public void handleMessage(int what, Object obj) {
		if(what==what_code){
			if(obj!=null){
				Result res = (Result) obj;
				if(res.status==0){
					if(res.result!=null&&res.result.isJsonArray()){
						// Only the first element of the result array is read.
						JsonObject job = ( (JsonArray) (res.result)).get(0).getAsJsonObject();
						vertifycode = job.get("vertifycode").getAsString();
						userid = job.get("userid").getAsString();
						Log.d("userid:"+userid);
					}
				}else{
					showToast(res.getMessage());			
					// Calling onFinish directly cancels the countdown and makes the label
					// clickable again, so the user can retry at once.
					timer.onFinish();
				}
			}
		}
	}

	@Override
	public void finish() {
		AppUtils.closeKeybord(evCode, mContext);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}


}
