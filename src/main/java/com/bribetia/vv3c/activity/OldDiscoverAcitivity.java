/*
 * Shows the past-discoveries list by placing a FragmentOldDiscover, built with an empty string,
 * into the container under a header with a back button.
 */
package com.bribetia.vv3c.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.fragment.FragmentOldDiscover;

/**
 * 往期探索: 全部类型的探索列表, 分页
 */
public class OldDiscoverAcitivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_old_discover);
		((TextView) findViewById(R.id.tv_head)).setText("往期探索");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 恢复时FragmentManager会自己还原列表
		if (savedInstanceState == null) {
			// Adding the fragment only on first creation avoids a second copy stacked over the
			// restored one.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new FragmentOldDiscover(""))
					.commit();
		}
	}
}
