/*
 * Displays a PDF file passed in the intent, or shows an empty-state image in place of the viewer
 * when that file is not on disk.
 */
package com.bribetia.vv3c.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetia.vv3c.R;
import com.bribetia.vv3c.util.Strs;
import com.joanzapata.pdfview.PDFView;

import java.io.File;

public class Pdf2Activity extends BaseFragmentActivity {
	public int join = 1;

	@Override
	public void onStart() {
		super.onStart();
	}

	private PDFView pdfView;
	private ImageView pdf_empty;// 暂无数据
	private File file;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdf2);
		// The caller must put a File under Strs.KEY_pdf, because initLayout calls exists() on it.
		file = (File) getIntent().getSerializableExtra(Strs.KEY_pdf);
		initLayout();
	}

	private void initLayout() {
		((TextView) findViewById(R.id.tv_head)).setText("电子说明书");
		pdfView = (PDFView) findViewById(R.id.pdfview);
		pdf_empty = (ImageView) findViewById(R.id.pdf_empty);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		// 文件不存在时显示空图
		if (!file.exists()) {
			pdf_empty.setVisibility(View.VISIBLE);
			pdfView.setVisibility(View.GONE);
		} else {
			// Loading starts at page 1, with swiping on and no minimap.
			pdfView.fromFile(file).defaultPage(1).showMinimap(false).enableSwipe(true).load();
		}
	}
}
