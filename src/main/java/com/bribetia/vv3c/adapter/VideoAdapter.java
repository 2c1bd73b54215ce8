/*
 * Lists files from the LinkedList handed in by the caller, showing each file's name and a delete
 * control. Delete removes the file from storage when it is an existing regular file, then calls
 * deleteBack on the registered OndeleteBackInterface. The adapter never removes entries from the
 * list, so the owner has to update it and refresh the view after deleteBack.
 */
package com.bribetia.vv3c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetia.vv3c.R;

import java.io.File;
import java.util.LinkedList;

public class VideoAdapter extends BaseAdapter {
	/**
	 * Same list object the caller passed in; getCount and getItem read it live, so changes made by
	 * the caller show after notifyDataSetChanged.
	 */
	private LinkedList<File> mlist = null;

	private LayoutInflater listContainer;
	private OndeleteBackInterface mInterface;

	private Context mContext;

	public VideoAdapter(Context mContext, LinkedList<File> files) {
		this.mContext = mContext;
		mlist = files;
		listContainer = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int pos) {
		return mlist.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The id is just the position, so it moves when an earlier file is removed from the list.
		return pos;
	}

	public void setmInterface(OndeleteBackInterface mInterface) {
		this.mInterface = mInterface;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.item_video, null);
			listItemView = new ListItemView();
			listItemView.it_tv = (TextView) convertView
					.findViewById(R.id.pdf_name);
			listItemView.item_right = convertView
					.findViewById(R.id.item_right);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		final File bean = mlist.get(position);
		listItemView.it_tv.setText(bean.getName());

		// Set on every bind so a recycled row deletes the file it currently shows.
		listItemView.item_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				deleteFile(bean);
			}
		});
		return convertView;
	}

	static class ListItemView { // 自定义控件集合
		public TextView it_tv;// 标题
		public View item_right;// 删除
	}

	public interface OndeleteBackInterface {
		public void deleteBack();
	}

	/**
	 * Directories and missing paths are left untouched, and deleteBack runs whether or not a file
	 * was removed, so the callback alone does not mean the file is gone.
	 */
	public void deleteFile(File file) {
		if (file.exists()) { // 判断文件是否存在
			if (file.isFile()) { // 判断是否是文件
				file.delete(); // 删除文件
			}
		}
		if (mInterface != null) {
			mInterface.deleteBack();
		}
	}

}
