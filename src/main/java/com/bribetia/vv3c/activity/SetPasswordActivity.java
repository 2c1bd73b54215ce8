/*
 * Sets a new password for the user. It checks that both fields are filled in and match, then sends
 * the password through getSet_Password. On rs "1" it removes the stored login keys and closes the
 * screen; otherwise it shows the server's tips.
 */
package com.bribetia.vv3c.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.localdata.SharedStore;
import com.bribetia.vv3c.net.ActionUtil2;
import com.bribetia.vv3c.other.Interface;

public class SetPasswordActivity extends BaseActivity{
	
	private SharedStore mstore;
	private String password;
	private ActionUtil2 actionUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);
		actionUtil=new ActionUtil2(this);
		mstore=new SharedStore(this);
		initLayout();
	}
	private void initLayout(){
		TextView tv_head = (TextView) findViewById(R.id.tv_head);
		tv_head.setText(getString(R.string.title_setpassword));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}

			
		});
		et_password=(EditText)findViewById(R.id.et_password);
		et_password_again=(EditText)findViewById(R.id.et_password_again);
		
		findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				userSet();				
			}
		});
		
		actionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {
			@Override
			public void passBack(BaseModel2 model) {
				// Only rs "1" counts as success; any other value shows the server tips and keeps
				// the form open.
				if(model.getRs().equals("1")){
					Toast("修改成功！");
					storeUser();
					finish();
				}else{
					Toast(model.getTips());
				}
			}
		});
		
		
		
	}
	private EditText et_password;
	private EditText  et_password_again;
	private void userSet(){
		// Both inputs are trimmed before the check, so "abc " and "abc" count as a match.
		String newpassword=et_password.getText().toString().trim();
		String passwordAgain=et_password_again.getText().toString().trim();
		if(newpassword.isEmpty()|| passwordAgain.isEmpty()){
			Toast.makeText(this, "请确认信息是否输入完整！",Toast.LENGTH_LONG).show();
		}
		else if(!newpassword.equals(passwordAgain)){
			Toast.makeText(this, "两次输入密码不一致！",Toast.LENGTH_LONG).show();
		}else{
			// The field keeps the last value that was submitted.
			password=newpassword;
			actionUtil.getSet_Password(password);
		}
	}
	/**
	 * Removes six login keys and commits them, so a later check for UNAME finds no logged-in user.
	 */
	private void storeUser(){
		mstore.remove("UNAME");
		mstore.remove("uid");
		mstore.remove("PASSWORD");
		mstore.remove("gender");
		mstore.remove("Phone");
		mstore.remove("NIKENAME");
		mstore.commit();
		finish();
	} 

	/**
	 * A method named Toast does not clash with the android.widget.Toast class, because Java keeps
	 * method names apart from type names.
	 */
	protected void Toast(String toast){
		Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
	}
}
