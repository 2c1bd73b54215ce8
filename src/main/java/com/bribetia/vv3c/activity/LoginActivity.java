/*
 * Login screen that checks both fields are filled and sends them through ActionUtil2. When rs is
 * "1", it treats the model as a User, writes its fields to SharedStore and closes. One listener,
 * set in initLayout, serves every login attempt. The registration and password-reset screens open
 * from here, and onRestart closes this screen if a username was stored meanwhile.
 */
package com.bribetia.vv3c.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.bean.User;
import com.bribetia.vv3c.localdata.SharedStore;
import com.bribetia.vv3c.net.ActionUtil2;
import com.bribetia.vv3c.other.Interface;

/**
 * 登录：成功后把用户信息存入SharedStore并关闭
 */
public class LoginActivity extends BaseActivity {
	private EditText et_username;
	private EditText et_password;
	private ActionUtil2 mActionUtil;
	private SharedStore mstore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mActionUtil = new ActionUtil2(this);
		mstore = new SharedStore(this);
		initLayout();
	}

	private void initLayout() {
		TextView tv_head = (TextView) findViewById(R.id.tv_head);
		tv_head.setText("登录");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);

		// The listener is registered before any click, so the first login response already has a
		// handler.
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {
			@Override
			public void passBack(BaseModel2 model) {
				if ("1".equals(model.getRs())) {
					// On success the model is cast to User, and storeUser reads every saved field
					// from it.
					storeUser((User) model);
					Toast("登录成功！");
					finish();
				} else {
					// On failure the server's tips text is shown as it is.
					Toast(model.getTips());
				}
			}
		});
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				login();
			}
		});
		// 注册
		findViewById(R.id.btn_user).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(LoginActivity.this, RegistActivity.class));
			}
		});
		// 忘记密码
		findViewById(R.id.btn_forget_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(LoginActivity.this, ForgetYzmActivity.class));
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 注册成功回来时已是登录状态，直接关闭
		String uname = mstore.getString("UNAME", "");
		if (uname != null && !uname.equals("")) {
			finish();
		}
	}

	private void login() {
		String username = et_username.getText().toString().trim();
		// The password is trimmed too, so leading or trailing spaces are never sent.
		String password = et_password.getText().toString().trim();
		// Only emptiness is checked here before the request.
		if (username.isEmpty() || password.isEmpty()) {
			Toast("请输入账号和密码！");
			return;
		}
		mActionUtil.getLogin(username, password);
	}

	private void storeUser(User mUser) {
		// Other code reading these values must use the same key strings, including the mixed-case
		// "Phone" and "NIKENAME".
		mstore.putString("UNAME", mUser.getUsername());
		mstore.putString("uid", mUser.getId());
		mstore.putString("PASSWORD", mUser.getPassword());
		mstore.putString("gender", mUser.getGender());
		mstore.putString("Phone", mUser.getPhone());
		mstore.putString("NIKENAME", mUser.getNickname());
		mstore.putString("avatar", mUser.getAvatar());
		// All values are put first, then a single commit call follows.
		mstore.commit();
	}

	/** 简化一个土司的方法 */
	protected void Toast(String toast) {
		Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
	}
}
