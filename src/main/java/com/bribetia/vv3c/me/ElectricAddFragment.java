/*
 * Shows the appliance library as two panes. The left list holds first-level categories, parsed
 * locally. The right grid holds the second-level categories of the selected one, fetched from the
 * server with GetProductType2. Fetched lists are cached by first-level id, so revisiting a
 * category reuses its list. A numbered reply code and the recorded request id stop late replies
 * from overwriting the grid. Tapping a grid item opens a search result screen filtered by both
 * ids.
 */
package com.bribetia.vv3c.me;

import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.http.RequestParams;
import com.android.lib.adapter.SimpleAdapterHelper;
import com.android.lib.app.BaseFragment;
import com.android.lib.utils.ArrayUtils;
import com.android.lib.utils.ImageLoaderUtil;
import com.android.lib.utils.ResourceUtil;
import com.bribetia.vv3c.AppContant;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.CategoryBean;
import com.bribetia.vv3c.electric.SearchResultAct;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.utils.SystemUtil;

import java.util.ArrayList;

/**
 * 
 *	电器库
 */
public class ElectricAddFragment extends BaseFragment {
	/**
	 * Maps a first-level id to the second-level list fetched for it; it is filled in handleMessage
	 * and cleared in onDestroy.
	 */
	private SparseArray<ArrayList<CategoryBean>> cateCache;
	/**
	 * These are static because the static GridViewHolder and the list holders read them; init
	 * assigns them before any row is bound.
	 */
	private static int cyellow;
	private static int cBlack;
	/**
	 * %1d formats the integer mapped from the category id; for example, a mapped value of 3 gives
	 * "btn_cataleft3_selected".
	 */
	private static final String drawableItemSelTag = "btn_cataleft%1d_selected";
	private static final String drawableItemTag = "btn_cataleft%1d_normal";
	private static ImageLoaderUtil imageLoader;
	/**
	 * The first-level category now highlighted and used for requests; it starts at 1, so the first
	 * load fetches category 1.
	 */
	private int categoryId = 1;
	private ArrayList<CategoryBean> categories;
	private SimpleAdapterHelper<CategoryBean> listAdapter;
	private SimpleAdapterHelper<CategoryBean> gridAdapter;
	private TextView emptyTextView;
	private LinearLayout emptyView;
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
			// Items without a logo show a bundled default image instead.
			if (TextUtils.isEmpty(t.getLogo())) {
				itemImg.setImageResource(R.drawable.def_dianqi_logo);
			} else {
				imageLoader.loader(t.getLogo(), itemImg);
			}
			itemTxt.setText(t.getTypename());
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.act_electriclib_category;
	}

	/**
	 * Incremented before each request, so the first request uses 11 and the next 12. handleMessage
	 * accepts only the latest value.
	 */
	private int getCatagroyWhat = 10;
	private int requestTypeId; // first-level id of the latest request

	@Override
	protected void init(View v) {
		mSystemUtil = new SystemUtil(getActivity());

		cateCache = new SparseArray<ArrayList<CategoryBean>>();
		cyellow = getResources().getColor(R.color.c_yellow);
		cBlack = getResources().getColor(R.color.c_black);
		imageLoader = ImageLoaderUtil.getImageLoader(getActivity());
		// The local category list is parsed only once per instance and is kept if init runs again.
		if (categories == null) {
			categories = AppContant.parseCategoryJson(getContext());
		}

		listView = (ListView) findViewById(R.id.search_kind_listview);
		listAdapter = new SimpleAdapterHelper<CategoryBean>(getContext(), R.layout.layout_electric_item2, new SimpleAdapterHelper.SimpleViewHolderFactory<CategoryBean>() {
			@Override
			public SimpleAdapterHelper.SimpleViewHolder<CategoryBean> getTag(View v) {
				return new SimpleAdapterHelper.SimpleViewHolder<CategoryBean>() {
					private static final long serialVersionUID = 1L;
					private ImageView itemImg;
					private TextView itemTxt;
					private View view;

					@Override
					public void init(CategoryBean t, int position) {
						itemTxt.setText(t.getTypename());
						// Only the row matching categoryId gets the selected icon, yellow text and
						// white background; the others get the normal icon, black text and gray
						// background.
						if (t.getTypeid() == categoryId) {
							// The icon is looked up by name through ResourceUtil, using the
							// pattern above filled with the value categroyResMap holds for this
							// type id.
							itemImg.setImageResource(ResourceUtil.getResId(String.format(drawableItemSelTag, AppContant.categroyResMap.get(t.getTypeid())), R.drawable.class));
							itemTxt.setTextColor(cyellow);
							view.setBackgroundResource(R.color.white);
						} else {
							itemImg.setImageResource(ResourceUtil.getResId(String.format(drawableItemTag, AppContant.categroyResMap.get(t.getTypeid())), R.drawable.class));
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
		listAdapter.addAll(categories);

		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CategoryBean bean = (CategoryBean) ((Adapter) parent.getAdapter()).getItem(position);
				categoryId = bean.getTypeid();
				// Redraws the list so the highlight moves to the tapped row.
				listAdapter.notifyDataSetChanged();

				ArrayList<CategoryBean> cache = cateCache.get(categoryId);
				// A cached list that came back empty also counts as missing, so that category is
				// fetched again.
				if (ArrayUtils.isEmpty(cache)) {
					reqeustData();
				} else {
					gridAdapter.clear();
					gridAdapter.addAll(cache);
				}
			}
		});

		gridView = (GridView) findViewById(R.id.search_detail_listview);
		gridAdapter = new SimpleAdapterHelper<CategoryBean>(getContext(), R.layout.layout_electric_item3, new GridViewHolder());

		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object obj = ((Adapter) parent.getAdapter()).getItem(position);
				if (obj != null && obj instanceof CategoryBean) {
					CategoryBean t = (CategoryBean) obj;
					Intent it = new Intent();
					// The target screen receives the selected first-level id as typeid1 and the
					// tapped item's id as typeid2.
					it.putExtra("typeid1", categoryId);
					it.putExtra("typeid2", t.getTypeid());
					it.putExtra("typename", t.getTypename());
					it.putExtra("Screening", true);
					it.setClass(getActivity(), SearchResultAct.class);
					startActivity(it);
				}
			}
		});

		View emptyView = createEmtpyView(getString(R.string.empty_msg));
		// The empty view is reused across calls, so it is detached from any earlier parent;
		// addView fails for a child that already has one.
		ViewParent oldParent = emptyView.getParent();
		if (oldParent instanceof ViewGroup) {
			((ViewGroup) oldParent).removeView(emptyView);
		}
		emptyView.setVisibility(View.GONE);
		ViewParent viewParent = gridView.getParent();
		if (viewParent != null && viewParent instanceof LinearLayout) {
			LinearLayout viewLayout = (LinearLayout) viewParent;
			// -1 is MATCH_PARENT for both width and height. The 0.6 weight sizes the empty view
			// within the grid's LinearLayout parent.
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-1, -1);
			p.weight = 0.6f;
			viewLayout.addView(emptyView, p);
			// The grid shows this view only while its adapter has no items.
			gridView.setEmptyView(emptyView);
		}

		// Loads the grid for the initially selected category.
		reqeustData();

	}

	private void reqeustData() {
		// each request advances getCatagroyWhat, so that earlier replies are ignored
		AsyncHttp http = new AsyncHttp(this, ++getCatagroyWhat);
		// Records which category this reply belongs to, because categoryId may change before the
		// reply arrives.
		requestTypeId = categoryId;
		RequestParams par = new RequestParams();
		par.put("op", "GetProductType2");
		par.put("typeid1", categoryId + "");
		http.setRequestParams(par);
		http.execute();
	}

	private SystemUtil mSystemUtil = null;
	AsyncHttp http = null;

	/*
	 * 类名 电器
	 */
	private ListView listView;

	/* 品名 */
	private GridView gridView;

	@Override
	public void handleMessage(int what, Object obj) {
		// Replies carrying an older code are ignored. For example, a reply with 11 arriving after
		// request 12 was sent is dropped.
		if (what == getCatagroyWhat && obj != null && obj instanceof Result) {
			Result result = (Result) obj;
			if (result.status == 0) {
				ArrayList<CategoryBean> categroyList = result.toArray(CategoryBean.class);
				// The grid is refreshed only if the user is still on the category that was
				// requested.
				if (requestTypeId == categoryId) {
					gridAdapter.clear();
					gridAdapter.addAll(categroyList);
				}
				// The list is stored under the category it was requested for.
				cateCache.put(requestTypeId, categroyList);
			}
		}
	}

	public LinearLayout createEmtpyView(String text) {
		// The empty view is inflated once and reused; later calls only change its text.
		if (emptyView == null) {
			emptyView = (LinearLayout) View.inflate(mContext, R.layout.empty_view, null);
			emptyTextView = (TextView) emptyView.findViewById(R.id.emptyTextView);
		}
		emptyTextView.setText(text);
		return emptyView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cached lists are dropped when the fragment is destroyed.
		cateCache.clear();
	}
}
