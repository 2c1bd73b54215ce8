/*
 * A two-pane filter popup: the left list shows filter categories and the right list shows the
 * options of the tapped category, and tapping an option toggles it in a map of selected options
 * per category. showPopupWindow fills the left list and loads the first category's options; the
 * reset button empties the map, and the complete button hands the map to the listener and
 * dismisses. The option adapter reads the map on every row draw to decide which rows look checked,
 * so the map is the single shared record of selection. destory removes the category highlight and
 * the selections.
 */
package com.bribetia.vv3c.electric;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.lib.adapter.AdapterHelper;
import com.android.lib.utils.ArrayUtils;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.ProductFilterBean;

import java.util.ArrayList;

/**
 * 筛选弹出框
 * 
 */
public class FitlerPopuWindow extends PopupWindow implements OnClickListener {

	private View contentView;
	private Context context;
	private PAdapter padapter;
	private ListView listViewType;
	private ListView listViewSub;
	private Button btnRest;
	private Button btnComplete;
	private int blackColor;
	private int yellowColor;
	private Drawable arrowLeftDra;
	private Drawable selectRightDra;
	private SubAdapter subAdapter;
	/**
	 * The last tapped category row; it keeps the highlighted style until another category is
	 * tapped or destory runs.
	 */
	private TextView curParentView;
	/**
	 * For each category, the options the user has checked. The listener receives this same map
	 * instance, so a later reset or destory also empties what it was given.
	 */
	private ArrayMap<ProductFilterBean, ArrayList<ProductFilterBean.Detaillist>> selectMaps;
	private OnCompleteListtener oncomplete;

	public void setOnCompleteListener(OnCompleteListtener oncomplete) {
		this.oncomplete = oncomplete;
	}

	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	public FitlerPopuWindow(Activity context) {
		this.context = context;
		blackColor=context.getResources().getColor(R.color.c_black);
		yellowColor=context.getResources().getColor(R.color.c_yellow);
	
		arrowLeftDra=context.getResources().getDrawable(R.drawable.icon_arr);
		selectRightDra=context.getResources().getDrawable(R.drawable.icon_select_selected);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.pop_filter_view, null);
		contentView.setBackgroundResource(R.color.translucent);
		// The content area takes two thirds of the screen height, e.g. 1920 px gives 1280 px, and
		// the rest of the full-screen window shows the translucent background.
		final int sheight = context.getResources().getDisplayMetrics().heightPixels;
		LinearLayout contentLayout = (LinearLayout) contentView.findViewById(R.id.contentLayout);
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, sheight * 2/3));
		findView();
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// Gives the popup a background so that touches outside it and the back key can dismiss it
		// on older platform versions.
		setBackgroundDrawable(new ColorDrawable(0));
		// 设置弹出窗体的动画效果
		setAnimationStyle(R.style.AnimationPreview);
		// 刷新状态
		this.update();
	}
	
	/**
	 * 透明度
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window, from 1.0 for opaque down toward 0 for
		// fully transparent.
		WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
		lp.alpha = bgAlpha;
		((Activity)context).getWindow().setAttributes(lp);
	}

	/**
	 * 查询控件
	 */
	private void findView() {
		selectMaps=new ArrayMap<ProductFilterBean,ArrayList<ProductFilterBean.Detaillist>>();
		listViewType = (ListView) contentView.findViewById(R.id.listViewType);
		padapter = new PAdapter(context);
		listViewType.setAdapter(padapter);
		listViewSub = (ListView) contentView.findViewById(R.id.listViewSub);
		subAdapter=new SubAdapter(context);
		listViewSub.setAdapter(subAdapter);
		listViewType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Puts the previously highlighted category row back to the plain style before the
				// new one is highlighted.
				if(curParentView!=null){
					curParentView.setTextColor(blackColor);
					curParentView.setBackgroundResource(R.color.white);
					curParentView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}
				curParentView=(TextView)view;
				curParentView.setTextColor(yellowColor);
				curParentView.setBackgroundResource(R.color.c_gray);
				curParentView.setCompoundDrawablesWithIntrinsicBounds(null, null,arrowLeftDra, null);
				// Loads the tapped category's options into the right pane, which redraws them with
				// their stored checked state.
				subAdapter.setProductFilter((ProductFilterBean)((AdapterHelper)parent.getAdapter()).getItem(position));
			}
						
		});
		
		listViewSub.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SubAdapter adaper=(SubAdapter)parent.getAdapter();
				ProductFilterBean.Detaillist deata = adaper.getItem(position);
				// The category's stored list. A missing or empty one is replaced by a fresh list,
				// which is stored back further down.
				ArrayList<ProductFilterBean.Detaillist> tmp=selectMaps.get(adaper.selProduct);
				if(ArrayUtils.isEmpty(tmp)){
					tmp=new ArrayList<ProductFilterBean.Detaillist>();
				}
				if(deata!=null){
					TextView tv=(TextView)view;
					// isChecked was set when the row was drawn, so it tells whether this tap adds
					// or removes the option.
					if(!deata.isChecked){
						tv.setTextColor(yellowColor);
						tv.setCompoundDrawablesWithIntrinsicBounds(selectRightDra, null, null,null);
						tmp.add(deata);
					}else{
						tv.setTextColor(blackColor);
						tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						tmp.remove(deata);
					}
					// The flag is flipped after the list changes, so the next tap on the same row
					// reverses this one.
					deata.isChecked=!deata.isChecked;
					// Storing is needed even on a removal, because tmp may be a new list that is
					// not in the map yet.
					selectMaps.put(adaper.selProduct, tmp);
				}
			}
			
		});
		btnRest = (Button) contentView.findViewById(R.id.btnRest);
		btnComplete = (Button) contentView.findViewById(R.id.btnComplete);
		btnRest.setOnClickListener(this);
		btnComplete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnRest) {
			// Clearing makes every map lookup return nothing, so the redraw shows all option rows
			// unchecked.
			if(!ArrayUtils.isEmpty(selectMaps)){
				selectMaps.clear();
				subAdapter.notifyDataSetChanged();
			}
		} else if (v.getId() == R.id.btnComplete) {
			if(oncomplete!=null){
				oncomplete.onComplete(selectMaps);
			}
			// The popup closes whether or not a listener is set.
			dismiss();
		}
	}
	

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * 释放资源
	 */
	public void destory(){
		// Puts the highlighted category row back to the plain style and forgets it.
		if(curParentView!=null){
			curParentView.setTextColor(blackColor);
			curParentView.setBackgroundResource(R.color.white);
			curParentView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			curParentView=null;
		}
		if(!ArrayUtils.isEmpty(selectMaps)){
			selectMaps.clear();
			padapter.notifyDataSetChanged();
			subAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 弹出
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent,ArrayList<ProductFilterBean> list) {
		// Calling this while the popup is showing dismisses it instead, so the same call toggles
		// it.
		if (!this.isShowing()) {
			padapter.clear();
			padapter.addAll(list);
			// With an empty list the right pane keeps the options it showed before.
			if(!ArrayUtils.isEmpty(list)){
				subAdapter.setProductFilter(list.get(0));
			}
			// Anchors the popup directly below the parent view, with no offset.
			this.showAsDropDown(parent, 0, 0);
		} else {
			this.dismiss();
		}
	}

	private class PAdapter extends AdapterHelper<ProductFilterBean> {

		public PAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_textview, null);
			}
			TextView itemView = (TextView) AdapterHelper.ViewHolder.get(convertView, R.id.item_textview1);
			// Every category row is drawn in the plain style; only the click handler gives the
			// tapped row its highlighted look.
			itemView.setTextColor(blackColor);
			itemView.setBackgroundResource(R.color.white);
			itemView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			itemView.setPadding(5, 15, 5, 15);
			ProductFilterBean bean=getItem(position);
			itemView.setText(bean.selectname);
			return convertView;
		}
	
	}
	
	private class SubAdapter extends AdapterHelper<ProductFilterBean.Detaillist>{
		private ArrayList<ProductFilterBean.Detaillist> selDetails;

	
		public SubAdapter(Context context) {
			super(context);
		}
		/**
		 * The category whose options are listed; it is the key for reading and writing selectMaps.
		 */
		private ProductFilterBean selProduct;//已经选中的对象
		public void setProductFilter(ProductFilterBean item) {
			selProduct=item;
			// The rows below take their checked state from this category's stored selection.
			selDetails=selectMaps.get(item);
			// Replaces the rows with the new category's options.
			clear();
			addAll(selProduct.detaillist);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_textview, null);
			}
			TextView itemView = (TextView) AdapterHelper.ViewHolder.get(convertView, R.id.item_textview1);
			itemView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			itemView.setPadding(15, 15, 15, 15);
			ProductFilterBean.Detaillist bean=getItem(position);
			// Read again on every draw, so changes made by the click handler or by reset show up.
			selDetails=selectMaps.get(selProduct);
			// Lookup relies on the option's equals. isChecked is synced here to match the map,
			// which the click handler relies on.
			if(ArrayUtils.isEmpty(selDetails)||selDetails.indexOf(bean)==-1){
				itemView.setTextColor(blackColor);
				itemView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				bean.isChecked=false;
			}else{
				itemView.setTextColor(yellowColor);
				itemView.setCompoundDrawablesWithIntrinsicBounds(selectRightDra, null, null,null);
				bean.isChecked=true;
			}
			
			itemView.setText(bean.selectdetailname);
			return convertView;
		}
		
	}
	
	
	/**
	 * Called by the complete button with the selected options for each category.
	 */
	public interface OnCompleteListtener{
		public void onComplete(ArrayMap<ProductFilterBean, ArrayList<ProductFilterBean.Detaillist>> selectMaps);
	}

}
