/*
 * Lets the user change a nickname. commit sends the trimmed input through ActionUtil2, and the
 * reply callback checks rs. When rs is "1" the value is saved in SharedStore under "NIKENAME" and
 * the screen closes; otherwise the reply's tips are shown. The result field carries the submitted
 * text from commit to that callback.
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

public class NikenameSetActivity extends BaseActivity {
	private EditText et_input;
	private ActionUtil2 mActionUtil;
	private SharedStore mstore;
	private String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single);
		mActionUtil = new ActionUtil2(this);
		mstore = new SharedStore(this);
		initLayout();
	}

	private void initLayout() {
		TextView tv_head = (TextView) findViewById(R.id.tv_head);
		tv_head.setText(getString(R.string.title_nikename_set));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}

			});
		et_input = (EditText) findViewById(R.id.et_input);
		et_input.setHint(getString(R.string.hint_nikename));

		// The callback compares getRs() with "1", so the reply's rs must be non-null; it is
		// registered before the commit button is wired.
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {

				@Override
				public void passBack(BaseModel2 model) {
					if (model.getRs().equals("1")) {
						Toast("修改成功！");
						storeUser();
					} else {
						Toast(model.getTips());
					}

				}
			});
		findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					commit();

				}
			});
	}

	private void commit() {
		// Whitespace-only input trims to empty and is refused without any request.
		result = et_input.getText().toString().trim();
		if (result.equals("")) {

			Toast("请输入完整信息！");
		} else {
			mActionUtil.getSet_Nickname(result);
		}
	}

	private void storeUser() {
		// Saves the value last submitted by commit, not whatever the field holds now.
		mstore.putString("NIKENAME", result);
		mstore.commit();
		finish();

	}

	protected void Toast(String toast) {
		Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();

	}
}
