/*
 * Binds a list of appliance beans to grid cells: index 0 is drawn as the add-appliance cell, and
 * each later item shows its name, logo, a warranty-state badge and a progress bar coloured by that
 * state. getView reuses cells through ViewHolder and maps the quality state to a badge image and a
 * progress drawable. SystemUtil turns the quality-time rate into the progress value. Tapping the
 * badge starts one of two ticket screens with the item's ids in the extras. The caller's list is
 * held by reference, so the owner changes it and calls notifyDataSetChanged to redraw.
 */
package com.bribetia.vv3c.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lib.utils.ImageLoaderUtil;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.MyAppliancesBean;
import com.bribetia.vv3c.electric.CloudTicketAct;
import com.bribetia.vv3c.electric.CloudTicketAddAct;
import com.bribetia.vv3c.utils.SystemUtil;

import java.util.List;

public class MyAppliancesAdapter<T> extends BaseAdapter {
	private List<T> myappliances;
	// 图片缓存器
	private static ImageLoaderUtil imageLoader;
	private LayoutInflater mInflater;
	private Context mContext;
	private static SystemUtil systemUtil;

	/**
	 * Keeps the caller's list itself, not a copy. The context is also used later to start
	 * activities from the badge click.
	 */
	public MyAppliancesAdapter(Context context, List<T> list) {
		mContext = context;
		myappliances = list;
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoaderUtil.getImageLoader(context);
		systemUtil = new SystemUtil(context);
	}

	public int getCount() {
		return myappliances.size();
	}

	public Object getItem(int position) {
		return myappliances.get(position);
	}
	/**
	 * The position doubles as the id, so an id follows the slot, not the item, when the list
	 * changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Precondition: every element must be a MyAppliancesBean, because the item is cast to that
	 * type whatever T is.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Child views are inflated and looked up only for a new cell; a recycled cell brings its
		// holder back through its tag.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.fragment_my_appliances_list_item, null);
			mViewHolder.overTag = ((ImageView) convertView.findViewById(R.id.outTag));
			mViewHolder.productImg = ((ImageView) convertView.findViewById(R.id.productPic));
			mViewHolder.productProgress = ((ProgressBar) convertView.findViewById(R.id.productProgress));
			mViewHolder.productName = ((TextView) convertView.findViewById(R.id.productName));
			mViewHolder.addImg = ((ImageView) convertView.findViewById(R.id.myapplianceAdd));
			mViewHolder.productLayout = ((RelativeLayout) convertView.findViewById(R.id.showLayout));
			mViewHolder.addLayout = ((RelativeLayout) convertView.findViewById(R.id.addLayout));
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		final MyAppliancesBean mMyAppliancesInfo = (MyAppliancesBean) getItem(position);
		// Computed for every cell, but only states 3, 5 and 6 pass it to the progress bar.
		int rate = systemUtil.getProductprogress(mMyAppliancesInfo.getQualitytimerate());
		// Index 0 is the add cell: the badge and product layout are hidden and only the add layout
		// shows, though the name is still set below.
		if (position == 0){
			mViewHolder.overTag.setVisibility(View.GONE);
			mViewHolder.productLayout.setVisibility(View.GONE);
			mViewHolder.addLayout.setVisibility(View.VISIBLE);
			
		} else {
			mViewHolder.overTag.setVisibility(View.VISIBLE);
			//质保状态  1过质保,2今日过质保，3无卡加急，4无卡正常，5有效卡加急，6有效卡正常
			if(mMyAppliancesInfo.getQualitystate() == 1){ //1过质保 灰色
				mViewHolder.overTag.setImageResource(R.drawable.icon_status6_normal);
				mViewHolder.productProgress.setProgressDrawable(convertView.getResources()
						.getDrawable(R.drawable.progress_grey_color_horizontal));
			} else if(mMyAppliancesInfo.getQualitystate() == 2){ //2今日过质保 灰色
				mViewHolder.overTag.setImageResource(R.drawable.icon_status5_normal);
				mViewHolder.productProgress.setProgressDrawable(convertView.getResources()
						.getDrawable(R.drawable.progress_grey_color_horizontal));
			} else if(mMyAppliancesInfo.getQualitystate() == 3){ //3无卡加急 红色
				mViewHolder.overTag.setImageResource(R.drawable.icon_status1_normal);
				mViewHolder.productProgress.setProgressDrawable(convertView.getResources()
						.getDrawable(R.drawable.progress_red_color_horizontal));
				mViewHolder.productProgress.setProgress(rate);
			} else if(mMyAppliancesInfo.getQualitystate() == 4){ //4无卡正常 灰色
				mViewHolder.overTag.setImageResource(R.drawable.icon_status4_normal);
				mViewHolder.productProgress.setProgressDrawable(convertView.getResources()
						.getDrawable(R.drawable.progress_grey_color_horizontal));
			} else if(mMyAppliancesInfo.getQualitystate() == 5){ //5有效卡加急 黄色
				mViewHolder.overTag.setImageResource(R.drawable.icon_status2_normal);
				mViewHolder.productProgress.setProgressDrawable(convertView.getResources()
						.getDrawable(R.drawable.progress_yellow_color_horizontal));
				mViewHolder.productProgress.setProgress(rate);
			} else if(mMyAppliancesInfo.getQualitystate() == 6){ //6有效卡正常 绿色
				mViewHolder.overTag.setImageResource(R.drawable.icon_status3_normal);
				mViewHolder.productProgress.setProgressDrawable(convertView.getResources()
						.getDrawable(R.drawable.progress_green_color_horizontal));
				mViewHolder.productProgress.setProgress(rate);
			}

			// Visibility is set on every bind because a recycled cell may last have been the add
			// cell.
			mViewHolder.productLayout.setVisibility(View.VISIBLE);
			mViewHolder.addLayout.setVisibility(View.GONE);
			// A default product (isdef 1) hides the badge, overriding the VISIBLE set above.
			if(mMyAppliancesInfo.getIsdef() == 1){
				mViewHolder.overTag.setVisibility(View.GONE);
			} else {
				mViewHolder.overTag.setVisibility(View.VISIBLE);
			}
		}

		mViewHolder.productName.setText(mMyAppliancesInfo.getProductname());
		// An empty logo skips loading and clears the image a recycled view last showed.
		if(!TextUtils.isEmpty(mMyAppliancesInfo.getLogo())){
			imageLoader.loader(mMyAppliancesInfo.getLogo(), mViewHolder.productImg);
		} else {
			mViewHolder.productImg.setImageDrawable(null);
		}

		// A new listener is attached on each bind so that it captures this position's bean.
		mViewHolder.overTag.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Default products do nothing here. An item whose ticket id is the string "0" and
				// whose state is 1 opens the add-ticket screen with type 0. Every other item opens
				// the ticket screen with its ticket id, state, product id and logo.
				if(mMyAppliancesInfo.getIsdef() != 1){
					if("0".equals(mMyAppliancesInfo.getTicketid()) && mMyAppliancesInfo.getQualitystate() == 1){
						Intent mIntent = new Intent();
						Bundle mbundle = new Bundle();
						mbundle.putString("productid", mMyAppliancesInfo.getProductid());
						mbundle.putInt("type", 0);
						mIntent.putExtras(mbundle);
						mIntent.setClass(mContext, CloudTicketAddAct.class);
						mContext.startActivity(mIntent);
					} else {
						Intent mIntent = new Intent();
						Bundle mbundle = new Bundle();
						
						mbundle.putString("ticketid", mMyAppliancesInfo.getTicketid());
						mbundle.putInt("qualitystate", mMyAppliancesInfo.getQualitystate());
						mbundle.putString("productid", mMyAppliancesInfo.getProductid());
						mbundle.putString("logo", mMyAppliancesInfo.getLogo());
						mIntent.putExtras(mbundle);
						mIntent.setClass(mContext, CloudTicketAct.class);
						mContext.startActivity(mIntent);
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches the cell's child views so that reuse skips findViewById; one holder lives in each
	 * inflated cell's tag.
	 */
	public class ViewHolder {
		public ImageView overTag;
		public ImageView productImg;
		public ProgressBar productProgress;
		public TextView productName;
		public ImageView addImg;
		public RelativeLayout productLayout;
		public RelativeLayout addLayout;
	}
}
