/*
 * Final password step, shared by registration and recovery and chosen by the type extra. Type 1,
 * the default, registers with op=Reg. Type 2 resets with op=EditPass and shows a confirmation
 * field. Each request carries its own what code. On a status-0 result, handleMessage uses that
 * code either to store the new userid and uuid and open UserRegeditOKAct, or to show a success
 * toast and return to UserLoginAct through blackAct. Reset relies on the userid that
 * UserForgotPawdAct stored in the session.
 */
package com.bribetia.vv3c.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.http.RequestParams;
import com.android.lib.utils.AppUtils;
import com.android.lib.utils.ValidationUtil;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.UserBean;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.utils.SessionUtil;

import java.util.ArrayList;

/**
 * 设置密码：注册时设置登录密码，或重新设置密码
 */
public class UserPwdAct extends AbsUserBaseAct {

	private String phone;
	private EditText evCode;
	private Button btnNext;
	private int type;//1:提交注册，2：重新设置密码
	private EditText evCode1;

	int what_regeditSubmit = 659456;
	int what_restSubmit = 10551298;

	@Override
	public int getContentView() {
		return R.layout.user_pwd_act;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		
		Bundle b = getIntent().getExtras();
		// Without extras, type stays 0. The title and layout then follow the reset branch, but
		// neither branch of the click handler runs.
		if (b != null) {
			phone = b.getString("phone");
			type = b.getInt("type", 1);
		}
		evCode1 = (EditText) findViewById(R.id.evCode1);
		btnNext = (Button) findView(R.id.btnNext);
		if (type == 1) {
			setTitle("设置登录密码");
			evCode1.setVisibility(View.GONE);
		} else {
			setTitle("设置新密码");
			evCode1.setVisibility(View.VISIBLE);
			btnNext.setText("完成");
		}
		evCode = (EditText) findView(R.id.evCode);
		
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == 1) {
					regeditSubmit();
				} else if(type==2){
					restPwdSubmit();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		AppUtils.closeKeybord(evCode, mContext);
		super.onDestroy();
	}


	@Override
	public void showProgress(boolean isShow) {
		if(isShow){
			showProgressDialog("请稍等...");
		}else{
			dismissProgressDialog();
		}
		
	}
	

	/**
	 * 提交数据设置用户密码
	 */
	public void regeditSubmit() {
		String pwd = evCode.getText().toString();
		// Password rules come from ValidationUtil.isPasswordType. On failure, only an error is
		// shown on evCode.
		if (ValidationUtil.isPasswordType(pwd)) {

			AsyncHttp http = new AsyncHttp(UserPwdAct.this, what_regeditSubmit);
			SessionUtil su =SessionUtil.getInstance(mContext);
			RequestParams pa = new RequestParams();
			pa.put("op", "Reg");
			pa.put("uuid", su.getUuid());
			pa.put("phone", phone);
			pa.put("pass", pwd);
			pa.put("token",su.getXgToken());
			http.setRequestParams(pa);
			http.execute();

		} else {
			evCode.setError("密码格式不正确!");
		}
	}

	public void restPwdSubmit() {
		String pwd = evCode.getText().toString();
		String pwd2 = evCode1.getText().toString();
		// Both fields must match. A mismatch shows the same format error on evCode as an invalid
		// password.
		if ((ValidationUtil.isPasswordType(pwd))&&pwd.equals(pwd2)) {
			AsyncHttp http = new AsyncHttp(UserPwdAct.this, what_restSubmit);
			SessionUtil su = SessionUtil.getInstance(mContext);
			RequestParams pa = new RequestParams();
			pa.put("op", "EditPass");
			pa.put("userid", su.getUserid());
			pa.put("pass", pwd);
			http.setRequestParams(pa);
			http.execute();
		} else {
			evCode.setError("密码格式不正确!");
		}
	}

	@Override
	public void handleMessage(int what, Object obj) {
		// Replies that are not a Result are ignored.
		if (obj != null && obj instanceof Result){
			Result res = (Result) obj;
			if (res.status == 0) {
				if(what_regeditSubmit==what){
					ArrayList<UserBean> userbean = res.toArray(UserBean.class);
					SessionUtil s = SessionUtil.getInstance(UserPwdAct.this);
					s.setUserid(userbean.get(0).getUserid());
					s.setUuid(userbean.get(0).getUuid());
					// 跳转页面
					Intent it = new Intent(UserPwdAct.this, UserRegeditOKAct.class);
					it.putExtra("phone", phone);
					// The whole UserBean goes into the Intent, so it must be Parcelable or
					// Serializable for putExtra to accept it.
					it.putExtra("userBean", userbean.get(0));
					startActivity(it);
				}else if (what_restSubmit==what) {
					showToast("密码修改成功!");
					blackAct(UserLoginAct.class.getSimpleName());
				}
			} else {
				// Errors show res.result as text, where the other screens use getMessage.
				showToast(res.result.toString());
			}
		}
	}

}
