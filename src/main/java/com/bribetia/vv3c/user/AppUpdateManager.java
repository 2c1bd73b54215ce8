/*
 * check() sends one GetVersion request through AsyncHttp. Its callback compares the server's
 * versioncode with the installed version code, then either toasts that the app is up to date or
 * calls offer(). offer() shows a dialog whose download button queues a DownloadTask with the app's
 * DownloadManager and toasts when the download finishes. All dialogs and toasts use the context
 * given to the constructor.
 */
package com.bribetia.vv3c.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.android.http.RequestParams;
import com.android.lib.app.BaseApplication;
import com.android.lib.os.AbsHandlerCallBack;
import com.android.lib.utils.StringUtils;
import com.bribetia.vv3c.VV3CApp;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.download.DownloadListener;
import com.download.DownloadTask;
import com.google.gson.JsonObject;

/**
 * 版本检查: asks the server for the latest version (GetVersion) and compares its versioncode with
 * the installed one. A newer version is offered for download through the DownloadManager.
 */
public class AppUpdateManager {

	private Context mContext;

	public AppUpdateManager(Context context) {
		mContext = context;
	}

	public void check() {
		AsyncHttp http = new AsyncHttp(new AbsHandlerCallBack() {
			@Override
			public void handleMessage(int what, Object obj) {
				Result res = (Result) obj;
				// A non-zero status, a missing result or a result that is not a JSON object are
				// all treated as a failure.
				if (res.status != 0 || res.result == null || !res.result.isJsonObject()) {
					showToast("检查更新失败");
					return;
				}
				JsonObject v = res.result.getAsJsonObject();
				// [1] is the installed versionCode
				int installed = StringUtils.toInt(BaseApplication.getInstance().getAppInfor()[1], 0);
				// The test is strictly greater than, so an equal versioncode reports that the app
				// is up to date.
				if (v.get("versioncode").getAsInt() > installed) {
					offer(v.get("versionname").getAsString(), v.get("content").getAsString(), v.get("url").getAsString());
				} else {
					showToast("已是最新版本");
				}
			}

			@Override
			public Context getContext() {
				return mContext;
			}
		}, 0);
		RequestParams params = new RequestParams();
		params.put("op", "GetVersion");
		params.put("terminal", "2");
		http.setRequestParams(params);
		// The result arrives later through the handleMessage callback above.
		http.execute();
	}

	/**
	 * Only url needs to be final, because the anonymous download listener captures it.
	 */
	private void offer(String versionName, String content, final String url) {
		new AlertDialog.Builder(mContext).setTitle("发现新版本 " + versionName).setMessage(content)
				.setNegativeButton("以后再说", null)
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DownloadTask task = new DownloadTask();
						task.setUrl(url);
						// Every update download uses the same file name.
						task.setName("vv3c.apk");
						task.setSrcId("app");
						task.setMimeType("apk");
						VV3CApp.getInstance().getDownLoadManager().addDownloadTask(task, new DownloadListener() {
							@Override
							public void onDownload(DownloadTask down, int state) {
								if (state == DownloadTask.STATUS_FINISHED) {
									Toast.makeText(mContext, "新版本下载完成", Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onDownloadUpdated(DownloadTask down, int state, long finishedSize, long totalSize) {
							}
						});
					}
				}).show();
	}
}
