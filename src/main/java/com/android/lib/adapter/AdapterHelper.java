package com.android.lib.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * BaseAdapter over a list of items. Every change to the list refreshes the views; subclasses write
 * only getView.
 */
public abstract class AdapterHelper<T> extends BaseAdapter {

	protected Context mContext;

	protected LayoutInflater mInflater;

	/** 选中的位置，-1表示没有选中 */
	protected int selectionPosition = -1;

	private final List<T> mData = new ArrayList<T>();

	public AdapterHelper(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * The items are copied, so the caller's collection is never changed by this adapter.
	 */
	public AdapterHelper(Context context, Collection<? extends T> data) {
		this(context);
		if (data != null) {
			mData.addAll(data);
		}
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addAll(Collection<? extends T> items) {
		if (items != null) {
			mData.addAll(items);
		}
		notifyDataSetChanged();
	}

	public void remove(T item) {
		mData.remove(item);
		notifyDataSetChanged();
	}

	public void clear() {
		mData.clear();
		notifyDataSetChanged();
	}

	public void setSelection(int position) {
		selectionPosition = position;
		notifyDataSetChanged();
	}

	/**
	 * Finds a row's child views once and keeps them in a SparseArray set as the row's tag, so a
	 * row using this must not set its own tag.
	 */
	public static class ViewHolder {

		@SuppressWarnings("unchecked")
		public static <V extends View> V get(View view, int id) {
			SparseArray<View> holder = (SparseArray<View>) view.getTag();
			if (holder == null) {
				holder = new SparseArray<View>();
				view.setTag(holder);
			}
			View child = holder.get(id);
			if (child == null) {
				child = view.findViewById(id);
				holder.put(id, child);
			}
			return (V) child;
		}
	}
}
