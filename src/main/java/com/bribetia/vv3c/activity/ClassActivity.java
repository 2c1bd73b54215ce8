/*
 * Shows the categories of one brand in a grid and opens the product list for the tapped category.
 * onCreate reads the brand id and name from the launching intent, builds the grid around the
 * adapter, then requests categories; the asynchronous reply refills the adapter.
 */
package com.bribetia.vv3c.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.adapter.ClassAdapter;
import com.bribetia.vv3c.bean.ArrayModel;
import com.bribetia.vv3c.bean.BaseModel;
import com.bribetia.vv3c.bean.Categorys;
import com.bribetia.vv3c.net.ActionUtil;
import com.bribetia.vv3c.other.Interface;
import com.bribetia.vv3c.util.Strs;

import java.util.ArrayList;

/**
 * 分类
 */
public class ClassActivity extends BaseActivity {
	private GridView gridView;
	private ClassAdapter mAdaptet;
	/**
	 * Only the first page, 20 items, is ever requested; neither value changes after creation.
	 */
	private int page = 1;
	private int size = 20;
	private String brandId;
	private String brandname;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class);
		mAdaptet = new ClassAdapter(this);
		// The launching intent must carry extras, since getExtras() returns null when there are
		// none and this line would then throw.
		brandId = this.getIntent().getExtras().getString(Strs.KEY_brandId);
		brandname = this.getIntent().getExtras().getString(Strs.KEY_brandname);
		initLayout();
		initBrand();
	}

	private void initLayout() {
		TextView tv_head = (TextView) this.findViewById(R.id.tv_head);
		tv_head.setText(brandname);
		this.findViewById(R.id.btn_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						ClassActivity.this.finish();
					}
				});
		gridView = (GridView) this.findViewById(R.id.gv);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The position indexes the adapter directly because no header views are added to
				// the grid.
				Categorys mCategorys = (Categorys) mAdaptet.getItem(position);
				String CategorysId = mCategorys.getId();
				Intent intent = new Intent(ClassActivity.this,
						ProductActivity.class);
				Bundle b = new Bundle();
				// The brand id is passed on together with the category id, so the product screen
				// receives both.
				b.putString(Strs.KEY_brandId, brandId);
				b.putString(Strs.KEY_categoryId, CategorysId);
				intent.putExtras(b);
				startActivity(intent);
			}
		});
		gridView.setAdapter(mAdaptet);
	}

	private void initBrand() {
		ActionUtil mActionUtil = new ActionUtil(this);
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {
			@Override
			public void passBack(BaseModel model) {
				// A null reply or a null list leaves the grid unchanged; otherwise the adapter is
				// cleared first, so a repeated reply replaces the rows instead of appending to
				// them.
				if (model != null) {
					ArrayModel mArrayModel = (ArrayModel) model;
					@SuppressWarnings("unchecked")
					ArrayList<Categorys> mBean = (ArrayList<Categorys>) mArrayModel.arraylist;
					if (mBean != null) {
						mAdaptet.clear();
						for (Categorys mBrand : mBean) {
							mAdaptet.add(mBrand);
						}
						mAdaptet.notifyDataSetChanged();
					}
				}
			}
		});
		mActionUtil.getBrandAjax(page, size, brandId);
	}
}
