/*
 * Works like a delete-on-click file list, but as a BaseAdapter over a LinkedList passed in by the
 * caller, and it inflates item_pdf2 rows. Clicking a row's right-side view deletes that file and
 * then notifies the registered OndeleteBackInterface.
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

public class PDFAdapter2 extends BaseAdapter {
	private Context mContext;// 运行上下文
	/**
	 * The constructor stores the caller's list reference directly, so the caller's later changes
	 * show up after notifyDataSetChanged; a null list makes getCount throw.
	 */
	private LinkedList<File> mlist = null;// 数据集合
	private LayoutInflater listContainer;
	public PDFAdapter2(Context mContext, LinkedList<File> File) {
		this.mContext = mContext;
		this.mlist = File;
		listContainer = LayoutInflater.from(mContext);
	}				
	public int getCount() {
		return mlist.size();
	}													
	public Object getItem(int pos) {
		// LinkedList.get walks the nodes, so each lookup costs time in proportion to the position.
		return mlist.get(pos);
	}															
	 
	public long getItemId(int pos) {
		// Ids are just positions, so an item's id changes when an earlier item is removed.
		return pos;
	}
	
	private OndeleteBackInterface mInterface;
	
	public void setmInterface(OndeleteBackInterface mInterface){
		this.mInterface=mInterface;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView	listItemView;
		if(convertView == null){
			convertView = listContainer.inflate(R.layout.item_pdf2, null);
			listItemView = new ListItemView();
			//init listitemview
			listItemView.it_tv=(TextView)convertView.findViewById(R.id.pdf_name);
			listItemView.item_right=(View)convertView.findViewById(R.id.item_right);
			
			
			convertView.setTag(listItemView);
		}else{
			
			listItemView = (ListItemView)convertView.getTag();
		}
		final File bean= mlist.get(position);
		listItemView.it_tv.setText(bean.getName());
		// The listener is replaced on every bind, so the captured file always matches the row's
		// current position.
		listItemView.item_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteFile(bean);
				
			}
		});
		
		
		
		return convertView;
		
	}
	/**
	 * Deletes only an existing regular file and never a directory. deleteBack is called afterwards
	 * even if the file was missing or delete() failed. mlist keeps the entry until someone removes
	 * it.
	 */
	public void deleteFile(File file) {    
	    if (file.exists()) {
	        if (file.isFile()) {
	            file.delete();
	        }
	        
	    }
	    if(mInterface!=null){
	    	mInterface.deleteBack();
	    }
	}
	public interface OndeleteBackInterface{
		void deleteBack();
	}
	static class ListItemView{
		public TextView it_tv;
		public View item_right;
		
	}

	
}
