/*
 * Lists repair orders with a thumbnail, product name, model and fee, plus delete, pay and talk
 * buttons whose state follows the order status. Delete sends a request through ActionUtil2, whose
 * reply reaches the passBack callback set in the constructor: rs "1" calls the
 * OnMainPassBackListener so its owner can react, anything else toasts the reply's tips. Talk opens
 * RepairTalkActivity with the Repair bean under Strs.KEY_Repair. Thumbnails load through the
 * shared ImageLoader and fade in only the first time each URL is shown.
 */
package com.bribetia.vv3c.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.activity.RepairTalkActivity;
import com.bribetia.vv3c.bean.BaseModel2;
import com.bribetia.vv3c.bean.Repair;
import com.bribetia.vv3c.net.ActionUtil2;
import com.bribetia.vv3c.other.Interface;
import com.bribetia.vv3c.util.Strs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RepairAdapter extends ArrayAdapter<Repair> {

	private LayoutInflater listContainer;

	/**
	 * Told after a successful delete; while it is null a success has no visible effect.
	 */
	private Interface.OnMainPassBackListener mListener;

	public void setOnMainPassBackListener(Interface.OnMainPassBackListener listener) {
		mListener = listener;
	}

	public RepairAdapter(Context mContext) {
		super(mContext, -1);
		listContainer = LayoutInflater.from(mContext);
		mActionUtil = new ActionUtil2(mContext);
		// One callback serves the delete requests of all rows; the reply carries only rs and tips,
		// not which row was deleted.
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener2() {

			@Override
			public void passBack(BaseModel2 model) {
				// Success means rs is exactly "1"; any other value shows the server's tips in a
				// short toast.
				if (model.getRs().equals("1")) {
					if (mListener != null) {
						mListener.mainPassBack();
					}
				} else {
					Toast.makeText(getContext(), model.getTips(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}



	private ActionUtil2 mActionUtil;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Shows progress_res while loading and empty_img for an empty URI or a failed load; bitmaps
	 * are cached in memory and on disk, and EXIF orientation is taken into account.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.progress_res) // resource or drawable
			.showImageForEmptyUri(R.drawable.empty_img) // resource or drawable
			.showImageOnFail(R.drawable.empty_img) // resource or drawable
			.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
			.build();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.item_repair,
					null);
			listItemView = new ListItemView();
			listItemView.logo = (ImageView) convertView.findViewById(R.id.repair_logo);
			listItemView.title = (TextView) convertView.findViewById(R.id.repair_title);
			listItemView.money = (TextView) convertView.findViewById(R.id.repair_money); 
			listItemView.model = (TextView) convertView.findViewById(R.id.repair_model);
			listItemView.btn_delete = (TextView) convertView.findViewById(R.id.btn_delete);
			listItemView.btn_pay = (TextView) convertView.findViewById(R.id.btn_pay);
			listItemView.btn_talk = (TextView) convertView.findViewById(R.id.btn_talk);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		final Repair bean = getItem(position);
		listItemView.title.setText(bean.getProduct_name());
		listItemView.model.setText(bean.getProduct_model());
		listItemView.money.setText("￥"+bean.getRepair_fee());
		// The listener is set again on each bind, so a recycled row deletes the order it currently
		// shows, not the one it was first built for.
		listItemView.btn_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					mActionUtil.getRepairDelRepair(bean.getId());
				
			}
		});
		
		// 按订单状态设置支付按钮和沟通按钮
		switch (bean.getStatus()) {
		// Status 2 shows pay and greys talk with no click action; 5 and 6 hide pay and make talk
		// open the chat; any other status hides pay and greys talk. Every branch sets both
		// buttons, so a recycled row keeps nothing from its previous order.
		case 2:
			listItemView.btn_pay.setVisibility(View.VISIBLE);
			listItemView.btn_talk.setTextColor(getContext().getResources().getColor(R.color.gray));
			// Clearing the listener matters for a row that last showed a status 5 or 6 order,
			// whose grey talk button would otherwise still open the chat.
			listItemView.btn_talk.setOnClickListener(null);
			break;
		case 5:
			listItemView.btn_pay.setVisibility(View.INVISIBLE);
			listItemView.btn_talk.setTextColor(getContext().getResources().getColor(R.color.bg_mycenter_text));
			listItemView.btn_talk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(getContext(),RepairTalkActivity.class);
					// The bean goes into the Intent as an extra, which needs Repair to be
					// Serializable or Parcelable.
					i.putExtra(Strs.KEY_Repair, bean);
					getContext().startActivity(i);
				}
			});
			break;
		case 6:
			listItemView.btn_pay.setVisibility(View.INVISIBLE);
			listItemView.btn_talk.setTextColor(getContext().getResources().getColor(R.color.bg_mycenter_text));
			listItemView.btn_talk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(getContext(),RepairTalkActivity.class);
					i.putExtra(Strs.KEY_Repair, bean);
					getContext().startActivity(i);
				}
			});
			break;

		default:
			listItemView.btn_pay.setVisibility(View.INVISIBLE);
			listItemView.btn_talk.setTextColor(getContext().getResources().getColor(R.color.gray));
			listItemView.btn_talk.setOnClickListener(null);
			break;
		}
		// The thumb URL is trimmed before loading, so surrounding whitespace does not change the
		// request or cache key; getProduct_thumb must not return null here.
		imageLoader.displayImage(bean.getProduct_thumb().trim(), listItemView.logo,
				options,animateFirstListener);
		return convertView;
	}
	static class ListItemView { // 自定义控件集合
		public ImageView logo;// Repair显示图
		public TextView title ;// Repair标题
		public TextView model ;
		public TextView money ;
		public TextView btn_delete ;
		public TextView btn_pay ;
		public TextView btn_talk ;
	}

	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every RepairAdapter and only grows, one entry per distinct
		 * URL that finished loading.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URI not in the list fades in over 500 ms and is recorded; later loads of the
				// same URI, such as after scrolling back, appear at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
