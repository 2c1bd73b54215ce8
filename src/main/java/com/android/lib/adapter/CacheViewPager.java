package com.android.lib.adapter;

import android.view.View;

import java.util.ArrayList;

/**
 * Recycle bin for pager pages, one scrap list per view type (like AbsListView's RecycleBin).
 */
public class CacheViewPager {

	@SuppressWarnings("unchecked")
	private ArrayList<View>[] scrapViews = new ArrayList[] { new ArrayList<View>() };

	/**
	 * Starts empty lists for viewTypeCount types; the views scrapped so far are dropped.
	 */
	@SuppressWarnings("unchecked")
	public void setViewTypeCount(int viewTypeCount) {
		if (viewTypeCount < 1) {
			throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
		}
		ArrayList<View>[] lists = new ArrayList[viewTypeCount];
		for (int i = 0; i < viewTypeCount; i++) {
			lists[i] = new ArrayList<View>();
		}
		scrapViews = lists;
	}

	/**
	 * Takes a scrapped view of this type out of the bin; null if there is none. The position is
	 * not used: any view of the type will do.
	 */
	public View getScrapView(int position, int viewType) {
		if (viewType < 0 || viewType >= scrapViews.length) {
			return null;
		}
		ArrayList<View> scrap = scrapViews[viewType];
		int size = scrap.size();
		return size > 0 ? scrap.remove(size - 1) : null;
	}

	/**
	 * Views of a type outside the count are not kept.
	 */
	public void addScrapView(View scrap, int position, int viewType) {
		if (viewType >= 0 && viewType < scrapViews.length) {
			scrapViews[viewType].add(scrap);
		}
	}

	/**
	 * 清空所有回收的View
	 */
	public void scrapActiveViews() {
		for (ArrayList<View> scrap : scrapViews) {
			scrap.clear();
		}
	}
}
