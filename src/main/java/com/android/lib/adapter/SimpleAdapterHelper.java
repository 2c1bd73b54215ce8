package com.android.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.lib.app.AppException;

import java.io.Serializable;

/**
 * Adapter for one row layout. Each new row gets its own SimpleViewHolder, which finds the row's
 * views in bindView and fills them in init on every bind.
 */
public class SimpleAdapterHelper<T> extends AdapterHelper<T> {

	public interface SimpleViewHolder<T> extends Serializable {
		void bindView(View view);

		void init(T t, int position);
	}

	public interface SimpleViewHolderFactory<T> {
		SimpleViewHolder<T> getTag(View view);
	}

	private final int layoutId;

	private SimpleViewHolder<T> holderPrototype;

	private SimpleViewHolderFactory<T> factory;

	/**
	 * Each row gets a new instance of the prototype's class, so that class needs a public no-arg
	 * constructor (a public static nested class has one).
	 */
	public SimpleAdapterHelper(Context context, int layoutId, SimpleViewHolder<T> holderPrototype) {
		super(context);
		this.layoutId = layoutId;
		this.holderPrototype = holderPrototype;
	}

	public SimpleAdapterHelper(Context context, int layoutId, SimpleViewHolderFactory<T> factory) {
		super(context);
		this.layoutId = layoutId;
		this.factory = factory;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SimpleViewHolder<T> holder;
		if (convertView == null) {
			convertView = mInflater.inflate(layoutId, parent, false);
			holder = newHolder(convertView);
			holder.bindView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (SimpleViewHolder<T>) convertView.getTag();
		}
		holder.init(getItem(position), position);
		return convertView;
	}

	@SuppressWarnings("unchecked")
	private SimpleViewHolder<T> newHolder(View view) {
		if (factory != null) {
			return factory.getTag(view);
		}
		try {
			return holderPrototype.getClass().newInstance();
		} catch (Exception e) {
			throw new AppException("can't create " + holderPrototype.getClass().getName() + ": " + e);
		}
	}
}
