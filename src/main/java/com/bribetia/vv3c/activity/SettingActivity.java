/*
 * Shows three on/off switches for push, Wi-Fi and the "again" option, loads their states from
 * SharedStore when the screen is built and writes them back when the screen finishes. The stored
 * keys match the switch ids, so the values read in initlayout and the values written in finish
 * line up.
 */
package com.bribetia.vv3c.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.localdata.SharedStore;
import com.bribetia.vv3c.uiview.SwitchButton;

/**
 * 设置
 * 
 */
public class SettingActivity extends BaseActivity {
	private SharedStore mStore;
	private SwitchButton is_push;
	private SwitchButton is_wifi;
	private SwitchButton is_again;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		mStore = new SharedStore(this);
		initlayout();
	}

	private void initlayout() {
		TextView tv_head = (TextView) findViewById(R.id.tv_head);
		tv_head.setText(getResources().getString(R.string.title_setting));

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		is_push = (SwitchButton) findViewById(R.id.is_push);
		is_wifi = (SwitchButton) findViewById(R.id.is_wifi);
		is_again = (SwitchButton) findViewById(R.id.is_again);

		// Defaults apply when a key has never been saved: push and again start off, and Wi-Fi
		// starts on.
		boolean ispush = mStore.getBoolean("is_push", false);
		is_push.setChecked(ispush);
		boolean iswifi = mStore.getBoolean("is_wifi", true);
		is_wifi.setChecked(iswifi);
		boolean isagain = mStore.getBoolean("is_again", false);
		is_again.setChecked(isagain);
	}

	/**
	 * Saving here, not on each toggle, means every exit through finish, including the back button
	 * above, stores all three switches in one commit before the activity closes.
	 */
	@Override
	public void finish() {
		mStore.putBoolean("is_push", is_push.isChecked());
		mStore.putBoolean("is_wifi", is_wifi.isChecked());
		mStore.putBoolean("is_again", is_again.isChecked());

		mStore.commit();
		super.finish();
	}

}
