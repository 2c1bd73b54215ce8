/*
 * Shows a product's detail screen as a grid of action tiles and routes each tap to the right
 * screen or action. Tiles come from a string array resource whose entries split into a view-id
 * suffix, a label and a drawable name. Each tap reads the current product bean from the hosting
 * activity. It then opens ticket, web, parameter or PDF handling. The PDF path opens a saved file
 * or, after confirmation, downloads it with a progress dialog, opens it, and reports the download
 * to the server, setting the bean's ispdfdown flag when the reply status is 0.
 */
package com.bribetia.vv3c.electric;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.http.AsyncHttpClient;
import com.android.http.AsyncHttpResponseHandler;
import com.android.http.RequestParams;
import com.android.lib.app.BaseFragment;
import com.android.lib.app.Log;
import com.android.lib.utils.IntentUtil;
import com.android.lib.utils.ResourceUtil;
import com.android.lib.utils.StringUtils;
import com.download.DownloadListener;
import com.download.DownloadManager;
import com.download.DownloadTask;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.VV3CApp;
import com.bribetia.vv3c.WebViewAct;
import com.bribetia.vv3c.bean.ProductInforBean;
import com.bribetia.vv3c.utils.DialogProgressBar;
import com.bribetia.vv3c.utils.DialogUtil;
import com.bribetia.vv3c.utils.SessionUtil;

import java.io.File;

/**
 * 封装并显示详情界面
 * 
 */
public class ElectricInforDetailFragment extends BaseFragment {
    /**
     * Pattern for tile view ids; with a suffix of "3" it yields "btn3", which is looked up as an
     * id name.
     */
    final String itemResTag = "btn%1s";
    final String upUrl = "http://www.service-host.example:8001/API/interface3.aspx";

    @Override
    protected int getContentView() {
	return R.layout.fragment_detail_electriclib;
    }

    @Override
    protected void init(View v) {
	// Each entry must split on "-" into at least three parts, or indexing i[2] throws; any parts
	// after the third are ignored.
	String[] items = getResources().getStringArray(R.array.elc_infor);
	for (String s : items) {
	    String[] i = s.split("-");
	    // The id is resolved by name at runtime, so every suffix in the array needs a matching btn
	    // view in the layout.
	    View view = v.findViewById(ResourceUtil.getResId(String.format(
		    itemResTag, i[0]), R.id.class));
	    createItemView(view, i[1], i[2]);
	}

    }

    /**
     * 生成item样式
     * 
     * @param view
     * @param iText
     * @param iImg
     */
    private void createItemView(View view, String iText, String iImg) {
	// 初始化控件
	ImageView itemImage = (ImageView) view.findViewById(R.id.itemImg);
	// The third part of the entry is a drawable resource name, resolved the same way as the view
	// id.
	itemImage.setImageResource(ResourceUtil.getResId(iImg, R.drawable.class));
	TextView itemTxt = (TextView) view.findViewById(R.id.itemTxt);
	itemTxt.setText(iText);
	// 设置点击事件
	view.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// Assumes the host activity is ElectricInfor. The bean is read at click time, so taps see
		// its latest value; when it is null the tap does nothing.
		final ProductInforBean pb = ((ElectricInfor) bActivity)
			.getPrbean();
		if (pb != null) {
		    Intent it = null;
		    // The clicked view is the tile itself, so its id is one of the btn ids; ids with no
		    // case fall to default and launch nothing.
		    switch (v.getId()) {
		    case R.id.btn1:
			// 云票夹
			// 判断为空：添加，不为空；详情
			if ("0".equals(pb.ticketid)) {
			    it = new Intent(bActivity,
				    CloudTicketAddAct.class);
			} else {
			    it = new Intent(bActivity, CloudTicketAct.class);
			}
			// Both ticket screens receive the same full set of product and ticket fields.
			it.putExtra("productid", pb.productid);
			it.putExtra("productname", pb.productname);
			it.putExtra("brandname", pb.brandname);
			it.putExtra("brandid", pb.brandid);
			it.putExtra("model", pb.model);
			it.putExtra("typeid1", pb.typeid1);
			it.putExtra("typename1", pb.typename1);
			it.putExtra("typeid2", pb.typeid2);
			it.putExtra("typename2", pb.typename2);
			it.putExtra("typeid3", pb.typeid3);
			it.putExtra("typename3", pb.typename3);
			it.putExtra("ticketid", pb.ticketid);
			it.putExtra("buytime", pb.buytime);
			it.putExtra("quanlityyear", pb.quanlityyear);
			it.putExtra("ticketlogo", pb.ticketlogo);
			it.putExtra("ticketprice", pb.ticketprice);
			it.putExtra("sn", pb.sn);
			it.putExtra("qualityendtime", pb.qualityendtime);
			it.putExtra("qualitytimerate", pb.qualitytimerate);
			break;
		    case R.id.btn3:
			// 简介PDf
			if (StringUtils.isEmpty(pb.pdf)) {
			    showToast("暂时没有提供PDf文件");
			    return;
			}
			// 下载的PDF文件则直接显示，否则提示去下载
			final DownloadManager dm = ((VV3CApp) bActivity
				.getApplication()).getDownLoadManager();
			// Earlier downloads are keyed by product id, matching setSrcId below.
			final DownloadTask dtask = dm
				.findDownloadTaskBySrcId(pb.productid);
			if (dtask != null) {
			    String path = dtask.getDownloadSavePath();
			    File hisfile = new File(path);
			    // A recorded task whose file is gone from disk falls through to the download
			    // prompt again.
			    if (hisfile != null && hisfile.exists()) {
				// 直接打开这个文件
				IntentUtil.openPdf(bActivity, path);
				return;
			    }
			}
			DialogUtil.showDialog(bActivity, "提示", "您确定下载："
				+ pb.productname + "?",
				new DialogInterface.OnClickListener() {

				    @Override
				    public void onClick(DialogInterface dialog,
					    int which) {
					// Only the positive button starts a download; any other button just closes the
					// prompt.
					if (which == DialogInterface.BUTTON_POSITIVE) {
					    dialog.dismiss();
					    // The new task is keyed by product id so a later tap finds it through
					    // findDownloadTaskBySrcId.
					    final DownloadTask dtask = new DownloadTask();
					    dtask.setSrcId(pb.productid);
					    dtask.setName(pb.productname);
					    dtask.setMimeType("pdf");
					    dtask.setUrl(pb.pdf);
					    // 显示提示框
					    final DialogProgressBar dPBar = new DialogProgressBar(
						    bActivity,
						    new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
								DialogInterface dialog,
								int which) {
							    // Cancelling stops the captured task; every button closes the
							    // dialog.
							    if (which == DialogInterface.BUTTON_NEGATIVE) {
								// 取消下载
								dm.cancelDownload(dtask);
							    }
							    dialog.dismiss();
							}
						    });
					    dPBar.show();

					    dm.addDownloadTask(dtask,
						    new DownloadListener() {

							@Override
							public void onDownloadUpdated(
								DownloadTask task,
								int code,
								long currentSize,
								long singleFileTotalSize) {
							    // Converts bytes to a percentage against the task's total, e.g.
							    // 512 of 2048 bytes gives 25.
							    int progress = (int) (currentSize * 100 / task
								    .getDownloadTotalSize());
							    dPBar.setProgress(progress);

							}

							@Override
							public void onDownload(
								DownloadTask task,
								int state) {
							    // 1、64：下载进行中；16：下载完成
							    if (state == DownloadTask.STATUS_PENDING
								    || state == DownloadTask.STATUS_DOWNLOADING) {
								if (!dPBar
									.isShowing()) {
								    dPBar.show();
								}
							    } else if (state == DownloadTask.STATUS_FINISHED) {
								dPBar.dismiss();
								// 打开PDf文件
								IntentUtil
									.openPdf(
										bActivity,
										task.getDownloadSavePath());
								// 向网站发送下载记录
								// API/interface3.aspx?op=AddDownloadPdf uuid
								// userid productid
								RequestParams params = new RequestParams();
								params.put("op",
									"AddDownloadPdf");
								params.put(
									"uuid",
									SessionUtil.getInstance(
										mContext)
										.getUuid());
								params.put(
									"userid",
									SessionUtil.getInstance(
										mContext)
										.getUserid());
								params.put("productid",
									pb.productid);
								AsyncHttpClient client = new AsyncHttpClient();
								client.get(
									upUrl,
									params,
									new AsyncHttpResponseHandler() {
									    @Override
									    public void onSuccess(
										    String response) {
										Log.d("down resutl:"
											+ response);
										// The reply is expected to be a JSON object with an
										// integer "status" field.
										int status = ((JsonObject) new JsonParser()
											.parse(response))
											.get("status")
											.getAsInt();
										// Status 0 updates only the in-memory bean captured by
										// this listener.
										if (status == 0) {
										    // 成功上传：修改本地pb这个值
										    pb.ispdfdown = 1;
										}
									    }
									});
							    }

							}
						    });
					} else {
					    dialog.dismiss();
					}
				    }
				});

			// The PDF case leaves the intent null, so no activity is started after the switch.
			break;
		    case R.id.btn5:
			// 警告
			it = new Intent(bActivity, WebViewAct.class);
			it.putExtra("title", "警告");
			// The product id is substituted into the page's query string, e.g. productid=42.
			it.putExtra(
				"urlorContent",
				String.format(
					"http://www.service-host.example:8001/wap/warn.aspx?productid=%s",
					pb.productid));
			break;
		    case R.id.btn2:
			// 评测
			it = new Intent(bActivity, WebViewAct.class);
			it.putExtra("title", "评测");
			it.putExtra(
				"urlorContent",
				String.format(
					"http://www.service-host.example:8001/wap/evaluating.aspx?productid=%s",
					pb.productid));
			break;
		    case R.id.btn4:
			// 导购
			it = new Intent(bActivity, WebViewAct.class);
			it.putExtra("title", "导购");
			// The guide page uses the bean's own URL rather than a built one.
			it.putExtra("urlorContent", pb.guideurl);
			break;
		    case R.id.btn6:
			// 参数
			it = new Intent(bActivity, EleParametricAct.class);
			it.putExtra("title", "参数");
			// Image and attribute lists are passed whole for the parameter screen to render.
			it.putExtra("Imagelist", pb.imagelist);
			it.putExtra("Attributelist", pb.attributelist);
			break;
		    default:
			break;
		    }

		    // The intent stays null for the PDF case and for unmatched ids.
		    if (it != null) {
			startActivity(it);
		    }
		}
	    }
	});
    }

}
