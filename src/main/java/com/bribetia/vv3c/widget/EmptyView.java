/*
 * Fills its parent with a FrameLayout that holds one TextView for a message. The text is centered,
 * 15 sp in size and colored from R.color.c_black, and setText changes what it shows.
 */
package com.bribetia.vv3c.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bribetia.vv3c.R;

public class EmptyView extends FrameLayout {

    private TextView emptyTV;

    public EmptyView(Context context) {
        super(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
        emptyTV = new TextView(getContext());
        FrameLayout.LayoutParams lpp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The layout gravity centers the TextView vertically in the frame. setGravity then centers
        // the text across the TextView's full width.
        lpp.gravity = Gravity.CENTER;
        emptyTV.setLayoutParams(lpp);
        emptyTV.setTextColor(getResources().getColor(R.color.c_black));
        emptyTV.setGravity(Gravity.CENTER);
        emptyTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(emptyTV);
    }

    public void setText(String text) {
        emptyTV.setText(text);
    }
}
