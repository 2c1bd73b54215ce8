/*
 * Shows a product's PDF manual and downloads it first when needed. On open, initLayout loads a
 * cached copy from vv3cdownload/temp/pdf2 on external storage, or starts a DownLoadTask into that
 * folder and loads the file when its callback fires. The download button runs download, which
 * saves into the separate folder temp/pdf and only reports by toast. Both paths build the file
 * name from the product's trimmed name and check it with isInDir first.
 */
package com.bribetia.vv3c.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.DownLoadTask;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.Product;
import com.bribetia.vv3c.other.Interface;
import com.bribetia.vv3c.util.Strs;
import com.joanzapata.pdfview.PDFView;

import java.io.File;
import java.io.IOException;

public class PdfActivity extends BaseFragmentActivity{
private PDFView pdfView;
	private ImageView pdf_empty;// 暂无数据
	private Product mProduct;
	public int join = 1;
	@Override
	public void onStart() {
		super.onStart();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdf);
		mProduct = (Product) getIntent().getSerializableExtra(Strs.KEY_product);
		initLayout();
	}
	public void downloadPdf(){
		   
	}

	/**
	 * Compares canonical paths, so "." and ".." segments are resolved first, and appending the
	 * separator stops a sibling like ".../pdfx" matching ".../pdf". A name "A" gives
	 * ".../temp/pdf/A.pdf" and passes, while "../A" resolves outside and fails; an IOException
	 * counts as outside.
	 */
	private static boolean isInDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	// 下载pdf说明书
	private void download() {
		   // Checks run in order: outside the folder, already downloaded, then a pdf URL that is
		   // null or shorter than 10 characters is treated as no manual.
		   File db=Environment.getExternalStorageDirectory();
		   String filename =db + "/vv3cdownload/temp/pdf/"+mProduct.getName().trim()+".pdf";
		   File file = new File(filename);//检测是否下载
		   if (!isInDir(new File(db + "/vv3cdownload/temp/pdf"), file)) {
			Toast.makeText(this, "没找到电子说明书", Toast.LENGTH_SHORT).show();
		} else if (file.exists()) {
			Toast.makeText(this, "该说明书已下载", Toast.LENGTH_SHORT).show();
		} else {
			if (mProduct.getPdf()==null||mProduct.getPdf().length()<10) {
				Toast.makeText(this, "没找到电子说明书", Toast.LENGTH_SHORT).show();
			} else {
		   DownLoadTask task = new DownLoadTask(mProduct.getPdf(), 1,
				db + "/vv3cdownload/temp/pdf",mProduct.getName().trim()+".pdf");
				task.setOnPassBackListener(new Interface.DownLoadListener() {
					@Override
					public void passBack(String fileName) {
						Toast.makeText(PdfActivity.this, "说明书下载完成！", Toast.LENGTH_SHORT).show();
					}
				});
				task.start();
				Toast.makeText(PdfActivity.this, "开始下载说明书！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void initLayout() {
		((TextView) findViewById(R.id.tv_head)).setText("电子说明书");
		findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					download();
				}
			});
		pdfView = (PDFView) findViewById(R.id.pdfview);
		pdf_empty = (ImageView) findViewById(R.id.pdf_empty);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		System.out.println("============"+mProduct.getPdf());
		// Here a URL that is null or shorter than 5 characters means no manual, and the empty
		// image replaces the viewer.
		if (mProduct.getPdf()==null||mProduct.getPdf().length()<5) {
			pdf_empty.setVisibility(View.VISIBLE);
			pdfView.setVisibility(View.GONE);
		} else {
			File db=Environment.getExternalStorageDirectory();
			   String filename =db + "/vv3cdownload/temp/pdf2/"+mProduct.getName().trim()+".pdf";
			   File file = new File(filename);//检测是否下载
			   if (!isInDir(new File(db + "/vv3cdownload/temp/pdf2"), file)) {
				pdf_empty.setVisibility(View.VISIBLE);
				pdfView.setVisibility(View.GONE);
			} else if (file.exists()) {
				// A cached copy loads at once, with the minimap shown.
				pdfView.fromFile(new File(filename)).defaultPage(1).showMinimap(true).enableSwipe(true).load();
			} else {
				DownLoadTask task = new DownLoadTask(mProduct.getPdf(), 1,
						db + "/vv3cdownload/temp/pdf2",mProduct.getName().trim()+".pdf");
						// The callback gets the saved file's name and loads it into the viewer;
						// until it fires the viewer shows nothing.
						task.setOnPassBackListener(new Interface.DownLoadListener() {
							@Override
							public void passBack(String fileName) {
								pdfView.fromFile(new File(fileName)).defaultPage(1).showMinimap(true).enableSwipe(true).load();
							}
						});
						task.start();
			}
		}
	}
}
