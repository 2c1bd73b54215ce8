/*
 * Shows a filterable grid of Explore items for one classId. onCreateView builds the adapter, wires
 * the network helper and the controls in initLayout, then requests the first page. Search text
 * goes into title and the filter panel's radio choice goes into type. Each change resets page to
 * 1, clears the grid and calls initData again, and the reply arrives in the passBack listener,
 * which refills the adapter. Tapping an item opens an activity chosen from the item's type and the
 * Android version.
 */
package com.bribetia.vv3c.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.activity.BaikeActivity;
import com.bribetia.vv3c.activity.Explore2Activity;
import com.bribetia.vv3c.activity.ExploreActivity;
import com.bribetia.vv3c.adapter.FoundAdapter;
import com.bribetia.vv3c.bean.ArrayModel3;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.bean.Explore;
import com.bribetia.vv3c.net.ActionUtil2;
import com.bribetia.vv3c.other.Interface;
import com.bribetia.vv3c.util.Strs;

import java.util.List;

@SuppressLint("ValidFragment")
public class FragmentFound2 extends BaseFragment {
	private String classId;
	private GridView gridView;

	/**
	 * classId is sent with every list request; the no-argument constructor leaves it null.
	 */
	public FragmentFound2(String classId) {
		super();
		this.classId = classId;
	}

	public FragmentFound2() {
		super();
	}

	/**
	 * page is only ever set to 1 in this class, so every reply replaces the grid's contents
	 * instead of appending to them.
	 */
	int page=1;
	int size=10;
	private ActionUtil2 mActionUtil;
	private FoundAdapter mAdaptet;
    private String title="",type="";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_found, null);
		mAdaptet = new FoundAdapter(getActivity());
		// initLayout must run before initData because it creates mActionUtil; swapping them would
		// call getExploreList on null.
		initLayout(layout);
        initData();
		return layout;
	}

	private void initData() {
		mActionUtil.getExploreList(classId, title, type, page, size);
		
	}

	private void initLayout(final View layout) {
		
		TextView view = (TextView) layout.findViewById(R.id.btn_select);
		
		mActionUtil=new ActionUtil2(getActivity());
		
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {
			
			@Override
			public void passBack(BaseModel2 model) {
				// The reply is taken to be an ArrayModel3 holding Explore items; any other model
				// type throws ClassCastException here.
				ArrayModel3 mArrayModel=(ArrayModel3) model;
				List<Explore> mBean=(List<Explore>) mArrayModel.arraylist;
				if (page==1) {
                    mAdaptet.clear();
				}
				// Null entries are skipped, and the grid is redrawn only when the reply has items.
				if (mBean!=null&&mBean.size()!=0) {
					for (Explore mbase : mBean) {
						System.out.println("---------"+mbase==null);
						if (mbase!=null) {
							mAdaptet.add(mbase);
						}
					}
					mAdaptet.notifyDataSetChanged();
				}
			}
		});
		
		layout.findViewById(R.id.btn_search).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						EditText searchkey = (EditText) layout
								.findViewById(R.id.et_search_key);
						// The trimmed keyword becomes the title filter, and the type picked
						// earlier stays in effect for this search.
						title = searchkey.getText().toString().trim();
						page = 1;
						mAdaptet.clear();
						initData();
					}
				});
		layout.findViewById(R.id.btn_dismiss).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						layout.findViewById(R.id.ll_select).setVisibility(
								View.GONE);

					}
				});
		layout.findViewById(R.id.btn_select).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						layout.findViewById(R.id.ll_select).setVisibility(
								View.VISIBLE);

					}
				});

		layout.findViewById(R.id.btn_sure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						RadioGroup rg_found = (RadioGroup) layout
								.findViewById(R.id.rg_found);

						// Maps the four radio buttons to type "0" to "3". If no listed button is
						// checked, type keeps its previous value, which starts as "".
						switch (rg_found.getCheckedRadioButtonId()) {
						case R.id.rb_found0:
							type = "0";
							break;
						case R.id.rb_found1:
							type = "1";
							break;
						case R.id.rb_found2:
							type = "2";
							break;
						case R.id.rb_found3:
							type = "3";
							break;

						default:
							break;
						}
						// Clears and redraws at once, so old results are gone while the filtered
						// request is pending.
						page = 1;
						mAdaptet.clear();
						mAdaptet.notifyDataSetChanged();
						initData();
						layout.findViewById(R.id.ll_select).setVisibility(
								View.GONE);

					}
				});

		 gridView = (GridView) layout.findViewById(R.id.gv);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Explore mBean=(Explore) mAdaptet.getItem(position);
				if (mBean!=null) {
					Intent intent;
					// A non-empty type other than "3" opens an explore page; a null type, "" or
					// "3" opens BaikeActivity.
					if (mBean.getType()!=null&&!mBean.getType().equals("")&&!mBean.getType().equals("3")) {
						int currentapiVersion = android.os.Build.VERSION.SDK_INT;
						System.out.println("--------------"+currentapiVersion);
						// SDK_INT above 20 means API 21 (Android 5.0) or newer, which gets
						// Explore2Activity; older devices get ExploreActivity.
						if (currentapiVersion>20) {//安卓5.0
							intent = new Intent(getActivity(),Explore2Activity.class);
								} else {
									intent = new Intent(getActivity(), ExploreActivity.class);
								}
					} else {
						intent = new Intent(getActivity(), BaikeActivity.class);
					}
					// The whole Explore is passed as a Serializable extra under Strs.KEY_Explore.
					Bundle b=new Bundle();
					b.putSerializable(Strs.KEY_Explore, mBean);
					intent.putExtras(b);
					startActivity(intent);
				}
			}
	});
		gridView.setAdapter(mAdaptet);
	}
}
