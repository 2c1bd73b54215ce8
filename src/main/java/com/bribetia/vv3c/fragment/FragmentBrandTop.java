/*
 * Shows brands in a grid. onCreateView builds the adapter, wires the grid and buttons to it, then
 * requests the first 12 brands, and the asynchronous reply fills the adapter. Tapping a tile opens
 * ClassActivity with that brand's id and cn_name in the extras, while the all-brands button opens
 * AllAddActivity. Only one page is requested, since page and size are never changed in the class.
 */
package com.bribetia.vv3c.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.activity.AllAddActivity;
import com.bribetia.vv3c.activity.ClassActivity;
import com.bribetia.vv3c.adapter.BrandTopAdapter;
import com.bribetia.vv3c.bean.ArrayModel;
import com.bribetia.vv3c.bean.BaseModel;
import com.bribetia.vv3c.bean.Brand;
import com.bribetia.vv3c.net.ActionUtil;
import com.bribetia.vv3c.other.Interface;
import com.bribetia.vv3c.util.Strs;

import java.util.ArrayList;

public class FragmentBrandTop extends BaseFragment {

	private GridView gridView;
	private BrandTopAdapter mAdaptet;
	/**
	 * Fixed request parameters: page 1 with 12 brands per page.
	 */
	private int page = 1;
	private int size = 12;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_brand_top, null);
		// Created before initlayout because the grid's setAdapter call and its item click listener
		// both use mAdaptet.
		mAdaptet = new BrandTopAdapter(getActivity());
		initlayout(layout);
		initBrand();
		return layout;
	}

	private void initlayout(View layout) {
		layout.findViewById(R.id.brand_all_brand).setOnClickListener(
		new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), AllAddActivity.class);
				startActivity(intent);
			}
		});

		gridView = (GridView) layout.findViewById(R.id.gv_mymachine);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// position indexes the adapter, so a tile maps back to the Brand that passBack
				// added at that position.
				Brand mBrand = (Brand) mAdaptet.getItem(position);
				String brandId = mBrand.getId();
				String brandname = mBrand.getCn_name();
				Intent intent = new Intent(getActivity(), ClassActivity.class);
				Bundle b = new Bundle();
				b.putString(Strs.KEY_brandId, brandId);
				b.putString(Strs.KEY_brandname, brandname);
				intent.putExtras(b);
				startActivity(intent);
			}
		});

		gridView.setAdapter(mAdaptet);
	}

	private void initBrand() {
		ActionUtil mActionUtil = new ActionUtil(getActivity());
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {

			@Override
			public void passBack(BaseModel model) {
				// A null model or a null list leaves the grid as it was. Otherwise the old items
				// are cleared first, so a repeated reply replaces the tiles rather than appending
				// to them.
				if (model != null) {
					ArrayModel mArrayModel = (ArrayModel) model;
					ArrayList<Brand> mBean = (ArrayList<Brand>) mArrayModel.arraylist;
					if (mBean != null) {
						mAdaptet.clear();
						for (Brand mBrand : mBean) {
							mAdaptet.add(mBrand);
						}
						mAdaptet.notifyDataSetChanged();
					}
				}
			}
		});
		// Asynchronous, so the grid stays empty until passBack runs.
		mActionUtil.getBrandAjax(page, size);
	}

}
