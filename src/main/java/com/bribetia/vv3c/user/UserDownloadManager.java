/*
 * Lists the signed-in user's download records fetched from the server, opens the locally saved
 * file of a tapped record, and lets the user delete one record or clear them all. init binds the
 * swipe list and sends a GetDownload request with this activity as its callback, so the reply
 * lands in handleMessage, which fills the adapter. A tap looks up the earlier download task by the
 * MD5 of the record's URL; if the saved file is gone, the user is offered a new download, and once
 * it finishes the file opens the same way. Single deletes and the clear action each use their own
 * callback and change the adapter only when the server returns status 0.
 */
package com.bribetia.vv3c.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.http.RequestParams;
import com.android.lib.adapter.AdapterHelper;
import com.android.lib.app.BaseActivity;
import com.android.lib.os.AbsHandlerCallBack;
import com.android.lib.os.IHandlerCallBack;
import com.android.lib.utils.ArrayUtils;
import com.android.lib.utils.IntentUtil;
import com.android.lib.utils.StringUtils;
import com.download.DownloadListener;
import com.download.DownloadManager;
import com.download.DownloadTask;
import com.download.MD5DownloadTaskIDCreator;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.VV3CApp;
import com.bribetia.vv3c.bean.DownLoaderBean;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.utils.DialogProgressBar;
import com.bribetia.vv3c.utils.DialogUtil;
import com.bribetia.vv3c.utils.SessionUtil;

import java.io.File;
import java.util.ArrayList;

import support.v4.widget.SwipeListView;

/**
 * “我——>下载管理”的统一管理
 */

public class UserDownloadManager extends BaseActivity {

    private SwipeListView swipeLV;
    /**
     * Obtained from the application instance; taps look up earlier tasks in it by id, and
     * restDownloader adds and cancels tasks on it.
     */
    private DownloadManager dm;
    private SwipeAdater adapter;
    /**
     * Set by restDownloader; the progress dialog's cancel button reads this field, so it cancels
     * the most recently started task.
     */
    DownloadTask task = null;

    @Override
    public int getContentView() {
        return R.layout.act_user_downloadmanager;
    }

    @Override
    public void init(Bundle arg0) {
        setTitle("下载管理");
        dm = VV3CApp.getInstance_2().getDownLoadManager();
        swipeLV = (SwipeListView) findViewById(R.id.swipeListView);
        // Width of the swiped-open right part; it matches the 100 width SwipeAdater gives the
        // delete button.
        swipeLV.setRightViewWidth(100);
        adapter = new SwipeAdater(this);
        swipeLV.setAdapter(adapter);
        swipeLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A row without a URL is treated as broken because the task id below is derived
                // from the URL.
                final DownLoaderBean db = (DownLoaderBean) parent.getAdapter().getItem(position);
                if (db == null || StringUtils.isEmpty(db.fileurl)) {
                    showToast("此文件已损坏,不能打开!");
                    return;
                }
                MD5DownloadTaskIDCreator taskIDCreater = new MD5DownloadTaskIDCreator();
                // The same URL gives the same id, so a record finds the task created when it was
                // last downloaded.
                String taskId = taskIDCreater.getMD5(db.fileurl);
                DownloadTask hisTask = dm.findDownloadTaskById(taskId);
                // Any of three cases leads to the re-download prompt: no task, an empty save path,
                // or a save path whose file no longer exists.
                if (hisTask == null || StringUtils.isEmpty(hisTask.getDownloadSavePath()) || !new File(hisTask.getDownloadSavePath()).exists()) {
                    DialogUtil.showDialog(mContext, "提示", "本地文件已经不存在，是否重新下载？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Positive starts a fresh download, negative only dismisses, and any
                            // other button does nothing.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                restDownloader(db);
                            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                dialog.dismiss();
                            }
                        }
                    });
                    return;
                }
                // Only types 1 and 3 open anything; a found file of any other type is ignored.
                if (db.filetype == 1) { //视频用自定义的横竖屏放映
                    startPlayVideo(db.title, hisTask.getDownloadSavePath());
                } else if (db.filetype == 3) { //pdf用系统自带的阅读软件阅读
                    IntentUtil.openPdf(mContext, hisTask.getDownloadSavePath());
                }
            }
        });

        // The activity is the callback here, so the list reply is handled by the activity's
        // handleMessage at the end of this class.
        SessionUtil su = SessionUtil.getInstance(mContext);
        AsyncHttp task = new AsyncHttp(this);
        RequestParams rp = new RequestParams();
        rp.put("op", "GetDownload");
        rp.put("uuid", su.getUuid());
        rp.put("userid", su.getUserid());
        task.setRequestParams(rp);
        task.execute();
    }

    /**
     * Passes the title and the local file path to the player as the "title" and "loadPath" extras.
     */
    public void startPlayVideo(String title, String loadPath) {
        Intent it = new Intent(this, SimpleFullScreentPlayAct.class);
        it.putExtra("title", title);
        it.putExtra("loadPath", loadPath);
        startActivity(it);
    }

    /**
     * Builds a new task from the record (URL, name, source id, and "mp4" for type 1 or "pdf"
     * otherwise), stores it in the task field, shows a progress dialog and hands it to the
     * manager; the listener opens the file when the download finishes.
     */
    private void restDownloader(final DownLoaderBean db) {
        task = new DownloadTask();
        task.setName(db.title);
        task.setSrcId(db.recid);
        task.setUrl(db.fileurl);
        task.setMimeType(db.filetype == 1 ? "mp4" : "pdf");

        // The negative button cancels the task held in the field; every button press dismisses the
        // dialog.
        final DialogProgressBar dPBar = new DialogProgressBar(mContext, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE && task != null) {
                    dm.cancelDownload(task);
                }
                dialog.dismiss();
            }
        });
        dPBar.show();
        dm.addDownloadTask(task, new DownloadListener() {
            @Override
            public void onDownload(DownloadTask down, int state) {
                switch (state) {
                    case DownloadTask.STATUS_PENDING:
                    case DownloadTask.STATUS_DOWNLOADING:
                        // Re-shows the dialog if the user closed it while the task is still
                        // pending or downloading.
                        if (!dPBar.isShowing()) dPBar.show();
                        break;
                    case DownloadTask.STATUS_FINISHED: // 下载完成
                        dPBar.dismiss();
                        if (db.filetype == 1) { //视频用自定义的横竖屏放映
                            startPlayVideo(db.title, down.getDownloadSavePath());
                        } else if (db.filetype == 3) { //pdf用系统自带的阅读软件阅读
                            IntentUtil.openPdf(mContext, down.getDownloadSavePath());
                        }
                        break;
                }

            }

            @Override
            public void onDownloadUpdated(DownloadTask down, int state, long finishedSize, long totalSize) {
                // Percent of the total, computed in long before the int cast; for example
                // 2,500,000 of 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25. The total
                // comes from the task, not from the totalSize argument.
                int progress = (int) ((finishedSize * 100) / down.getDownloadTotalSize());
                dPBar.setProgress(progress);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu item id 1 is the clear action that onOptionsItemSelected checks for.
        MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, 1, Menu.NONE, "清空"), MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == 1) {
            // A separate callback keeps the clear reply out of the activity's handleMessage, which
            // expects the download list; its showProgress is empty, so no progress dialog appears.
            AsyncHttp http = new AsyncHttp(new IHandlerCallBack() {

                @Override
                public void showProgress(boolean isShow) {
                }

                @Override
                public void handleMessage(int what, Object obj) {
                    Result res = (Result) obj;
                    // The local list is emptied only after the server confirms with status 0; on
                    // failure it stays as it was.
                    if (res.status == 0) {
                        showToast("下载记录清除成功!");
                        adapter.clear();
                    } else {
                        showToast("清除失败!");
                    }
                }

                @Override
                public Context getContext() {
                    return mContext;
                }
            });
            RequestParams param = new RequestParams();
            param.put("op", "DelAllDownload");
            SessionUtil su = SessionUtil.getInstance(mContext);
            param.put("uuid", su.getUuid());
            param.put("userid", su.getUserid());
            http.setRequestParams(param).execute();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /*
     * 每个view，它能拉出右边的项
     */
    private class SwipeAdater extends AdapterHelper<DownLoaderBean> {
        /**
         * lp1 makes the left content fill the row and lp2 fixes the delete button at 100 wide;
         * both objects are reused for every row.
         */
        LinearLayout.LayoutParams lp1 = null;
        LinearLayout.LayoutParams lp2 = null;

        public SwipeAdater(Context context) {
            super(context);
            lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp2 = new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.MATCH_PARENT);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder item = null;
            // New rows are inflated once and their views cached in the tag; recycled rows reuse
            // the cached holder.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.user_downloadmanager_item, parent, false);
                item = new ViewHolder();
                item.item_left = convertView.findViewById(R.id.item_left);
                item.delTV = (ImageButton) convertView.findViewById(R.id.delTV);
                item.itemTV = (TextView) convertView.findViewById(R.id.itemTV);
                convertView.setTag(item);
            } else {
                item = (ViewHolder) convertView.getTag();
            }
            final DownLoaderBean dbb = getItem(position);
            item.itemTV.setText(dbb.title);
            item.item_left.setLayoutParams(lp1);
            item.delTV.setLayoutParams(lp2);
            // The listener is set again on each bind so that a recycled row deletes the record it
            // now shows, captured as dbb.
            item.delTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AsyncHttp client = new AsyncHttp(new AbsHandlerCallBack() {
                        @Override
                        public void showProgress(boolean isShow) {
                            // The wait dialog is shown or hidden only when the adapter's context
                            // is a BaseActivity.
                            if (SwipeAdater.this.mContext instanceof BaseActivity) {
                                if (isShow)
                                    ((BaseActivity) SwipeAdater.this.mContext).showProgressDialog("请稍等...");
                                else
                                    ((BaseActivity) SwipeAdater.this.mContext).dismissProgressDialog();
                            }
                        }

                        @Override
                        public void handleMessage(int what, Object obj) {
                            Result result = (Result) obj;
                            if (result.status == 0) {
                                showToast("删除成功!");
                                // The captured record is removed from the adapter only after the
                                // server reports success.
                                SwipeAdater.this.remove(dbb);
                            } else {
                                showToast("删除失败!");
                            }
                        }
                    });

                    RequestParams params = new RequestParams();
                    params.put("op", "DelDownload");
                    params.put("uuid", SessionUtil.getInstance(SwipeAdater.this.mContext).getUuid());
                    params.put("userid", SessionUtil.getInstance(SwipeAdater.this.mContext).getUserid());
                    params.put("sourceid", dbb.recid);
                    // The file type is sent as its decimal string, for example "3".
                    params.put("filetype", dbb.filetype + "");
                    client.setRequestParams(params);
                    client.execute();
                }
            });
            return convertView;
        }

        private class ViewHolder {
            View item_left;
            ImageButton delTV;
            TextView itemTV;
        }
    }

    @Override
    public void handleMessage(int what, Object obj) {
        // Status 0 with a non-empty list replaces all rows; an empty list or any other status
        // shows the same no-downloads message and leaves the rows untouched.
        if (obj != null && obj instanceof Result) {
            Result res = (Result) obj;
            if (res.status == 0) {
                ArrayList<DownLoaderBean> list = res.toArray(DownLoaderBean.class);
                if (!ArrayUtils.isEmpty(list)) {
                    adapter.clear();
                    adapter.addAll(list);
                } else {
                    showError("您还没有下载过数据");
                }
            } else {
                showError("您还没有下载过数据");
            }

        }
    }
}
