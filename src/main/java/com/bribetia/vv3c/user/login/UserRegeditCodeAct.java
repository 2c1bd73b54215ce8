/*
 * Runs the screen where a registering user types the SMS verification code for the phone number
 * passed in the launching intent's "phone" extra. init sends a SendVertifyCode request through
 * AsyncHttp tagged with waht_init and starts a 60-second countdown on the resend label. The reply
 * comes back in handleMessage, which stores the server's code, or shows a dialog and re-enables
 * resending on a non-zero status. onClick checks the typed code against the stored one before
 * opening the password screen, and a tap on the resend label repeats the request and restarts the
 * same timer, which onDestroy cancels.
 */
package com.bribetia.vv3c.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.http.RequestParams;
import com.android.lib.app.Log;
import com.android.lib.utils.AppUtils;
import com.android.lib.utils.StringUtils;
import com.google.gson.JsonArray;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.utils.DialogUtil;

/*
 * 填写验证码接口
 */
public class UserRegeditCodeAct extends AbsUserBaseAct implements View.OnClickListener{
	/**
	 * Tag that marks replies to the code request in handleMessage; the first request and every
	 * resend use the same value.
	 */
	private static final int waht_init=0xA1000 ;
	private TextView tvPhone,//手机号提示
		TVCount;//重新发送
	private Button btnNext;
	private EditText evCode;
	private String phone,//手机号
		vertifycode;//服务器返回的验证码
	private RelativeLayout layout1;
	private CountDownTimer timer;

	@Override
	public int getContentView() {
		return R.layout.user_regedit_code;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTitle("填写验证码");
		//获取intent传过来的数据
	    Bundle b= getIntent().getExtras();
	    if(b!=null){
	    	phone=b.getString("phone");
	    }
		tvPhone=(TextView)findView(R.id.tvPhone);
		tvPhone.setText(Html.fromHtml(String.format(getString(R.string.regedit_input_code),phone)));//从res中得到String值再格式化 (格式化内容)
		layout1=(RelativeLayout)findViewById(R.id.layout1);
		evCode=(EditText)findViewById(R.id.evCode);
		TVCount=(TextView)findViewById(R.id.TVCount);
		// The label can't be tapped until the countdown ends or a request fails, so no resend can
		// start mid-countdown.
		TVCount.setClickable(false);
		TVCount.setVisibility(View.GONE);
		btnNext=(Button)findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);
		TVCount.setOnClickListener(this);
		
		//获取验证码连接
		AsyncHttp hTask = new AsyncHttp(this,waht_init);
		RequestParams pa=new RequestParams();
		pa.put("op", "SendVertifyCode");
		pa.put("phone", phone);
		hTask.setRequestParams(pa);
		hTask.execute();
		//倒计时方法
		TVCount.setVisibility(View.VISIBLE);
		// Runs 60000 ms in 1000 ms ticks, and onTick shows whole seconds by integer division; for
		// example, 42500 ms left shows 42.
		timer= new CountDownTimer(60000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				TVCount.setClickable(false);
				TVCount.setText(millisUntilFinished/1000+"秒后重发");
					
				
			}
			@Override
			public void onFinish() {
				
				timer.cancel();
				TVCount.setClickable(true);
				TVCount.setText("重新发送");
			}
		};
		timer.start();
	  
	

	}

	@Override
	public void finish() {
		AppUtils.closeKeybord(evCode, mContext);//关掉软键盘
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
		 

	@Override
	public void showProgress(boolean isShow) {
		

	}

	@Override
	public void handleMessage(int what, Object obj) {
		if (what == waht_init&&obj!=null) {
			Result res=(Result)obj;
			if(res.status==0){
				// On success the result must be a JSON array whose first object holds
				// "vertifycode"; any other shape leaves the stored code unchanged.
				if(res.result!=null&&res.result.isJsonArray()){
					JsonArray ar=res.result.getAsJsonArray();
		            vertifycode=ar.get(0).getAsJsonObject().get("vertifycode").getAsString();
					Log.d("vertifycode received");
					
				}
			}else if(res.status==-1){            	
				DialogUtil.showDialog(mContext, "提示", "手机号不能为空", null);
			}else if(res.status==-2){
				DialogUtil.showDialog(mContext, "提示", "手机号已存在", null);
			}
			// Any non-zero status, including ones with no dialog above, stops the countdown so the
			// user can resend at once.
			if (res.status != 0) {
				timer.cancel();
				TVCount.setClickable(true);//重新获取验证码连接
				TVCount.setText("重新发送");
			}
		}

	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btnNext){
			String inputVertifyCode=evCode.getText().toString();
			// Moves on only when the stored and typed codes are both non-empty and exactly equal;
			// there is no trimming and case matters.
			if(!StringUtils.isEmpty(vertifycode)&&!StringUtils.isEmpty(inputVertifyCode)&&vertifycode.equals(inputVertifyCode)){
				Intent it =new Intent(this, UserPwdAct.class);//编辑密码
				it.putExtra("phone", phone);
				it.putExtra("type", 1);
				startActivity(it);
			}else{
				evCode.setError("验证码不正确，请重新输入!");
			}
		}else if(v.getId()==R.id.TVCount){
			AsyncHttp hTask = new AsyncHttp(this,waht_init);
			RequestParams pa=new RequestParams();
			pa.put("op", "SendVertifyCode");
			pa.put("phone", phone);
			hTask.setRequestParams(pa);
			hTask.execute();
			// start() on the same CountDownTimer counts the full 60 seconds again from the
			// beginning.
			timer.start();
		}
	}
}
