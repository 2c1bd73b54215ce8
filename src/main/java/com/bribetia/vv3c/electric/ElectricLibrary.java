/*
 * Fills the category screen's fixed buttons from the parsed category list and makes each one open
 * ElectricLibCategoryAct for its category. For every category with a number in
 * AppContant.categroyResMap, both the button's view id and its icon are found by the name built
 * from itemResTag, so 4 gives "btn_cata4_normal".
 */
package com.bribetia.vv3c.electric;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lib.app.BaseFragment;
import com.android.lib.utils.ResourceUtil;
import com.bribetia.vv3c.AppContant;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.CategoryBean;

import java.util.ArrayList;

public class ElectricLibrary extends BaseFragment {

	final String itemResTag = "btn_cata%1d_normal";

	private ArrayList<CategoryBean> categories;

	@Override
	protected int getContentView() {
		return R.layout.fragment_electric_library;
	}

	@Override
	protected void init(View v) {
		categories = AppContant.parseCategoryJson(getActivity());
		// A null list leaves every button untouched.
		if (categories != null) {
			for (CategoryBean item : categories) {
				// The mapped number picks both the button's view id and its drawable by the name
				// "btn_cata<n>_normal". A typeid without a mapped number has no button.
				if (AppContant.categroyResMap.get(item.getTypeid()) == null) {
					continue;
				}
				int reID = AppContant.categroyResMap.get(item.getTypeid());
				int id1 = ResourceUtil.getResId(String.format(itemResTag, reID), R.id.class);
				View view = v.findViewById(id1);
				createItemView(view, item);
			}
		}
	}

	/**
	 * Sets the icon and name on the button's itemImg and itemTxt children; the click passes the
	 * typeid as "categroyId" and the whole list as "categroies", the extras ElectricLibCategoryAct
	 * reads.
	 */
	private void createItemView(View view, final CategoryBean item) {
		ImageView itemImage = (ImageView) view.findViewById(R.id.itemImg);
		int resId = AppContant.categroyResMap.get(item.getTypeid());
		int dID = ResourceUtil.getResId(String.format(itemResTag, resId), R.drawable.class);
		itemImage.setImageResource(dID);

		TextView itemTxt = (TextView) view.findViewById(R.id.itemTxt);
		itemTxt.setText(item.getTypename());

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.putExtra("categroyId", item.getTypeid());
				it.putParcelableArrayListExtra("categroies", categories);
				it.setClass(getActivity(), ElectricLibCategoryAct.class);
				startActivity(it);
			}
		});
	}
}
