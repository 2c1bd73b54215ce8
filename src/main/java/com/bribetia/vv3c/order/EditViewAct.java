/*
 * Single-field text editor screen: title, input type and line limit come from the starting extras,
 * and closing the screen hands the field's text back to whoever launched it.
 */
package com.bribetia.vv3c.order;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.android.lib.app.BaseActivity;
import com.bribetia.vv3c.R;

/**
 * <p>
 * 简单编辑框
 * </p>
 *
 * <p>
 * ★注意：编辑值在 finish() 时通过 Intent 的 "content" 返回给调用方
 * </P>
 *
 */
public class EditViewAct extends BaseActivity {
	private EditText editText;

	@Override
	public int getContentView() {
		return R.layout.edittext_item;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		String title = "编辑";
		// 0 is InputType.TYPE_NULL; it applies only when no bundle is passed, because each getInt
		// below also falls back to 0.
		int inputType = 0;
		int maxlines = 1;

		if (bundle != null) {
			title = bundle.getString("title", "编辑");
			inputType = bundle.getInt("InputType", 0);
			maxlines = bundle.getInt("maxLines", 1);
		}

		setTitle(title);
		editText = (EditText) findViewById(R.id.editText);
		editText.setInputType(inputType);
		editText.setMaxLines(maxlines);
		// Only multi-line edits get a minimum height, so a one-line field keeps its natural size.
		if (maxlines > 1) {
			editText.setMinHeight(50); // 最小高度
		}
	}

	@Override
	public void finish() {
		Intent it = new Intent();
		it.putExtra("content", editText.getText().toString());
		setResult(RESULT_OK, it);
		super.finish();
	}

}
