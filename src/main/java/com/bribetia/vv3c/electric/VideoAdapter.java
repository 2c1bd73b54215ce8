/*
 * Expandable list adapter whose groups are VideoBean sections and whose children are the
 * VideoInfor episodes in each section's sectionlist. A child row shows its playing state, plus
 * either a download button or a circular progress button. Tapping download builds a DownloadTask
 * and hands it to the download manager. An episode already marked downloaded whose saved file
 * still exists only shows a toast. When a download finishes, the server is told through one shared
 * params object, and the episode is marked downloaded if the reply status is 0.
 */
package com.bribetia.vv3c.electric;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.http.AsyncHttpClient;
import com.android.http.AsyncHttpResponseHandler;
import com.android.http.RequestParams;
import com.android.lib.app.Log;
import com.android.lib.os.VersionUtils;
import com.android.lib.utils.StringUtils;
import com.android.lib.widget.AnimatedExpandableListView;
import com.android.lib.widget.CircularProgressButton;
import com.download.DownloadListener;
import com.download.DownloadManager;
import com.download.DownloadTask;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.bean.VideoBean;
import com.bribetia.vv3c.utils.SessionUtil;
import com.bribetia.vv3c.utils.SystemUtil;

import java.io.File;
import java.util.ArrayList;

/*
 * 视频选集 adapter
 */
public class VideoAdapter extends
		AnimatedExpandableListView.AnimatedExpandableListAdapter {
	private Context mCtx;
	private LayoutInflater mInflater;
	private ArrayList<VideoBean> mGroupList;
	private Drawable draPlay;
	private int cYellow, cBlack;
	private DownloadManager dm;
	private String upUrl;
	/**
	 * Built once in the constructor with op, userid and uuid. videoid is overwritten on each
	 * finished download, so every row shares this one object.
	 */
	private RequestParams params;

	public VideoAdapter(Context ctx, DownloadManager dm) {
		mCtx = ctx;
		this.dm = dm;
		mInflater = (LayoutInflater) mCtx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mGroupList = new ArrayList<VideoBean>();
		draPlay = VersionUtils.getDrawable(mCtx, R.drawable.icon_play_normal);
		cYellow = ctx.getResources().getColor(R.color.c_yellow);
		cBlack = ctx.getResources().getColor(R.color.c_black);
		upUrl = "http://www.appservice.example:8001/API/interface3.aspx";
		params = new RequestParams();
		params.put("op", "AddDownloadVideo");
		params.put("userid", SessionUtil.getInstance(mCtx).getUserid());
		params.put("uuid", SessionUtil.getInstance(mCtx).getUuid());

	}

	public void clearAll() {
		if (mGroupList != null) {
			mGroupList.clear();
		}
		notifyDataSetChanged();
	}

	public void addAll(ArrayList<VideoBean> list) {
		if (list != null)
			mGroupList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, not a copy, so callers that change it must call notifyDataSetChanged
	 * themselves.
	 */
	public ArrayList<VideoBean> getAllData() {
		return mGroupList;
	}

	@Override
	public int getGroupCount() {
		return mGroupList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns null past the end; getGroupView checks for null before binding.
		return (mGroupList != null && groupPosition < mGroupList.size()) ? mGroupList
				.get(groupPosition) : null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Object obj = null;
		if (mGroupList != null && groupPosition >= 0
				&& groupPosition < mGroupList.size()) {
			VideoBean infor = mGroupList.get(groupPosition);
			if (infor != null && infor.sectionlist != null
					&& childPosition >= 0
					&& childPosition < infor.sectionlist.size()) {
				obj = infor.sectionlist.get(childPosition);
			}

		}
		return obj;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = mInflater.inflate(R.layout.video_group_item, parent,
					false);
			holder.itemview = (TextView) convertView;
			convertView.setTag(holder);

		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		Object obj = getGroup(groupPosition);
		if (obj != null) {
			VideoBean item = (VideoBean) obj;
			holder.itemview.setText(item.sectionname);

			// Every group gets the same normal background, whether or not it is expanded.
			holder.itemview.setBackgroundResource(R.drawable.bg_listtitle_normal);

		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = mInflater.inflate(R.layout.video_sub_item, parent,
					false);
			holder.itemTxt = (TextView) convertView.findViewById(R.id.itemTxt);
			holder.imgBtnDownload = (ImageButton) convertView
					.findViewById(R.id.imgBtnDownload);
			holder.pbtn = (CircularProgressButton) convertView
					.findViewById(R.id.pBar);

			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		Object obj = getChild(groupPosition, childPosition);
		if (obj != null) {
			final VideoBean.VideoInfor childItem = (VideoBean.VideoInfor) obj;
			// Both branches set the icon and the color because recycled row views keep the look of
			// the row they showed before.
			if (childItem.isPlaying) {
				holder.itemTxt.setCompoundDrawablesWithIntrinsicBounds(draPlay,
						null, null, null);
				holder.itemTxt.setTextColor(cYellow);
			} else {
				holder.itemTxt.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, null);
				holder.itemTxt.setTextColor(cBlack);
			}
			holder.itemTxt.setText(childItem.title);
			// While a download runs, the progress button replaces the download button. Otherwise
			// isdown == 1 shows the normal icon and any other value shows the selected icon.
			if (childItem.isDownloading) {
				holder.imgBtnDownload.setVisibility(View.GONE);
				holder.pbtn.setVisibility(View.VISIBLE);
			} else {
				if (childItem.isdown == 1) {
					holder.imgBtnDownload
							.setImageResource(R.drawable.icon_download_normal);
				} else {
					holder.imgBtnDownload
							.setImageResource(R.drawable.icon_download_selected);
				}
				holder.imgBtnDownload.setVisibility(View.VISIBLE);
				holder.pbtn.setVisibility(View.GONE);
			}

			// Tags the progress button with the episode it now shows. The download callbacks
			// compare this tag, so a view recycled for another episode is not updated by an older
			// download.
			holder.pbtn.setTag(R.id.pBar, childItem);
			final CircularProgressButton ftpbar = holder.pbtn;
			holder.imgBtnDownload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {

					DownloadTask task = new DownloadTask();
					task.setName(childItem.title);
					task.setSrcId(childItem.videoid);
					task.setUrl(childItem.videourl);
					task.setMimeType("mp4");
					// The existing-file check runs only for episodes marked downloaded. It finds
					// the earlier task by the id the manager's creator gives this task and looks
					// at its save path.
					if (childItem.isdown == 1) {
						String tid = dm.getConfig().getCreator()
								.createId(task);
						DownloadTask hisTask = dm.findDownloadTaskById(tid);
						if (hisTask != null
								&& !StringUtils.isEmpty(hisTask
										.getDownloadSavePath())) {
							File file = new File(hisTask.getDownloadSavePath());
							if (file != null && file.exists()) {
								new SystemUtil(mCtx).showToastLong("视频文件已经下载!");
								return;
							}
						}
					}

					// The button switches to the progress display right away, before the manager
					// reports the start.
					v.setVisibility(View.GONE);
					ftpbar.setVisibility(View.VISIBLE);
					ftpbar.setMax(100);
					dm.addDownloadTask(task, new DownloadListener() {

						@Override
						public void onDownloadUpdated(DownloadTask task,
								int state, long downloaded, long length) {
							// Computed in long before the cast; for example, 25 of 100 downloaded
							// units gives 25.
							int progress = (int) (downloaded * 100 / task
									.getDownloadTotalSize());
							if (ftpbar.getTag(R.id.pBar) == childItem) {
								ftpbar.setProgress(progress);
							}
						}

						@Override
						public void onDownload(DownloadTask task, int state) {
							// On finish, the bar is filled if it still shows this episode, the
							// downloading flag is cleared, the list redraws, and the server is
							// told.
							if (state == DownloadTask.STATUS_FINISHED) {
								if (ftpbar.getTag(R.id.pBar) == childItem) {
									ftpbar.setProgress(100);
								}
								childItem.isDownloading = false;
								notifyDataSetChanged();
								params.put("videoid", task.getSrcId());
								Log.i("VideoAdapter", params.toString());
								Log.i("VideoAdapter", "Url:" + upUrl);
								AsyncHttpClient client = new AsyncHttpClient();
								client.get(upUrl, params,
										new AsyncHttpResponseHandler() {
											@Override
											public void onSuccess(String response) {
												Log.d("down resutl:" + response);
												JsonParser parse = new JsonParser();
												JsonObject json = (JsonObject) parse
														.parse(response);
												// A status of 0 marks the episode downloaded, so the
												// next tap on it first checks for the saved file.
												int re = json.get("status")
														.getAsInt();
												if (re == 0) {

													childItem.isdown = (1);
												}
											}

										});

							} else if (state == DownloadTask.STATUS_STARTED) {
								// Setting the flag on start keeps the progress button visible when
								// the row is rebound.
								childItem.isDownloading = (true);
							}
						}
					});
				}
			});

		}
		return convertView;
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		// Returns 0 when the group is out of range or has no section list.
		if (mGroupList != null && groupPosition < mGroupList.size()) {
			VideoBean infor = mGroupList.get(groupPosition);
			if (infor != null && infor.sectionlist != null) {
				return infor.sectionlist.size();
			}
		}
		return 0;
	}

	/**
	 * Row widgets are cached in the view tag so a recycled row skips the lookups.
	 */
	private static class ChildViewHolder {
		TextView itemTxt;
		ImageButton imgBtnDownload;
		CircularProgressButton pbtn;
	}

	private static class GroupViewHolder {
		TextView itemview;
	}

}
