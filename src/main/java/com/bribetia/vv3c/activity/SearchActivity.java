/*
 * Offers search: at creation it loads hot brands into a flow layout, and it runs keyword searches
 * from the keyboard's search action or the search button. There are two ActionUtil2 instances,
 * each with its own pass-back listener. The field instance carries search results, and a local one
 * in initBrand carries the hot brands. Search results replace the list. A tapped result of type
 * "1" opens ClassActivity with the brand id and name. Any other type opens ProductDetailActivity
 * with a Product that carries only an id and a name.
 */
package com.bribetia.vv3c.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.adapter.SearchAdapter;
import com.bribetia.vv3c.bean.ArrayModel3;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.bean.Brand;
import com.bribetia.vv3c.bean.Product;
import com.bribetia.vv3c.bean.Search;
import com.bribetia.vv3c.net.ActionUtil2;
import com.bribetia.vv3c.other.Interface;
import com.bribetia.vv3c.uiview.XCFlowLayout;
import com.bribetia.vv3c.util.Strs;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
	private ActionUtil2 mActionUtil2;
	private XCFlowLayout gridView; // 热门品牌
	/**
	 * Used by getView to inflate the hot brand items.
	 */
	private LayoutInflater listContainer;
	private SearchAdapter mAdapter;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		listContainer = LayoutInflater.from(SearchActivity.this);
		mActionUtil2 = new ActionUtil2(this);
		mAdapter = new SearchAdapter(this);

		initLayout();

		// 获取热门品牌
		initBrand();
	}

	private void initLayout() {
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		gridView = (XCFlowLayout) findViewById(R.id.gv);
		mListView = (ListView) findViewById(R.id.lv);
		mListView.setAdapter(mAdapter);

		// A null or empty result clears the previous results and returns early.
		mActionUtil2.setOnPassBackListener(new Interface.OnPassBackListener2() {
			public void passBack(BaseModel2 model) {
				ArrayModel3 mArrayModel = (ArrayModel3) model;

				List<Search> list = (List<Search>) mArrayModel.arraylist;
				if (list == null || list.size() == 0) {
					mAdapter.clear();
					mAdapter.notifyDataSetChanged();
					return;
				}
				// Results replace the earlier ones instead of being appended.
				mAdapter.clear();
				for (Search mbean : list) {
					mAdapter.add(mbean);
				}
				mAdapter.notifyDataSetChanged();
			}
		});

		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean isDo = false;
				// Only the search action is consumed; other actions return false so the system can
				// handle them.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					isDo = true;
				}
				return isDo;
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Search mbean = (Search) mAdapter.getItem(arg2);
				if(mbean.getType().equals("1")){ //品牌
					Intent intent = new Intent(SearchActivity.this,
							ClassActivity.class);
					Bundle b = new Bundle();
					b.putString(Strs.KEY_brandId, mbean.getId()); //品牌id
					b.putString(Strs.KEY_brandname, mbean.getName()); //品牌名
					intent.putExtras(b);
					startActivity(intent);  //切换页面
					
				}else{ //商品
					// The detail screen receives a Product with only its id and name set; its
					// other fields keep their defaults.
					Product mProduct = new Product ();   //商品
					mProduct.setId(mbean.getId());
					mProduct.setName(mbean.getName());
				
					
					Intent mIntent = new Intent(SearchActivity.this,
							ProductDetailActivity.class);// 产生意图
					
					Bundle b = new Bundle();
					b.putSerializable(Strs.KEY_product, mProduct);
					mIntent.putExtras(b);
					
					startActivity(mIntent);					
				}
			}
		});

		findViewById(R.id.btn_search).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						search();
					}
				});

	}

	private EditText et_search;

	private void search() {
		// The query is not trimmed, so a query of only spaces is sent as it is. Only an empty one
		// hides the list.
		String name = et_search.getText().toString();
		if (!name.equals("")) {
			mListView.setVisibility(View.VISIBLE);
			mActionUtil2.getSearch(name); //按照关键字搜索
		} else {
			mListView.setVisibility(View.GONE);
		}
	}

	private void initBrand() {
		// A separate instance keeps the hot brand responses away from the search results listener.
		ActionUtil2 mActionUtil = new ActionUtil2(this);
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {
			public void passBack(BaseModel2 model) {
				if(model==null){
					return;
				}
				@SuppressWarnings("unchecked")
				ArrayModel3 mArrayModel = (ArrayModel3) model;
				ArrayList<Brand> mBean = (ArrayList<Brand>) mArrayModel.arraylist;
				if (mBean != null) {
					// One LayoutParams object with wrap-content size is passed for every brand
					// view.
					ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					for (Brand mBrand : mBean) {
						gridView.addView(getView(mBrand), lp); //加载模板
					}
				}
			}
		});
		mActionUtil.getHot_brand(); //获得品牌列表(显示在热门品牌)

	}

	/**
	 * @Description: 模板
	 * @param bean
	 * @return
	 */
	public View getView(final Brand bean) {
		// Inflating with a null parent drops the item layout's root parameters, so the size comes
		// from the params the caller passes to addView.
		View convertView = listContainer.inflate(R.layout.item_hot_brand, null);

		// The holder is not stored as a tag; it only reaches the name TextView for this one view.
		ListItemView listItemView = new ListItemView();// 创建一个视图容器对像
		listItemView.hot_brand_name = ((TextView) convertView
				.findViewById(R.id.hot_brand_name));
		listItemView.hot_brand_name.setText(bean.getCn_name());

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String brandId = bean.getId();
				Intent intent = new Intent(SearchActivity.this,
						ClassActivity.class);
				Bundle b = new Bundle();
				b.putString(Strs.KEY_brandId, brandId); // 品牌id
				b.putString(Strs.KEY_brandname, bean.getCn_name()); // 品牌名
				intent.putExtras(b);
				startActivity(intent);
			}
		});

		return convertView;
	}

	static class ListItemView { // 自定义控件集合
		public TextView hot_brand_name;
	}
}
