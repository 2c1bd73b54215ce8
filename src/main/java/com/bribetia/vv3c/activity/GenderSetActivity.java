/*
 * Lets the user pick a gender and send it through ActionUtil2: btn_man sends "1" and btn_woman
 * sends "2". commit skips the request and closes the screen when the choice equals the gender
 * already in SharedStore. Otherwise the single listener set in initLayout handles the reply: on an
 * rs of "1" it saves the new value and closes, and on any other reply it shows the tips.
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

public class GenderSetActivity extends BaseActivity{
	private EditText et_input;
	private ActionUtil2 mActionUtil;
	private SharedStore mstore;
	private String result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gender_set);
		mActionUtil = new ActionUtil2(this);
		mstore=new SharedStore(this);
		initLayout();
	}
	private void initLayout() {
		TextView tv_head = (TextView) findViewById(R.id.tv_head);
		tv_head.setText(getString(R.string.title_gender_set));
		
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {
			
			@Override
			public void passBack(BaseModel2 model) {
				if (model.getRs().equals("1")) {
					Toast("修改成功！");
					storeUser();
				}
				else {
					Toast(model.getTips());
				}
			}
		});
		findViewById(R.id.btn_man).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					result="1";
					commit();
				}
			});
		findViewById(R.id.btn_woman).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				result="2";
				commit();
			}
		});
		
	}
	private void commit()
	{
		// A missing key yields "0", which matches neither button, so a first choice is always
		// sent.
		final String uid=mstore.getString("gender", "0");
		if(uid.equals(result))
		{
			finish();
		}
		else
			mActionUtil.getGender_Do(result);
		
	}
	private void storeUser()
	{
		// Saves result, the value that was just sent.
		mstore.putString("gender", result);
		mstore.commit();
		finish();
	}
	protected void Toast(String toast) {
		Toast.makeText(this,toast, Toast.LENGTH_SHORT).show();
	}
	
}
