/*
 * Lets the user set a nickname and password: the commit button checks both fields and sends them
 * to the server. The response listener stores the returned user in SharedStore and closes the
 * screen on success, or shows the server's tip otherwise.
 */
package com.bribetia.vv3c.activity;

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

public class UserSetActivity extends BaseActivity {
	private ActionUtil2 actionUtil;
	private EditText et_nickname, et_password;
	private SharedStore mstore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_set);
		actionUtil = new ActionUtil2(this);
		mstore = new SharedStore(this);
		initLayout();
	}

	private void initLayout() {
		TextView tv_head = (TextView) findViewById(R.id.tv_head);
		tv_head.setText(getString(R.string.title_regist));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		et_password = (EditText) findViewById(R.id.et_password);
		et_nickname = (EditText) findViewById(R.id.et_nickname);

		findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				userSet();
			}
		});

		actionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {
			@Override
			public void passBack(BaseModel2 model) {
				// rs "1" marks success, and only then is the model cast to User; any other
				// response just shows its tips text.
				if (model.getRs().equals("1")) {
					Toast("资料设置成功！");
					User mBean = (User) model;
					storeUser(mBean);
					finish();
				} else {
					Toast(model.getTips());
				}
			}
		});
	}

	private void userSet() {
		String password = et_password.getText().toString().trim();
		String nickname = et_nickname.getText().toString().trim();
		// Both values are trimmed first, so input made only of spaces counts as empty and no
		// request is sent.
		if (password.isEmpty() || nickname.isEmpty()) {
			Toast.makeText(this, "请确认信息是否输入完整！", Toast.LENGTH_LONG).show();
		} else {

			actionUtil.getSign_Do_Set(nickname, password);
		}
	}

	/**
	 * Saves the returned user's fields under fixed keys and commits them in one step before
	 * closing the screen.
	 */
	private void storeUser(User mUser) {
		mstore.putString("UNAME", mUser.getUsername());
		mstore.putString("uid", mUser.getId());
		mstore.putString("PASSWORD", mUser.getPassword());
		mstore.putString("gender", mUser.getGender());
		mstore.putString("Phone", mUser.getPhone());
		mstore.putString("NIKENAME", mUser.getNickname());
		mstore.commit();// 提交数据到文件里面
		finish();
	}

	/**
	 * Short toast helper used for server responses; the validation message above uses a long toast
	 * instead.
	 */
	protected void Toast(String toast) {
		Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
	}
}
