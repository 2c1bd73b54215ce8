/*
 * Lists products for one brand and category by passing the two ids from the intent, plus an empty
 * string, to a FragmentProduct placed in the container. Either id is null when its extra is
 * absent, and it is handed over unchanged.
 */
package com.bribetia.vv3c.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.fragment.FragmentProduct;
import com.bribetia.vv3c.util.Strs;

/**
 * 某品牌某分类下的产品列表
 */
public class ProductActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_list);
		String brandId = getIntent().getStringExtra(Strs.KEY_brandId);
		String categoryId = getIntent().getStringExtra(Strs.KEY_categoryId);

		TextView tv_head = (TextView) findViewById(R.id.tv_head);
		tv_head.setText("产品列表");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 恢复时FragmentManager会自己还原列表
		if (savedInstanceState == null) {
			// The null check means recreation does not stack a second list on the restored one.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new FragmentProduct(brandId, categoryId, ""))
					.commit();
		}
	}
}
