/*
 * Builds a list of repair shops backed by ReapriShopAdapter. onCreateView inflates the layout,
 * attaches the adapter and calls initlayout, which marks loading and registers the ActionUtil2
 * callback. Each result appends its shops, shows the empty view only when the adapter holds
 * nothing, and clears the loading flag.
 */
package com.bribetia.vv3c.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.adapter.ReapriShopAdapter;
import com.bribetia.vv3c.bean.ArrayModel3;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.bean.RepariShop;
import com.bribetia.vv3c.localdata.SharedStore;
import com.bribetia.vv3c.net.ActionUtil2;
import com.bribetia.vv3c.other.Interface;

import java.util.List;

@SuppressLint("ValidFragment")
public class FragmentRepariShop extends BaseFragment {
	private ReapriShopAdapter mAdapter;

	/**
	 * Set by footer_loading and cleared by footer_dismiss; no view change goes with it here.
	 */
	private boolean isload = true;
	private ActionUtil2 mActionUtil;

	protected LayoutInflater mInflater;
	private ProgressBar pv_loading;
	SharedStore mSharedStore;
	
	/**
	 * Kept so the callback can find the empty view in the inflated layout after onCreateView has
	 * returned.
	 */
	private View layoutView;

	public FragmentRepariShop() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.fragment_user_commect, null);

		mActionUtil = new ActionUtil2(getActivity());
		mAdapter = new ReapriShopAdapter(getActivity());
		mSharedStore = new SharedStore(getActivity());
		
		ListView mListView = (ListView) layoutView.findViewById(R.id.lv);
		mListView.setAdapter(mAdapter);
		
		initlayout();
		return layoutView;
	}

	private void initlayout() {
		
		// Marks loading before the callback is registered; the callback's footer_dismiss clears
		// it.
		footer_loading();
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {

			@Override
			public void passBack(BaseModel2 model) {
				ArrayModel3 mArrayModel = (ArrayModel3) model;
				List<RepariShop> repariShops = (List<RepariShop>) mArrayModel.arraylist;
				// Shops are appended, not replaced, so repeated results accumulate in the list.
				for (RepariShop mbean: repariShops) {
					mAdapter.add(mbean);
				}
				if (mAdapter.getCount() > 0) {
					layoutView.findViewById(R.id.view_none).setVisibility(
							View.GONE);
				} else {
					layoutView.findViewById(R.id.view_none).setVisibility(
							View.VISIBLE);
				}
				mAdapter.notifyDataSetChanged();
				footer_dismiss();
			}

		});
	}

	private void initlist(final ListView mListView) {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
			}
		});
	}

	private void footer_loading() {
		isload = true;
	}

	private void footer_dismiss() {
		isload = false;
	}

}
