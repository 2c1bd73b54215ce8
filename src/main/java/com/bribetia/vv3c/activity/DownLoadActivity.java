/*
 * Screen that hosts PDFFragment in R.id.container, with the shared header title and a back button
 * that finishes the activity.
 */
package com.bribetia.vv3c.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.fragment.PDFFragment;

/**
 * 我的下载: 已下载的电子说明书 (PDF), 左滑删除
 */
public class DownLoadActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
		((TextView) findViewById(R.id.tv_head)).setText("我的下载");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 恢复时FragmentManager会自己还原列表
		if (savedInstanceState == null) {
			// The fragment is added only on a fresh start; adding it again after recreation would
			// stack a second list.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PDFFragment())
					.commit();
		}
	}
}
