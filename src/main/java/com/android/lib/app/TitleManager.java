/*
 * Process-wide singleton that inflates title bar views and remembers the last one created, so
 * later lookups search it.
 */
package com.android.lib.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bribetia.vv3c.R;

public class TitleManager {

	private Context mAct;
	private View mTitleView;
	private LayoutInflater mInflater;


	private  static TitleManager uniqueInstance = null;

	private TitleManager(Context mAct) {
		this.mAct = mAct;
		mInflater = LayoutInflater.from(mAct);
	}
	
	/**
	 * The Context from the first call is kept for every later call, and contexts passed afterwards
	 * are ignored.
	 */
	public static TitleManager getInstance(Context context) {
	    if (uniqueInstance == null) {
	        uniqueInstance = new TitleManager(context);
	    }
	    return uniqueInstance;
	}

	public View create(int mLayoutId) {
		int titleViewId = R.layout.common_title_view;
		// Ids that are not positive, such as the -1 that BaseFragment passes, fall back to
		// common_title_view.
		if (mLayoutId > 0) {
			titleViewId = mLayoutId;
		}
		mTitleView = mInflater.inflate(titleViewId, null);

		return mTitleView;
	}

	public View findViewByid(int id) {
		// create must have run before this is called.
		return mTitleView.findViewById(id);
	}


}
