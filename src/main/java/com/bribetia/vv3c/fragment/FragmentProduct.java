/*
 * Shows a paged product list filtered by brand, category and sort, 8 products per request through
 * ActionUtil.getProductList. onCreateView resets paging and builds the list. The callback appends
 * non-null products, advances page and clears isload. An idle scroll near the end asks for the
 * next page when no request is pending. Tapping a product opens ProductDetailActivity.
 */
package com.bribetia.vv3c.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.activity.ProductDetailActivity;
import com.bribetia.vv3c.adapter.ProductAdapter;
import com.bribetia.vv3c.bean.ArrayModel;
import com.bribetia.vv3c.bean.BaseModel;
import com.bribetia.vv3c.bean.Product;
import com.bribetia.vv3c.net.ActionUtil;
import com.bribetia.vv3c.other.Interface;
import com.bribetia.vv3c.util.Strs;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class FragmentProduct extends BaseFragment {
	private ProductAdapter mAdapter;
	private int size = 8;
	private int page = 1;

	private View footer;
	private boolean canloadmore = true;
	/**
	 * Starts true, so scrolling cannot trigger a request before the first page has answered.
	 */
	private boolean isload = true;
	private ActionUtil mActionUtil;

	protected LayoutInflater mInflater;
	private ProgressBar pv_loading;
	private TextView tv_state;
	/**
	 * Only the three-argument constructor sets these filters, and they are kept in fields, not in
	 * arguments. The no-argument constructor leaves all three null.
	 */
	private String brandId;
	private String sort;
	private String categoryId;

	public FragmentProduct() {
	}

	public FragmentProduct(String brandId, String categoryId, String sort) {
		this.brandId = brandId;
		this.categoryId = categoryId;
		this.sort = sort;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_product, null);

		mActionUtil = new ActionUtil(getActivity());
		mAdapter = new ProductAdapter(getActivity());
		// Reset on each view creation, because the new adapter starts empty while the instance may
		// still hold an older page number.
		page = 1;
		isload = true;
		
		initlayout(layout);
		return layout;
	}

	private void initlayout(final View layout) {
		final ListView mListView = (ListView) layout.findViewById(R.id.lv);
		mListView.setAdapter(mAdapter);
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {

			@Override
			public void passBack(BaseModel model) {
				ArrayModel mArrayModel =  (ArrayModel) model;
		        ArrayList<Product> buildingBases = (ArrayList<Product>) mArrayModel.arraylist;
				// An empty page returns before footer_dismiss, so isload stays true and scrolling
				// no longer requests pages. The empty view shows only when the list holds nothing.
				if (buildingBases == null || buildingBases.size() == 0) {
					if (mAdapter.getCount() > 0) {
						layout.findViewById(R.id.view_none).setVisibility(
								View.GONE);
					} else {
						layout.findViewById(R.id.view_none).setVisibility(
								View.VISIBLE);
					}
					return;
				}
				// Each non-empty response is appended to the shown products, and page advances
				// for the next request.
				for (Product mbean : buildingBases) {
					// Null entries in the response are skipped.
					if(mbean!=null){
						mAdapter.add(mbean);
					}
				}
				// A page made only of nulls leaves the count unchanged but still advances page.
				if (mAdapter.getCount() > 0) {
					layout.findViewById(R.id.view_none).setVisibility(View.GONE);
				} else {
					layout.findViewById(R.id.view_none)
							.setVisibility(View.VISIBLE);
				}
				mAdapter.notifyDataSetChanged();
				page++;
				footer_dismiss();
			}

		});
		initlist(mListView);
		// 获取数据
		mActionUtil.getProductList(page, size, brandId, sort,categoryId);
	}

	private void initlist(final ListView mListView) {
		initfoot();
		// The footer is not selectable, so tapping it never reaches the item listener.
		mListView.addFooterView(footer, null, false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Product mProduct = (Product) mAdapter.getItem(arg2);
				Intent mIntent = new Intent(getActivity(),
						ProductDetailActivity.class);
				Bundle b = new Bundle();
				b.putSerializable(Strs.KEY_product, mProduct);
				b.putString(Strs.KEY_productName, mProduct.getName());
				// The detail screen gets this fragment's category filter, not a value read from
				// the product.
				b.putString(Strs.KEY_categoryId, categoryId);
				mIntent.putExtras(b);
				startActivity(mIntent);
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				// 滚动监听
				switch (arg1) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// The ListView count includes the footer. 8 products make 9, so the next
					// request starts once position 5 or later is visible.
					if (mListView.getLastVisiblePosition() >= mListView
							.getCount() - 4 && !isload) {
						footer_loading();
						mActionUtil.getProductList(page, size, brandId, sort,categoryId);
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});

	}

	private void initfoot() {
		mInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		footer = mInflater.inflate(R.layout.view_list_footer, null);
		String loadingString = "数据加载中……";
		pv_loading = (ProgressBar) footer
				.findViewById(R.id.pulllistview_footer_progressbar);
		tv_state = (TextView) footer
				.findViewById(R.id.pulllistview_footer_hint_textview);
		tv_state.setText(loadingString);
	}

	/**
	 * The pending flag and the spinner change together; footer_dismiss clears both.
	 */
	private void footer_loading() {
		isload = true;
		pv_loading.setVisibility(View.VISIBLE);
	}

	private void footer_dismiss() {
		isload = false;
		pv_loading.setVisibility(View.GONE);
	}

}
