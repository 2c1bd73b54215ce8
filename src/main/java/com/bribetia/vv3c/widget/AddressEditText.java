/*
 * Builds a horizontal row from the address_item_view layout, with a label TextView and an
 * EditText, and offers setters that pass values through to them. Only setContentTag changes the
 * label. Every other setter, including the setEnabled override, acts on the EditText alone, so the
 * row container and the label keep their own state.
 */
package com.bribetia.vv3c.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lib.os.VersionUtils;
import com.bribetia.vv3c.R;

public class AddressEditText extends LinearLayout {

    private TextView tvTag;
    private EditText evItem;

    public AddressEditText(Context context) {
        super(context);
        initView();
    }

    public AddressEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public AddressEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * All three constructors call this. FOCUS_BEFORE_DESCENDANTS lets the row itself take focus
     * before its EditText is offered it.
     */
    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        // inflate attaches the layout's views as children of this row, which is why the two ids
        // below resolve.
        inflate(getContext(), R.layout.address_item_view, this);
        tvTag = (TextView) findViewById(R.id.tvTag);
        evItem = (EditText) findViewById(R.id.evItem);
    }

    public void setContentTag(String tag) {
        tvTag.setText(tag);
    }

    public void setContent(String content) {
        evItem.setText(content);
    }

    public void setInputType(int type) {
        evItem.setInputType(type);
    }

    public void setClickListener(View.OnClickListener onclick) {
        evItem.setOnClickListener(onclick);
    }

    /**
     * Does not call super, so only the EditText is disabled. The row's own enabled state and the
     * label stay as they were.
     */
    @Override
    public void setEnabled(boolean enabled) {
        evItem.setEnabled(enabled);
    }

    public void setContentViewBg(Drawable dra) {
        VersionUtils.setBackground(evItem, dra);
    }

    public void setContentViewBackgroundResource(int resid) {
        evItem.setBackgroundResource(resid);
    }

    public void setMinLines(int line) {
        evItem.setMinLines(line);
    }

    public void setSingleLine(boolean singleLine) {
        evItem.setSingleLine(singleLine);
    }

    /**
     * Replaces any input filters already on the EditText with this single length limit.
     */
    public void setMaxLength(int maxLength) {
        evItem.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setCompoundDrawablesRelativeWithIntrinsicBounds(Drawable left,
                                                                Drawable top, Drawable right, Drawable bottom) {
        VersionUtils.setCompoundDrawablesRelativeWithIntrinsicBounds(evItem, left, top, right, bottom);
    }

    public String getContentText() {
        return evItem.getText().toString();
    }
}
