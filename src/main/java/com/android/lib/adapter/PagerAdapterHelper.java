/*
 * Adapts a ViewPager to a list-adapter style: page data lives in one list, and subclasses build
 * each page in getView. instantiateItem can fetch a recycled view from a CacheViewPager bin and
 * pass it to getView, then adds the result to the container. destroyItem removes the page and
 * hands it back to the same bin. Every data mutator ends in notifyDataSetChanged, which calls
 * scrapActiveViews on the bin, re-sizes it and records the item count. The bin exists only after
 * setRecycleView(true).
 */
package com.android.lib.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.lib.app.Log;

import java.util.ArrayList;

public abstract class PagerAdapterHelper<T> extends PagerAdapter {

	public interface OnPageViewItemClickListener {
		void onPageViewItemClick(View view, Object obj, int position);
	}

	private ArrayList<T> pagerData;

	protected Context context;

	/** 不允许回收 */
	private static final int IGNORE_ITEM_VIEW_TYPE = AdapterView.ITEM_VIEW_TYPE_IGNORE;

	protected CacheViewPager recycleBin;

	protected OnPageViewItemClickListener onPageViewClick;

	/**
	 * Item count stored at each notifyDataSetChanged call and read by getItemPosition.
	 */
	private int mChildCount = 0;
	
	private   boolean isRecycleView = false;

	public PagerAdapterHelper(Context context) {
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (pagerData == null) {
			pagerData = new ArrayList<T>();
		}
	}

	public PagerAdapterHelper(Context context, ArrayList<T> data) {

		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (data != null) {
			pagerData = data;
		} else {
			pagerData = new ArrayList<T>();
		}
	}

	/**
	 * Does nothing while recycling is off; otherwise it creates the bin once and sizes it to
	 * getViewTypeCount, logging instead of throwing if that count is rejected. Because
	 * notifyDataSetChanged also calls it, a changed type count re-sizes the bin on the next
	 * refresh.
	 */
	private void newInstanceRecycle() {
		if(isRecycleView){
			if (recycleBin == null) {
				recycleBin = new CacheViewPager();
			}
			try {
				recycleBin.setViewTypeCount(getViewTypeCount());
			} catch (IllegalArgumentException e) {
				Log.e(e.getMessage());
			}
		}

	}
	
	
	public void setRecycleView(boolean isRecycleView){
		this.isRecycleView = isRecycleView;
		newInstanceRecycle();
	}

	@Override
	public void notifyDataSetChanged() {
		if (recycleBin != null) {
			recycleBin.scrapActiveViews();
		}

		newInstanceRecycle();

		mChildCount = getCount();

		super.notifyDataSetChanged();
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {

		View convertView = null;

		int viewType = getItemViewType(position);
		// Ignored-type pages never come from the bin, so getView gets null for them and must
		// inflate a new view.
		if (recycleBin != null && viewType != IGNORE_ITEM_VIEW_TYPE) {
			convertView = recycleBin.getScrapView(position, viewType);
		}

		convertView = getView(position, convertView, container);
		// The returned view itself is the page key that isViewFromObject compares by identity.
		container.addView(convertView, 0);
		return convertView;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {

		// 回收Item
		View convertView = (View) object;
		container.removeView(convertView);

		// The view is filed under the type reported for this position, matching the lookup in
		// instantiateItem.
		int viewType = getItemViewType(position);
		if (recycleBin != null && viewType != IGNORE_ITEM_VIEW_TYPE) {
			recycleBin.addScrapView(convertView, position, viewType);
		}

	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public int getViewTypeCount() {
		return 1;
	}

	public int getItemViewType(int position) {
		return 0;
	}

	protected LayoutInflater mInflater;

	public void setOnPageViewItemClick(OnPageViewItemClickListener onPageViewItemClick) {
		this.onPageViewClick = onPageViewItemClick;
	}

	/**
	 * onPageViewClick is read at click time, so a listener set after the page was built still gets
	 * clicks; obj and position are fixed when this is called.
	 */
	protected void addOnItemClick(View view, final Object obj, final int position) {

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onPageViewClick != null) {
					onPageViewClick.onPageViewItemClick(v, obj, position);
				}
			}
		});

	}

	@Override
	public int getCount() {
		return pagerData == null ? 0 : pagerData.size();
	}

	public void clearItems() {
		if (pagerData != null)
			pagerData.clear();
		notifyDataSetChanged();
	}

	public void addItems(ArrayList<T> list) {
		if (list != null && pagerData != null) {
			pagerData.addAll(list);
			notifyDataSetChanged();
		} else {
			Log.e("list is null ");
		}
	}

	public T getPagerItem(int position) {
		// Gives null only for a null or empty list; a bad index otherwise throws, e.g. position 3
		// with 3 items.
		return pagerData == null || pagerData.size() == 0 ? null : pagerData.get(position);
	}

	/**
	 * Null data is skipped, but the pager still refreshes.
	 */
	public void addItem(T data) {
		if (data != null) {
			if (pagerData == null) {
				pagerData = new ArrayList<T>();
			}
			pagerData.add(data);
		}

		notifyDataSetChanged();

	}

	public void insert(T data, int idex) {
		if (data != null) {
			if (pagerData == null) {
				pagerData = new ArrayList<T>();
			}
			// Valid indexes run from 0 to size, so with 2 items idex 2 appends; a larger one
			// throws before the refresh.
			pagerData.add(idex, data);
		}

		notifyDataSetChanged();

	}

	public void set(T data, int idex) {
		if (data != null) {
			if (pagerData == null) {
				pagerData = new ArrayList<T>();
			}
			pagerData.set(idex, data);
		}
		notifyDataSetChanged();
	}

	/**
	 * 始终返回PagerAdapter.POSITION_NONE，使所有页面在刷新时重建
	 */
	@Override
	public int getItemPosition(Object object) {

		// Every page reports POSITION_NONE, so each refresh destroys and re-instantiates all
		// pages, not only the changed ones, and removes them all once the data is empty.
		if (mChildCount > 0) {
			return POSITION_NONE;
		}

		return POSITION_NONE;
	}

	public abstract View getView(int position, View convertView, ViewGroup parent);

	/**
	 * Returns the live list, so edits made through it show only after notifyDataSetChanged.
	 */
	public ArrayList<T> getPagerItems() {
		return pagerData;
	}


	/**
	 * 调用此方法释放资源
	 */
	public void onDestroy() {
		// After this the list is null and getCount returns 0; addItem, insert and set build a new
		// list, while addItems only logs.
		if (pagerData != null) {
			pagerData.clear();
			pagerData = null;
		}
		notifyDataSetChanged();
		if (recycleBin != null) {
			recycleBin.scrapActiveViews();
		}
	}

}
