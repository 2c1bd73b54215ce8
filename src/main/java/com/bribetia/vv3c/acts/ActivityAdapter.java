/*
 * Adapts a list of activity items to rows that show a logo, a name, a like count and a like icon.
 * Rows reuse their views through ViewHolder tags. Tapping the like icon does not call the server
 * here; it sends a message with the item's activeid to the owner's Handler, which builds the
 * request.
 */
package com.bribetia.vv3c.acts;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.http.RequestParams;
import com.android.lib.utils.ImageLoaderUtil;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.ActivityBean;
import com.bribetia.vv3c.utils.SessionUtil;

import java.util.List;

/**
 * Although the class is generic, getView casts each item to ActivityBean, so the list must hold
 * ActivityBean objects.
 */
public class ActivityAdapter<T> extends BaseAdapter {
	private Context mContext;
	private List<T> activities;
	private LayoutInflater mInflater;
	private Handler mHandler;
	private static ImageLoaderUtil imageLoader;
	private static RequestParams params;
	static SessionUtil sessionUtil;

	public ActivityAdapter(Context context, Handler handler, List<T> items) {
		this.mHandler = handler;
		this.mContext = context;
		this.activities = items;
		mInflater = LayoutInflater.from(this.mContext);
		imageLoader = ImageLoaderUtil.getImageLoader(mContext);
		sessionUtil = SessionUtil.getInstance(context);
		params = new RequestParams();
	}

	@Override
	public int getCount() {
		return activities.size();
	}

	@Override
	public Object getItem(int position) {
		return activities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (view == null) {
			mViewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.layout_event_item, null);
			mViewHolder.itemImg = (ImageView) view.findViewById(R.id.act_logo);
			mViewHolder.likeImg = (ImageView) view.findViewById(R.id.likeImg);
			mViewHolder.itemText = (TextView) view.findViewById(R.id.act_tx);
			mViewHolder.likeStr = (TextView) view.findViewById(R.id.likeStr);
			view.setTag(mViewHolder);
		} else {
			// A recycled row keeps its holder in the tag, so the findViewById lookups run only
			// once per inflated row.
			mViewHolder = (ViewHolder) view.getTag();
		}
		final ActivityBean mActivityBean = (ActivityBean) getItem(position);
		final String arc_logoUrl = mActivityBean.logo;
		imageLoader.loader(arc_logoUrl, mViewHolder.itemImg);
		mViewHolder.itemText.setText(mActivityBean.activename);

		// Appending "" makes a String; passing the int alone to setText would treat it as a
		// resource id.
		mViewHolder.likeStr.setText(mActivityBean.goodcount + "");
		if (mActivityBean.isgood == 1) {
			mViewHolder.likeImg.setBackgroundResource(R.drawable.icon_like_selected);
		} else {
			mViewHolder.likeImg.setBackgroundResource(R.drawable.icon_like_normal);
		}
		// 点赞按钮
		mViewHolder.likeImg.setOnClickListener(new View.OnClickListener() {

			// The listener is set again on every bind, so a recycled row's icon sends the activeid
			// of the bean it shows now.
			@Override
			public void onClick(View v) {
				Message msg = mHandler.obtainMessage();
				Bundle data = new Bundle();
				// The current isgood state picks the code: a liked item (1) sends 277 to unlike,
				// and anything else sends 278 to like. These match what_remove_good and
				// what_add_good in ActivitySubFragment.
				if (mActivityBean.isgood == 1) {
					// 取消点赞
					msg.what = 277;
				} else {
					// 点赞
					msg.what = 278;
				}
				data.putString("activeid",mActivityBean.getActiveid());
				msg.setData(data);
				// obtainMessage bound the message to mHandler, so this queues it on that handler.
				msg.sendToTarget();
			}

		});

		return view;
	}

	public class ViewHolder {
		ImageView itemImg;
		TextView itemText;
		ImageView likeImg;
		TextView likeStr;
	}

}
