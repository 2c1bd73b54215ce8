/*
 * Registers a user by phone number and SMS verification code. Tapping the code button sends the
 * phone number, keeps the token from a successful reply in sncode and starts a 90-second countdown
 * on the button. Tapping register sends the phone, the typed code and sncode together. A
 * successful registration reply is a User, whose fields are saved to SharedStore before
 * UserSetActivity opens. One ActionUtil2 serves both requests, and each request sets its reply
 * listener just before its call.
 */
package com.bribetia.vv3c.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.bean.User;
import com.bribetia.vv3c.localdata.SharedStore;
import com.bribetia.vv3c.net.ActionUtil2;
import com.bribetia.vv3c.other.Interface;

import java.util.Timer;
import java.util.TimerTask;

public class RegistActivity extends BaseActivity {
	private EditText etUserphone;
	private EditText etVerifyCode;
	private Button btn_getsms;
	/**
	 * Counts down from 90 in setTimerTask; at 0 the handler stops the timer and restores the
	 * button.
	 */
	private int curTime = 0;// 验证码倒计时剩余秒数
	private View register;
	/**
	 * Token taken from the data of the verification-code reply; stays null until a code request
	 * succeeds, and is sent along with the registration request.
	 */
	private String sncode;
	private ActionUtil2 actionUtil;
	private SharedStore mstore;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		actionUtil = new ActionUtil2(this);
		mstore = new SharedStore(this);
		
		initLayout();
	}

	private void initLayout() {
		TextView tv_head = (TextView) findViewById(R.id.tv_head);
		tv_head.setText(getString(R.string.title_regist));
		findViewById(R.id.btn_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		
		etUserphone=(EditText) findViewById(R.id.et_userphone);
		etVerifyCode=(EditText) findViewById(R.id.et_vf);
		btn_getsms = (Button) findViewById(R.id.btn_get_verifycode);
		btn_getsms.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getSmsVF();
				
			}
		});
		register =findViewById(R.id.btn_register);
		register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				register();
				
			}
		});
		
	}

	
	/**
	 * 获取短信验证码
	 */
	private void getSmsVF() {
		String userphone = etUserphone.getText().toString().trim();
		if (userphone != null&&!userphone.equals("")) {
			// Disabled before the request so repeated taps cannot ask for more codes; only a
			// failed reply re-enables it here, while a successful one leaves that to the
			// countdown.
			btn_getsms.setEnabled(false);
			//获取验证码的接口
			actionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {
				
				@Override
				public void passBack(BaseModel2 model) { 
					if(model.getRs().equals("1")){
						btn_getsms.setText(R.string.nav_over_verifycode);
						setTimerTask();
						sncode = model.getData();
					}else{
						btn_getsms.setEnabled(true);
					}
					Toast(model.getTips());
					
				}
			});
			actionUtil.getGt_CodeET(userphone);
			
		} else {
			Toast("请先输入手机号！");
		}
	}
	private void register() {
		String userphone = etUserphone.getText().toString().trim();
		String verifycode = etVerifyCode.getText().toString().trim();
		// Both fields must be non-empty after trimming; otherwise no request is sent and only a
		// long toast appears.
		if(!userphone.isEmpty()&&!verifycode.isEmpty()){
			regist(userphone,verifycode);
		}else{
			Toast.makeText(this, "请确认信息是否输入完整！",Toast.LENGTH_LONG).show();
		}
		
	}
	
	private void regist(String mobile, String verifycode) {
		actionUtil
		.setOnPassBackListener(new Interface.OnPassBackListener2() {

			@Override
			public void passBack(BaseModel2 model) {
				if (model.getRs().equals("1")) {
					// A successful registration reply is cast to User, so an rs of "1" must come
					// with a User model.
					User mBean =(User) model;
					storeUser(mBean);	
					Intent intent = new Intent(RegistActivity.this,UserSetActivity.class);
					startActivity(intent);
					Toast("注册成功！请填写资料！");
					finish();
					
				} else {
					Toast(model.getTips());
				}
				
			}
		});
		actionUtil.getValidyzm(mobile, verifycode, sncode);
		
	}

	private void storeUser(User mUser) {
		// Values are stored under these exact keys and written out together by the commit call
		// below.
		mstore.putString("UNAME", mUser.getUsername());
		mstore.putString("uid", mUser.getId());
		mstore.putString("PASSWORD", mUser.getPassword());
		mstore.putString("gender", mUser.getGender());
		mstore.putString("Phone", mUser.getPhone());
		mstore.putString("NIKENAME", mUser.getNickname());
		mstore.commit();
		finish();
		
	}

	private Timer mTimer;
	/**
	 * Created on the main thread, so messages posted from the Timer's background thread are
	 * handled on the UI thread, where the button may be changed.
	 */
	private Handler doActionHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int msgId = msg.what;
			switch (msgId) {
			case 1:
				// Worked trace: curTime starts at 90, the first tick shows "90秒" and leaves 89,
				// tick 90 shows "1秒" and leaves 0, and tick 91 stops the timer and restores the
				// button, so the button stays disabled for about 90 seconds.
				if (curTime == 0) {
					mTimer.cancel();
					btn_getsms.setText(R.string.btn_regist_verifycode);
					btn_getsms.setEnabled(true);
				}else{
					btn_getsms.setText(curTime + "秒");
					curTime--;
				}
				break;
			default:
				break;
			}
		}
	};

	/** 定时器 */
	private void setTimerTask() {
		curTime = 90;// 计数90秒
		mTimer = new Timer();
		// The first run is immediate (delay 0), then one message follows each second; the timer
		// thread only posts and never touches views.
		mTimer.schedule(new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				doActionHandler.sendMessage(message);
			}
		}, 0, 1000);// 每秒执行一次
	}
	/** 简化一个土司的方法 */
	protected void Toast(String toast) {
		Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown and drops queued ticks so no message reaches the handler after the
		// activity is gone.
		if (mTimer != null) {
			mTimer.cancel();
		}
		doActionHandler.removeMessages(1);
		super.onDestroy();
	}

}
