/*
 * Renders Information items as message rows. Each row shows the title and content of the wrapped
 * message, a type line and a date line. The type line is the ic_message string plus a label chosen
 * from the type code. The date line is built from the item's add time and followed by the
 * ic_arraw_right string. Recycled rows reuse the holder kept in the view tag.
 */
package com.bribetia.vv3c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.Information;
import com.bribetia.vv3c.uiview.EduSohoIconView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageAdapter extends ArrayAdapter<Information> {
	
	private LayoutInflater listContainer;
	
	public MessageAdapter(Context mContext) {
		super(mContext, -1);
		
		listContainer = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView	listItemView;
		if(convertView == null){
			convertView = listContainer.inflate(R.layout.item_message, null);
			listItemView = new ListItemView();
			//init listitemview
			listItemView.title = (TextView)convertView.findViewById(R.id.message_title);
			
			listItemView.content = (TextView)convertView.findViewById(R.id.message_content);
			listItemView.type = (EduSohoIconView)convertView.findViewById(R.id.message_type);
			listItemView.time = (EduSohoIconView)convertView.findViewById(R.id.message_time);

			convertView.setTag(listItemView);
		}else{
			
			listItemView = (ListItemView)convertView.getTag();
		}
		// Each item and its getMessage() must be non-null, because the fields below are read from
		// them without checks.
		Information bean= getItem(position);
		System.out.println((bean==null)+"---------"+(bean.getMessage()==null));
		listItemView.title.setText(bean.getMessage().getTitle());
		listItemView.content.setText(bean.getMessage().getContent());
		String typenote = "";
		String type = bean.getMessage().getType();
		// Codes "0", "1" and "2" get their own labels, any other value falls to the fourth, and a
		// null type throws. For example, "1" picks the second label.
		if(type.equals("0")){
			typenote = "系统消息";
		}else if(type.equals("1")){
			typenote = "视频消息";
		}else if(type.equals("2")){
			typenote = "活动消息";
		}else{
			typenote = "订单消息";
		}
		String ic_message=getContext().getResources().getString(R.string.ic_message);
		listItemView.type.setText(ic_message+" "+typenote);
		// The add time is taken as seconds and scaled to milliseconds, so "1500000000" becomes
		// 1500000000000. It is formatted as year-month-day in the default locale and time zone,
		// and a non-numeric value makes parseLong throw.
		long time = Long.parseLong(bean.getAddtime()) * 1000;
		System.out.println(time+" "+new Date().getTime());
		Date mDate = new Date(time);
		 DateFormat df=new SimpleDateFormat("yyyy-MM-dd");
		 String ic_arraw_right=getContext().getResources().getString(R.string.ic_arraw_right);
		listItemView.time.setText(df.format(mDate)+" "+ic_arraw_right);
		return convertView;
		
	}

	
	static class ListItemView{
		public TextView title;
		public TextView content;
		public EduSohoIconView type;
		public EduSohoIconView time;
	}
}
