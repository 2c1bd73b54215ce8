/*
 * Shows the name of each group from a caller-supplied list in a dialog, one TextView per row. The
 * list is stored by reference, so getCount and getItem read it directly and reflect changes to it
 * once the adapter is notified.
 */
package com.bribetia.vv3c.me;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.GroupBean;

import java.util.List;

/**
 * 弹框分组列表适配器
 *
 */
public class GroupListAdapter extends BaseAdapter {

	private Context mContext;
	private Handler mHandler;
	private List<GroupBean> groupbeans;

	/**
	 * Holder of the row bound most recently; getView reassigns it on every call.
	 */
	ViewHolder mViewHolder = null;

	public GroupListAdapter(Context context, Handler handler, List<GroupBean> groupbeans) {
		mContext = context;
		mHandler = handler;
		this.groupbeans = groupbeans;
	}

	@Override
	public int getCount() {
		return groupbeans.size();
	}

	@Override
	public Object getItem(int position) {
		return groupbeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row position rather than the group.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view gets a holder stored as its tag; a recycled view reuses that tag, so
		// findViewById runs once per view.
		if (convertView == null){
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.dialog_grouplist_item, null);
			mViewHolder.textView1 = (TextView) convertView.findViewById(R.id.groupName);
			convertView.setTag(mViewHolder);
		}else {
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		GroupBean groupbean = groupbeans.get(position);
		mViewHolder.textView1.setText(groupbean.getGroupname());
		return convertView;
	}

	public class ViewHolder {
		public TextView textView1;
	}
}
