/*
 * Lists File items by name in item_pdf rows. Each row has a right-side view that deletes that
 * row's file when clicked. After the delete, it notifies a registered OndeleteBackInterface so the
 * owner can react.
 */
package com.bribetia.vv3c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bribetia.vv3c.R;

import java.io.File;

public class PDFAdapter extends ArrayAdapter<File> {
	
	/**
	 * Optional; when it is unset, deletions still happen but nothing is notified.
	 */
	private OndeleteBackInterface mInterface;
	
	public void setmInterface(OndeleteBackInterface mInterface){
		this.mInterface=mInterface;
	}
	
	private LayoutInflater listContainer;
	
	public PDFAdapter(Context mContext) {
		// The -1 resource is unused, because getView inflates item_pdf itself.
		super(mContext, -1);
		listContainer = LayoutInflater.from(mContext);
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView	listItemView;
		if(convertView == null){
			convertView = listContainer.inflate(R.layout.item_pdf, null);
			listItemView = new ListItemView();
			//init listitemview
			listItemView.it_tv=(TextView)convertView.findViewById(R.id.pdf_name);
			listItemView.item_right=(View)convertView.findViewById(R.id.item_right);
			
			
			convertView.setTag(listItemView);
		}else{
			
			listItemView = (ListItemView)convertView.getTag();
		}
		final File bean= getItem(position);
		listItemView.it_tv.setText(bean.getName());
		// The listener is reinstalled on every bind, so a recycled row deletes the file at its
		// current position rather than the file it showed before.
		listItemView.item_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteFile(bean);
				
			}
		});
		
		
		
		return convertView;
		
	}
	/**
	 * Removes the file only if it exists and is a regular file, so directories are left alone. The
	 * result of delete() is not checked, so deleteBack fires whether or not anything was removed.
	 * The adapter's own item list is not changed here.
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
