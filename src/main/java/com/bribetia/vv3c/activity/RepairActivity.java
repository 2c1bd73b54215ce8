/*
 * Shows the user's repair orders by placing a FragmentUserRepair built with 0 into the container,
 * below a header with a back button.
 */
package com.bribetia.vv3c.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.fragment.FragmentUserRepair;

/**
 * 我的维修单, 状态 0 为全部
 */
public class RepairActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair_list);
		((TextView) findViewById(R.id.tv_head)).setText("我的维修");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 恢复时FragmentManager会自己还原列表
		if (savedInstanceState == null) {
			// Skipped on recreation, where the restored fragment already fills the container.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new FragmentUserRepair(0))
					.commit();
		}
	}
}
