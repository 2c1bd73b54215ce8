/*
 * Collects a contact and a suggestion, requires both to be non-blank after trimming, and sends
 * them with FeekbackDo. Any reply shows a thanks toast and closes the screen.
 */
package com.bribetia.vv3c.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.net.ActionUtil2;
import com.bribetia.vv3c.other.Interface;

public class FeekbackActivity extends BaseFragmentActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feekback);
		txt_email=(EditText)findViewById(R.id.ed_email);
		txt_content=(EditText)findViewById(R.id.et_content);
		initClickFun();
	}
	private EditText txt_email,txt_content;
	void initClickFun(){
		findViewById(R.id.btn_man).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submit_feekback();
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	void submit_feekback(){
		String str_email=txt_email.getText().toString().trim();
		String str_content=txt_content.getText().toString().trim();
		// The contact is checked first, so with both empty only its message appears.
		if(str_email.equals("")){
			Toast("请输入您的联系方式！");
		}else if(str_content.equals("")){
			Toast("请写点建议把！");
		}else{
			ActionUtil2 actionUtil2=new ActionUtil2(FeekbackActivity.this);
			actionUtil2.setOnPassBackListener(new Interface.OnPassBackListener2() {
				
				// The reply is not inspected; every reply counts as success.
				@Override
				public void passBack(BaseModel2 model) {
					Toast("感谢您的反馈！");
					finish();
					
				}
			});
			actionUtil2.FeekbackDo(str_email, str_content);
		}
	}
	/**
	 * Shows a short toast; it shares its name with the Toast class, which the body still uses as a
	 * class.
	 */
	protected void Toast(String toast){
		Toast.makeText(FeekbackActivity.this, toast, Toast.LENGTH_SHORT).show();
	}
	private void storeUser(){
	}
}
