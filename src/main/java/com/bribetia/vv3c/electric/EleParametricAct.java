/*
 * Shows a product's parameters: an optional image pager and a list of attribute title and content
 * rows, both taken from intent extras rather than loaded. An empty image list hides the pager, and
 * an empty attribute list shows an inflated empty view instead of rows. Otherwise a blank
 * placeholder is inserted at index 0, which ViewHolder.init renders as a spacer, so the real
 * attributes start on the second row. Half a second after setup the ScrollView is scrolled near
 * the top.
 */
package com.bribetia.vv3c.electric;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.lib.adapter.PagerAdapterHelper;
import com.android.lib.adapter.SimpleAdapterHelper;
import com.android.lib.app.BaseActivity;
import com.android.lib.utils.ArrayUtils;
import com.android.lib.utils.ImageLoaderUtil;
import com.android.lib.utils.StringUtils;
import com.android.lib.widget.NoScrollListView;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.ProductInforBean;

import java.util.ArrayList;

public class EleParametricAct extends BaseActivity {
	
	private ViewPager vpImage;
	
	private ImagePagerAdapter imageAdapter;
	
	private NoScrollListView listView;
	
	private ArrayList<ProductInforBean.Imagelist> imagelist;
	
	private ArrayList<ProductInforBean.Attributelist> attributelist;
	
	@Override
	public int getContentView() {
		return R.layout.act_eleparametric;
	}
	
	@Override
	public void init(Bundle savedInstanceState) {
		
		Intent it = getIntent();
		
		String  title = it.getStringExtra("title");
		// A missing or empty "title" extra falls back to the default heading.
		if(StringUtils.isEmpty(title)) title = "参数";
		setTitle(title);
		// Images arrive as a Serializable extra, attributes as a Parcelable list.
		imagelist = (ArrayList<ProductInforBean.Imagelist>) it.getSerializableExtra("Imagelist");
		attributelist = it.getParcelableArrayListExtra("Attributelist");
		vpImage = (ViewPager) findView(R.id.vpImage);
		if(ArrayUtils.isEmpty(imagelist)){
			vpImage.setVisibility(View.GONE);
		}else{
			imageAdapter = new ImagePagerAdapter(mContext);
			vpImage.setAdapter(imageAdapter);
			imageAdapter.addItems(imagelist);
		}
		
		listView = (NoScrollListView) findViewById(R.id.listViewMain);
		listView.setDivider(getResources().getDrawable(R.drawable.d_gray));	
		listView.setDividerHeight(1);
		//没有数据
		if(ArrayUtils.isEmpty(attributelist)){
			View emptyView = View.inflate(this, R.layout.empty_view, null);
			((ViewGroup) listView.getParent()).addView(emptyView);
			listView.setEmptyView(emptyView);
		}else{
			ProductInforBean.Attributelist aempty=new ProductInforBean.Attributelist();
			aempty.attributecontent="";
			aempty.attributetitle="";
			// The placeholder shifts each attribute down one row: three attributes become four
			// rows, with row 0 as the spacer. It is inserted into the list read from the intent.
			attributelist.add(0, aempty);
			SimpleAdapterHelper<ProductInforBean.Attributelist> adapter = new SimpleAdapterHelper<ProductInforBean.Attributelist>(
					this, R.layout.parametric_item_view, new ViewHolder());
			listView.setAdapter(adapter);
			adapter.addAll(attributelist);
		}
		final ScrollView scrView = (ScrollView) findView(R.id.scrollView);
		scrView.postDelayed(new Runnable() {
			@Override
			public void run() {
				//延迟滚动到顶部
				scrView.smoothScrollTo(1, 1);
			}
		}, 500);
	}
	/**
	 * 产品图片
	 */
	private class ImagePagerAdapter extends
	PagerAdapterHelper<ProductInforBean.Imagelist> {

private ImageLoaderUtil imageloader = null;

public ImagePagerAdapter(Context context) {
super(context);
imageloader = ImageLoaderUtil.getImageLoader(context);
}

@Override
public View getView(int position, View convertView, ViewGroup container) {
// A new ImageView is made for each page; a page with no image or an empty URL stays blank.
ImageView imageView = new ImageView(EleParametricAct.this.mContext);
ProductInforBean.Imagelist image = (ProductInforBean.Imagelist) getPagerItem(position);
if(image!=null&&!StringUtils.isEmpty(image.imageurl)){
	imageloader.loader(image.imageurl, imageView);
}
return imageView;
}
}
	
	
	public static class ViewHolder implements
	SimpleAdapterHelper.SimpleViewHolder<ProductInforBean.Attributelist> {

private static final long serialVersionUID = -1367041597824379366L;

private LinearLayout contentItem;
private TextView itemTag, itemContent;
private View space;

@Override
public void bindView(View view) {
        // Looks up the row's views once so init can fill them.
        space=view.findViewById(R.id.space);
		contentItem = (LinearLayout) view
				.findViewById(R.id.contentItem);
		itemTag = (TextView) view.findViewById(R.id.itemTag);
		itemContent = (TextView) view.findViewById(R.id.itemContent);
}

@Override
public void init(ProductInforBean.Attributelist t, int position) {
	// Position 0 is the placeholder added in init, so it shows only the spacer and its empty texts
	// are never set.
	if(position==0){
		space.setVisibility(View.VISIBLE);
		contentItem.setVisibility(View.GONE);
	}else{
		space.setVisibility(View.GONE);
		contentItem.setVisibility(View.VISIBLE);
		itemTag.setText(t.attributetitle);
		itemContent.setText(t.attributecontent);
	}
	
}
}
}
