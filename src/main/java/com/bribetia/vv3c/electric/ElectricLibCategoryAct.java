/*
 * Lets the user pick a first-level product category from a side list and shows that category's
 * second-level types in a grid fetched from the server. The selected id lives in categoryId: list
 * clicks change it, and it is read when rows are drawn, requests are built, replies are handled
 * and grid items are opened. Each request gets a fresh what code and records its category in
 * requestTypeId, so handleMessage drops stale replies, caches each list in cateCache by
 * first-level id and draws it only if that id is still selected. Grid clicks open SearchResultAct
 * with both ids.
 */
package com.bribetia.vv3c.electric;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.http.RequestParams;
import com.android.lib.adapter.SimpleAdapterHelper;
import com.android.lib.app.BaseActivity;
import com.android.lib.utils.ArrayUtils;
import com.android.lib.utils.ImageLoaderUtil;
import com.android.lib.utils.ResourceUtil;
import com.bribetia.vv3c.AppContant;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.CategoryBean;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;

import java.util.ArrayList;

public class ElectricLibCategoryAct extends BaseActivity {

	/**
	 * The %1d placeholder takes the number AppContant.categroyResMap gives for a typeid; width 1
	 * adds no padding, so 3 gives "btn_cataleft3_normal" and 12 gives "btn_cataleft12_normal".
	 */
	private final static String drawableItemTag = "btn_cataleft%1d_normal";
	private final static String drawableItemSelTag = "btn_cataleft%1d_selected";

	private ListView listView;
	private SimpleAdapterHelper<CategoryBean> listAdapter;
	/**
	 * Starts from the "categroyId" extra and is replaced on each list click; the list row with
	 * this typeid is drawn as selected.
	 */
	private int categoryId; // 产品品类ID

	private ArrayList<CategoryBean> categories;

	private SimpleAdapterHelper<CategoryBean> gridAdapter;
	private GridView gridView;

	private int getCatagroyWhat = 10;
	private int requestTypeId; // first-level id of the latest request
	AsyncHttp http = null;

	/**
	 * Second-level lists keyed by first-level typeid, filled by handleMessage and emptied in
	 * onStop and onDestroy, so a category is fetched again after the activity has been stopped.
	 */
	private SparseArray<ArrayList<CategoryBean>> cateCache;

	/**
	 * Static so the static nested GridViewHolder can load logos; set in init.
	 */
	private static ImageLoaderUtil imageLoader;

	private static int cyellow, cBlack;

	@Override
	public int getContentView() {
		return R.layout.act_electriclib_category;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		cateCache = new SparseArray<ArrayList<CategoryBean>>();
		cyellow = getResources().getColor(R.color.c_yellow);
		cBlack = getResources().getColor(R.color.c_black);
		imageLoader = ImageLoaderUtil.getImageLoader(this);
		
		setTitle(R.string.electrice_title);
		

		// The keys match the extras ElectricLibrary puts; without a parcelable list the categories
		// are parsed again through AppContant.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			this.categoryId = b.getInt("categroyId");
			this.categories = b.getParcelableArrayList("categroies");
			if (categories == null) {
				this.categories = AppContant.parseCategoryJson(this);
			}
		}

		// 初始化listview与grigview
		this.listView = (ListView) findViewById(R.id.search_kind_listview);
		listAdapter = new SimpleAdapterHelper<CategoryBean>(this, R.layout.layout_electric_item2, new SimpleAdapterHelper.SimpleViewHolderFactory<CategoryBean>() {
			@Override
			public SimpleAdapterHelper.SimpleViewHolder<CategoryBean> getTag(View v) {
				return new SimpleAdapterHelper.SimpleViewHolder<CategoryBean>() {

					private static final long serialVersionUID = 1L;
					private ImageView itemImg;
					private TextView itemTxt;
					private View view;

					// Compares against categoryId at bind time, so notifyDataSetChanged after a
					// click is enough to move the highlight: the matching row gets the selected
					// drawable, yellow text and white background, the rest get the normal
					// drawable, black text and gray background.
					@Override
					public void init(CategoryBean t, int position) {
						itemTxt.setText(t.getTypename());
						if (t.getTypeid() == categoryId) {
							int rid = ResourceUtil.getResId(String.format(drawableItemSelTag, AppContant.categroyResMap.get(t.getTypeid())), R.drawable.class);
							itemImg.setImageResource(rid);
							itemTxt.setTextColor(cyellow);
							view.setBackgroundResource(R.color.white);
						} else {
							int rid = ResourceUtil.getResId(String.format(drawableItemTag, AppContant.categroyResMap.get(t.getTypeid())), R.drawable.class);
							itemImg.setImageResource(rid);
							itemTxt.setTextColor(cBlack);
							view.setBackgroundResource(R.color.c_gray);
						}
					}

					@Override
					public void bindView(View view) {
						this.view = view;
						itemImg = (ImageView) view.findViewById(R.id.itemImg);
						itemTxt = (TextView) view.findViewById(R.id.itemTxt);
					}

				};
			}
		});

		// 初始化品类
		listAdapter.addAll(categories);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CategoryBean bean = (CategoryBean) parent.getAdapter().getItem(position);
				// Updating categoryId before notifyDataSetChanged lets the rebind show the new
				// selection; a cached list then replaces the grid at once, otherwise a request is
				// made and the grid keeps its old items until the reply.
				categoryId = bean.getTypeid();
				listAdapter.notifyDataSetChanged();

				// 数据缓存
				ArrayList<CategoryBean> cache = cateCache.get(categoryId);
				if (ArrayUtils.isEmpty(cache)) {
					reqeustData();
				} else {
					gridAdapter.clear();
					gridAdapter.addAll(cache);
				}
			}
		});

		// 二级分类
		gridView = (GridView) findViewById(R.id.search_detail_listview);
		gridAdapter = new SimpleAdapterHelper<CategoryBean>(this, R.layout.layout_electric_item3, new GridViewHolder());
		gridView.setAdapter(gridAdapter);

		// 子项点击
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object obj = parent.getAdapter().getItem(position);
				if (obj != null && obj instanceof CategoryBean) {
					CategoryBean t = (CategoryBean) obj;
					Intent it = new Intent();
					// SearchResultAct receives the selected first-level id with the clicked
					// second-level id and name, plus the Screening flag set to true.
					it.putExtra("typeid1", categoryId);
					it.putExtra("typeid2", t.getTypeid());
					it.putExtra("typename", t.getTypename());
					it.putExtra("Screening", true);
					it.setClass(ElectricLibCategoryAct.this, SearchResultAct.class);
					startActivity(it);
				}
			}
		});
		
		 // The empty view goes into the grid's LinearLayout parent at match_parent size (-1) with
		 // weight 0.6, and setEmptyView lets the grid show it when the adapter is empty; under any
		 // other parent the grid gets no empty view.
		 View emptyView= createEmtpyView(getString(R.string.empty_msg));
		 emptyView.setVisibility(View.GONE);
		 ViewParent viewParent = gridView.getParent();
		 if (viewParent != null && viewParent instanceof LinearLayout) {
			 LinearLayout viewLayout = (LinearLayout) viewParent;
			 LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-1,-1);
			 p.weight = 0.6f;
			 viewLayout.addView(emptyView,p);
			 gridView.setEmptyView(emptyView);
		 }
		
		// 请求当前品类的二级分类
		reqeustData();
	}

	/**
	 * 请求二级分类数据
	 */
	private void reqeustData() {
		// The reply arrives in handleMessage with what equal to getCatagroyWhat, which each
		// request advances so that earlier replies are ignored.
		AsyncHttp http = new AsyncHttp(this, ++getCatagroyWhat);
		requestTypeId = categoryId;
		RequestParams par = new RequestParams();
		par.put("op", "GetProductType2");
		par.put("typeid1", categoryId + "");
		http.setRequestParams(par);
		http.execute();
	}

	@Override
	public void showProgress(boolean isShow) {
		if (isShow) {
			showProgressDialog("请稍等...");
		} else {
			dismissProgressDialog();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.search_actions, menu);
		MenuItemCompat.setShowAsAction(menu.findItem(R.id.searchAction),
				MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.searchAction) {
			startActivity(new Intent(this, ElectricSearchAct.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void handleMessage(int what, Object obj) {
		// Example: category 5 is requested with what 11, then clicking uncached 7 sends what 12.
		// The reply for 11 no longer matches and is dropped without caching; the reply for 12
		// carries requestTypeId 7. Had the user clicked a cached category instead, no request is
		// sent, so the reply for 11 still matches and is cached under 5 but not drawn, because
		// categoryId differs.
		if (what == getCatagroyWhat && obj != null && obj instanceof Result) {
			Result result = (Result) obj;
			// Only status 0 is used; other statuses leave grid and cache as they were.
			if (result.status == 0) {
				ArrayList<CategoryBean> categroyList = result.toArray(CategoryBean.class);
				if (requestTypeId == categoryId) {
					gridAdapter.clear();
					gridAdapter.addAll(categroyList);
				}
				cateCache.put(requestTypeId, categroyList);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cateCache.clear();
	}

	@Override
	protected void onStop() {
		super.onStop();
		cateCache.clear();
	}

	/**
	 * 子项
	 *
	 */
	public static class GridViewHolder implements SimpleAdapterHelper.SimpleViewHolder<CategoryBean> {
		private static final long serialVersionUID = -8262033285264455990L;
		private ImageView itemImg;
		private TextView itemTxt;

		@Override
		public void bindView(View view) {
			itemImg = (ImageView) view.findViewById(R.id.itemImg);
			itemTxt = (TextView) view.findViewById(R.id.itemTxt);
		}

		/**
		 * An empty logo shows the default drawable; otherwise the logo string is passed to the
		 * shared imageLoader with the target view.
		 */
		@Override
		public void init(CategoryBean t, int position) {
			if(TextUtils.isEmpty(t.getLogo())){
				itemImg.setImageResource(R.drawable.def_dianqi_logo);
			} else {
				imageLoader.loader(t.getLogo(), itemImg);
			}
			
			itemTxt.setText(t.getTypename());
		}
	}
}
