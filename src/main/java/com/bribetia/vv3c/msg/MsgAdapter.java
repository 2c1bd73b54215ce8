package com.bribetia.vv3c.msg;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.lib.adapter.AdapterHelper;
import com.android.lib.utils.DateUtils;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.MsgBean;

/**
 * 
 * 文件描述：消息列表适配器。
 * 
 */
public class MsgAdapter extends AdapterHelper<MsgBean> {
	/**
	 * Taken once when the adapter is built, so the today and yesterday labels are measured from
	 * that moment, not from when a row is drawn.
	 */
	String curDate = DateUtils.getDate(System.currentTimeMillis());
	

	public MsgAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A recycled row already holds its ViewHolder in its tag, so the views are looked up only
		// once.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.msg_listview_item,parent, false);
			holder = new ViewHolder();
			holder.imgRadius = convertView.findViewById(R.id.imgRadius);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MsgBean mb = getItem(position);
		if(mb!=null){
			//如果已读，就不显示小红点
			if(mb.idread==0){
				holder.imgRadius.setVisibility(View.VISIBLE);
			}else{
				// Any idread other than 0 hides the dot. INVISIBLE keeps the dot's space, so the
				// text stays in the same place whether a message is read or unread.
				holder.imgRadius.setVisibility(View.INVISIBLE);
			}
			
			holder.tvTitle.setText(mb.title);
			
			// Both times must match yyyy-MM-dd HH:mm. A result of 0 shows, for example, "14:30
			// 今天". A result of 1 shows "昨天". Any other result shows the month and day.
			int day = DateUtils.betweenDays(curDate,mb.createtime,"yyyy-MM-dd HH:mm");
			if(day==0){
				String tmp =DateUtils.formatDate("yyyy-MM-dd HH:mm", "HH:mm",mb.createtime);
				holder.tvTime.setText(tmp+" 今天");
			}else if(day==1){
				holder.tvTime.setText("昨天");
			}else{
				String tmp =DateUtils.formatDate("yyyy-MM-dd HH:mm", "MM月dd日",mb.createtime);
				holder.tvTime.setText(tmp);
			}
			
			holder.tvContent.setText(mb.content);
		}
		return convertView;
	}
	private static class ViewHolder {
		View imgRadius;
		TextView tvTime,tvTitle,tvContent;
	}
}
