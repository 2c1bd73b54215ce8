/*
 * Shows a two-pane category picker: the left list holds first-level categories read from local
 * JSON through AppContant, and the right grid holds the second-level categories of the selected
 * one, fetched from the server with op GetProductType2. Tapping a left row moves the highlight and
 * shows that category's children from cateCache, or clears the grid and requests them.
 * handleMessage accepts only the reply to the newest request and caches it under the id it was
 * asked for. Tapping a grid item returns both ids and both names to the caller and closes the
 * activity.
 */
package com.bribetia.vv3c.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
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
import com.bribetia.vv3c.utils.SystemUtil;

import java.util.ArrayList;

public class ProductTypeAddAct extends BaseActivity implements View.OnClickListener {

	private ListView listView;
	private GridView gridView;
	private SimpleAdapterHelper<CategoryBean> gridAdapter;
	private SimpleAdapterHelper<CategoryBean> listAdapter;
	/**
	 * Second-level lists keyed by first-level typeid; filled in handleMessage, read on each
	 * left-row click, emptied in onDestroy.
	 */
	private SparseArray<ArrayList<CategoryBean>> cateCache;
	private ArrayList<CategoryBean> categories;
	/**
	 * Selected first-level id: it picks the highlighted row, is sent as typeid1 and is returned as
	 * typeid1; init requests the children of this default.
	 */
	private int categoryId =1;// 大家电
	private String categoryName="大家电";
	/**
	 * The number from AppContant.categroyResMap is put into the name, so a value of 3 gives
	 * btn_cataleft3_normal, which ResourceUtil then looks up among the drawables.
	 */
	private static final String drawableItemTag = "btn_cataleft%1d_normal";
	private static final String drawableItemSelTag = "btn_cataleft%1d_selected";
	/**
	 * These are static because the static GridViewHolder has no outer instance and reaches
	 * imageLoader through the class; init sets all three before any row is drawn.
	 */
	private static int cyellow;
	private static int cBlack;
	private static ImageLoaderUtil imageLoader;
	/**
	 * Request code, raised before each request, so the first request uses 11.
	 */
	private int getCatagroyWhat=10;
	private int requestTypeId; // first-level id of the latest request
	private LinearLayout emptyView;
	private TextView emptyTextView;

	private SystemUtil mSystemUtil = null;

	AsyncHttp http = null;

	@Override
	public int getContentView() {
		return R.layout.act_electriclib_category;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		mSystemUtil = new SystemUtil(this);
		cateCache = new SparseArray<>();

		cyellow = getResources().getColor(R.color.c_yellow);
		cBlack = getResources().getColor(R.color.c_black);
		imageLoader = ImageLoaderUtil.getImageLoader(ProductTypeAddAct.this);
		if (categories == null) {
			categories = AppContant.parseCategoryJson(getContext());
		}
		listView = (ListView) findViewById(R.id.search_kind_listview);
		listAdapter = new SimpleAdapterHelper<CategoryBean>(getContext(), R.layout.layout_electric_item2,
				new SimpleAdapterHelper.SimpleViewHolderFactory<CategoryBean>() {

					@Override
					public SimpleAdapterHelper.SimpleViewHolder<CategoryBean> getTag(View view) {

						return new SimpleAdapterHelper.SimpleViewHolder<CategoryBean>() {

							private static final long serialVersionUID = 1L;
							private ImageView itemImg;
							private TextView itemTxt;
							private View view;

							@Override
							public void init(CategoryBean t, int position) {
								itemTxt.setText(t.getTypename());
								// The row whose id equals categoryId is drawn with the selected
								// icon, yellow text and a white background; every other row is
								// drawn gray.
								if (t.getTypeid() == categoryId) {
									itemImg.setImageResource(ResourceUtil.getResId(
											String.format(drawableItemSelTag, AppContant.categroyResMap.get(t.getTypeid())), R.drawable.class));
									itemTxt.setTextColor(cyellow);
									view.setBackgroundResource(R.color.white);
								} else {
									itemImg.setImageResource(ResourceUtil.getResId(
											String.format(drawableItemTag, AppContant.categroyResMap.get(t.getTypeid())), R.drawable.class));
									itemTxt.setTextColor(cBlack);
									view.setBackgroundResource(R.color.c_gray);
								}
							}

							@Override
							public void bindView(View view) {
								// The row view is kept so that init can change its background.
								this.view = view;
								itemImg = (ImageView) view.findViewById(R.id.itemImg);
								itemTxt = (TextView) view.findViewById(R.id.itemTxt);
							}

						};
					}
				});
		listAdapter.addAll(categories);
		listView.setAdapter(listAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CategoryBean bean = (CategoryBean) parent.getAdapter().getItem(position);
				categoryId = bean.getTypeid();
				categoryName=bean.getTypename();
				// Redraws the left list so that the highlight moves to the new categoryId.
				listAdapter.notifyDataSetChanged();

				ArrayList<CategoryBean> cache = cateCache.get(categoryId);
				// If ArrayUtils.isEmpty reports the cache missing or empty, the grid is cleared
				// and the list is fetched; otherwise the cached list is shown with no request.
				if (ArrayUtils.isEmpty(cache)) {
					gridAdapter.clear();
					reqeustData();
				} else {
					gridAdapter.clear();
					gridAdapter.addAll(cache);
				}
			}
		});

		gridView = (GridView) findViewById(R.id.search_detail_listview);
		gridAdapter = new SimpleAdapterHelper<CategoryBean>(getContext(), R.layout.layout_electric_item3,
				new GridViewHolder());
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid item must be a CategoryBean before any result is built.
				Object obj = parent.getAdapter().getItem(position);
				if (obj != null && obj instanceof CategoryBean) {
					CategoryBean t = (CategoryBean) obj;
					Intent mIntent = new Intent();
					// Joins the first-level name and the tapped name with a comma, and sends both
					// ids as typeid1 and typeid2.
					mIntent.putExtra("catagroyNameS", categoryName+","+t.getTypename());
					mIntent.putExtra("typeid1", categoryId);		
					mIntent.putExtra("typeid2", t.getTypeid());		
					setResult(0, mIntent);
					finish();
				}
			}
		});
		// Inflated once through createEmtpyView and hidden; after setEmptyView, the grid shows it
		// whenever its adapter is empty.
		View emptyView = createEmtpyView(getString(R.string.empty_msg));
		emptyView.setVisibility(View.GONE);
		ViewParent parent = gridView.getParent();
		// It is added next to the grid with weight 0.6 only when the grid's parent is a
		// LinearLayout; otherwise the grid has no empty view.
		if (parent != null && parent instanceof LinearLayout) {
			LinearLayout viewLayout = (LinearLayout) parent;
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			p.weight = 0.6f;
			viewLayout.addView(emptyView, p);
			gridView.setEmptyView(emptyView);
		}
		reqeustData();
	}

	private void reqeustData() {
		// This local http hides the field of the same name; every call builds a new request and
		// advances getCatagroyWhat, so that earlier replies are ignored.
		AsyncHttp http = new AsyncHttp(ProductTypeAddAct.this, ++getCatagroyWhat);
		// Marks which category this request belongs to, so handleMessage can cache the reply under
		// it.
		requestTypeId = categoryId;
		RequestParams par = new RequestParams();
		par.put("op", "GetProductType2");
		par.put("typeid1", categoryId + "");
		http.setRequestParams(par);
		http.execute();
	}

	@Override
	public void handleMessage(int what, Object obj) {
		// Replies whose code is not the newest are dropped.
		if (what == getCatagroyWhat && obj != null && obj instanceof Result) {
			Result result = (Result) obj;
			if (result.status == 0) {
				ArrayList<CategoryBean> categroyList = result.toArray(CategoryBean.class);
				// Example: tap category 2 (request 12), then tap cached category 1; when reply 12
				// arrives, 2 ≠ 1, so the grid keeps category 1 and the list is only cached under
				// 2.
				if (requestTypeId == categoryId) {
					gridAdapter.clear();
					gridAdapter.addAll(categroyList);
				}
				// The list is cached under the category it was requested for.
				cateCache.put(requestTypeId, categroyList);
			}
		}
	}
	
	@Override
	public LinearLayout createEmtpyView(String text) {
		// Inflated on the first call only; later calls just replace the text.
		if (emptyView == null) {
			emptyView = (LinearLayout) View.inflate(mContext, R.layout.empty_view, null);
			emptyTextView = (TextView) emptyView.findViewById(R.id.emptyTextView);
		}
		emptyTextView.setText(text);
		return emptyView;
	}
	
	
	@Override
	public void onClick(View v) {

	}

	/**
	 * Binds a grid cell to a second-level category: it shows the logo, or a default icon when
	 * there is none, and the type name.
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

		@Override
		public void init(CategoryBean t, int position) {
			if (TextUtils.isEmpty(t.getLogo())) {
				itemImg.setImageResource(R.drawable.def_dianqi_logo);
			} else {
				imageLoader.loader(t.getLogo(), itemImg);
			}
			itemTxt.setText(t.getTypename());
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the cached lists when the activity is destroyed.
		cateCache.clear();
	}

}
