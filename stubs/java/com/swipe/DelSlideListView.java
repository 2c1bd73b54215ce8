/*
 * Small working replacement for the swipe-to-delete list of the swipe widget library (a custom
 * library, not rebuilt): a plain ListView. Its one caller uses only ListView API and deletes
 * rows through its adapter, so no slide gesture is added.
 */
package com.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DelSlideListView extends ListView {

	public DelSlideListView(Context context) {
		super(context);
	}

	public DelSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
