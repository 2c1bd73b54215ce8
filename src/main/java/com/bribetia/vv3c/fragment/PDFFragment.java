/*
 * Lists the .pdf files in the vv3cdownload/temp/pdf folder under external storage in a
 * swipe-to-delete list, and opens a tapped file in Pdf2Activity. GetFiles rescans the folder into
 * mlist, the list the adapter was built with, then toggles the empty view and notifies the
 * adapter. It runs once when the view is created and again each time the adapter reports a
 * deletion.
 */
package com.bribetia.vv3c.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.activity.Pdf2Activity;
import com.bribetia.vv3c.adapter.PDFAdapter2;
import com.bribetia.vv3c.adapter.PDFAdapter2.OndeleteBackInterface;
import com.bribetia.vv3c.util.Strs;
import com.swipe.DelSlideListView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PDFFragment extends BaseFragment{
	
	/**
	 * GetFiles clears this list and refills it in place, so a rescan leaves no rows for deleted
	 * files.
	 */
	LinkedList<File> mlist=new LinkedList<File>();
	private PDFAdapter2 mAdapter;
	private View layout;
	private String path;
	private List<File> lstFile = new ArrayList<File>();
	private String extension = ".pdf";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		layout=inflater.inflate(R.layout.fragment_pdf, null);
		File extStorageDirectory = Environment.getExternalStorageDirectory();
		mAdapter=new PDFAdapter2(getActivity(),mlist);
	    path = extStorageDirectory + "/vv3cdownload/temp/pdf/";
	    mAdapter.setmInterface(new OndeleteBackInterface() {
			@Override
			public void deleteBack() {
				Toast("删除成功！");
				GetFiles(path, extension);
			}
		});
		// This call must come after layout is assigned above, because GetFiles shows or hides the
		// empty view through layout.
		GetFiles(path, extension);
		initLayout(layout);
		return layout;
	}
	
	private void initLayout(View layout) {
		DelSlideListView mListView=(DelSlideListView) layout.findViewById(R.id.lv);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,int i, long l) {
				// The tapped position i is used directly as an index into mlist.
				File mBean = mlist.get(i);
				Intent intent=new Intent(getActivity(),Pdf2Activity.class);
				intent.putExtra(Strs.KEY_pdf, mBean);
				startActivity(intent);
			}
		});
	}
	
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	public void GetFiles(String Path, String Extension)
    {
		mlist.clear();
        File file1 = new File(Path);
        // Creates the folder and any missing parent folders on first use, so that listFiles has a
        // directory to read.
        if (!file1.exists()) {
            file1.mkdirs();
        }
        lstFile = new ArrayList<File>();
        File[] files = (new File(Path)).listFiles();
        // listFiles returns null when the directory can't be read
        for (int i = 0; files != null && i < files.length; i++)
        {
            File f = files[i]; 
            if (f.isFile())
            {
                // Compares the last four characters of the path with ".pdf" exactly, so "a.pdf"
                // matches and "a.PDF" does not. The isFile check above already skips directories.
                if (f.getPath().substring(f.getPath().length() - Extension.length()).equals(Extension))  //判断扩展名
                {
                                                   lstFile.add(f);
                        mlist.add(f);
                }
            }
        }
        // lstFile is rebuilt on each scan, and here only its size decides whether the empty view
        // shows.
        if (lstFile.size()>0) {
        	 layout.findViewById(R.id.view_none).setVisibility(View.GONE);
		}else {
			 layout.findViewById(R.id.view_none).setVisibility(View.VISIBLE);
		}
           
        mAdapter.notifyDataSetChanged();
    }
}
