/*
 * Plays a list of video sections full screen, flattening the grouped VideoBean entries into one
 * list indexed by playPosition. init attaches the player listeners and controller, reads the
 * groups and the starting ids from the Intent, then runs an AsyncTask whose onPostExecute picks
 * the start entry and posts its path to mHandler, which calls play. playNext is reached from the
 * popup list, the controller buttons and completion. It reselects curVideoInfor by playPosition
 * and plays an existing downloaded file in place of the entry's URL. Back press maps the position
 * back to group and child indices and returns them with the current playback time under result
 * code 100.
 */
package com.bribetia.vv3c.electric;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.ListPopupWindow;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.http.AsyncHttpClient;
import com.android.http.AsyncHttpResponseHandler;
import com.android.http.RequestParams;
import com.android.lib.adapter.AdapterHelper;
import com.android.lib.app.BaseActivity;
import com.android.lib.app.Log;
import com.android.lib.utils.ArrayUtils;
import com.android.lib.utils.StringUtils;
import com.download.DownloadManager;
import com.download.DownloadTask;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.VV3CApp;
import com.bribetia.vv3c.bean.VideoBean;
import com.bribetia.vv3c.utils.SessionUtil;
import com.bribetia.vv3c.widget.FullScreenVideoView;
import com.lowlevel.videoviewcompat.MediaController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public class FullscreenPlayAct extends BaseActivity {

	private FullScreenVideoView videoView;
	private MediaController mediaController;
	private ProgressBar mProgressBar;
	/**
	 * Index into videoChildList, the flattened list, not into videList.
	 */
	private int playPosition = 0;
	private ArrayList<VideoBean> videList;
	private ArrayList<VideoBean.VideoInfor> videoChildList;
	/**
	 * Milliseconds to seek to once the player is prepared.
	 */
	private int playTime;
	private ImageButton btnPlay;
	private String curParentId, curChildId;
	private VideoBean.VideoInfor curVideoInfor;
	private DownloadManager dm;
	private SessionUtil mSession;

	/**
	 * Delay in milliseconds after preparing before the action bar is hidden automatically.
	 */
	private static final int HIDE_TIME = 5000;

	@Override
	public int getContentView() {
		return R.layout.fullscreen_videoview;
	}

	/**
	 * Every message dismisses the loading dialog. 41216 is sent by onPostExecute with the path in
	 * obj, and 41472 is sent when there are no entries.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissProgressDialog();
			if (msg.what == 41216) {
				play((String) msg.obj);
			} else if (msg.what == 41472) {
				showToast("没有要播放的视频");
			}
		};
	};

	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				ActionBar actionBar = getSupportActionBar();
				if (actionBar.isShowing()) {
					actionBar.hide();
				} else {
					actionBar.show();
				}
			}
			// Returning false leaves the touch to the video view's own handling, so the controller
			// still sees it.
			return false;
		}
	};

	private View.OnClickListener pauseListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both branches hide btnPlay. A playing video is paused through the controller, and a
			// stopped one is started directly.
			if (videoView.isPlaying()) {
				btnPlay.setVisibility(View.GONE);
				if (mediaController != null) {
					mediaController.pause();
				}
			} else {
				btnPlay.setVisibility(View.GONE);
				videoView.start();
			}
		}
	};

	private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			Log.w("onCompletion....");
			// Advances only when continuous play is enabled in the session. Stepping past the last
			// entry wraps to the first inside playNext.
			if (mSession.isContinuousPlayer()) {
				playPosition++;
				playNext();
			}
		}
	};

	private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			dismissProgressDialog();
			mProgressBar.setVisibility(View.VISIBLE);
			return false;
		}
	};

	/**
	 * Starts playback and then seeks to playTime when it is non-zero. The pending hide is removed
	 * before it is reposted, so only one is ever queued.
	 */
	private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			Log.e("onPrepared....");
			dismissProgressDialog();
			mProgressBar.setVisibility(View.GONE);
			btnPlay.setVisibility(View.GONE);
			videoView.start();
			if (playTime != 0) {
				videoView.seekTo(playTime);
			}
			mHandler.removeCallbacks(hideRunnable);
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
		}
	};

	private Runnable hideRunnable = new Runnable() {

		@Override
		public void run() {
			ActionBar actionBar = getSupportActionBar();
			if (actionBar.isShowing()) {
				actionBar.hide();
			}
		}
	};

	private MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {

		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			boolean result = true;
			// Returns true only for the three buffering or rendering codes handled here.
			switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				mProgressBar.setVisibility(View.VISIBLE);
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				mProgressBar.setVisibility(View.GONE);
				break;
			case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
				mProgressBar.setVisibility(View.GONE);
				break;
			default:
				result = false;
				break;
			}
			return result;
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this runs ahead of
		// super.onCreate. The overlay lets the video draw beneath the action bar.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		// Replaces the field's initial 450. For example, a display 1080 px tall gives a 540 px
		// popup width.
		width = getResources().getDisplayMetrics().heightPixels / 2;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateActionBar() {
		ActionBar actionBar = getSupportActionBar();

		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setBackgroundDrawable(null);
		actionBar.setHomeAsUpIndicator(R.drawable.btn_zoomout_normal);
		// This replaces the null background set just above with a translucent color.
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.translucent_bg)));
	}

	private ListPopupWindow listPop;
	private int width = 450;
	private ListPopAdapter adapter;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_actions, menu);
		MenuItem searchItem = menu.findItem(R.id.searchAction);

		ImageButton menuBtn = (ImageButton) View.inflate(this,
				R.layout.button_menu, null);
		menuBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup and adapter are built lazily on the first click. The adapter wraps
				// videoChildList, which exists only after delVideoList has run.
				if (listPop == null || adapter == null) {
					listPop = new ListPopupWindow(FullscreenPlayAct.this);
					listPop.setWidth(width);
					listPop.setAnchorView(v);
					adapter = new ListPopAdapter(FullscreenPlayAct.this,
							videoChildList);
					listPop.setAdapter(adapter);
					listPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							listPop.dismiss();
							// Popup rows follow the flattened order, so the clicked position is
							// used directly as playPosition.
							playPosition = position;
							playNext();
						}
					});
				}
				if (!listPop.isShowing()) {
					listPop.setWidth(width);
					listPop.show();
				}
			}
		});
		searchItem.setActionView(menuBtn);
		searchItem.setTitle("视频列表");

		MenuItemCompat.setShowAsAction(searchItem,
				MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
		} else if (id == R.id.searchAction) {
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		// Both counters run 1-based and are decremented when stored. For groups of sizes 3 and 4
		// with playPosition 4, the running size reaches 7 > 4 at the second group. If
		// curVideoInfor is that group's second entry, the result is group 1, child 1.
		int mGroupPosition = 0;
		int mChildPositon = 0;
		int size = 0;
		for (VideoBean vb : videList) {
			size += vb.sectionlist.size();
			mChildPositon = 0;
			mGroupPosition++;
			if (size > playPosition) {
				for (VideoBean.VideoInfor in : vb.sectionlist) {
					mChildPositon++;
					if (in.equals(curVideoInfor)) {
						break;
					}
				}
				break;
			}
		}
		Intent it = new Intent();
		it.putExtra("mGroupPosition", mGroupPosition - 1);
		it.putExtra("mChildPositon", mChildPositon - 1);
		it.putExtra("playTime", videoView.getCurrentPosition());
		setResult(100, it);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Removing the pending hide stops it from touching the action bar after the activity is
		// gone.
		mHandler.removeCallbacks(hideRunnable);
		if (listPop != null) {
			listPop.dismiss();
			listPop = null;
			adapter.clear();
		}
		videoView.stopPlayback();
		videList.clear();
		if (videoChildList != null) {
			videoChildList.clear();
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	public void init(Bundle savedInstanceState) {
		showProgressDialog("加载...");
		btnPlay = (ImageButton) this.findViewById(R.id.btnPlay);
		btnPlay.setOnClickListener(pauseListener);
		mProgressBar = (ProgressBar) this.findViewById(R.id.mProgressBar);

		mSession = SessionUtil.getInstance(mContext);

		videoView = (FullScreenVideoView) this.findViewById(R.id.videoView);
		videoView.setOnPreparedListener(mOnPreparedListener);
		videoView.setOnCompletionListener(onCompletionListener);
		videoView.setOnErrorListener(mOnErrorListener);
		videoView.setOnInfoListener(mOnInfoListener);
		videoView.setOnTouchListener(mTouchListener);

		mediaController = new MediaController(this);
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);

		mediaController.setPauseListener(pauseListener);
		// The first listener advances and the second steps back. Out-of-range results, such as -1
		// from the first entry, are reset to 0 by playNext.
		mediaController.setPrevNextListeners(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playPosition++;
				playNext();
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playPosition--;
				playNext();
			}
		});

		Intent it = getIntent();
		videList = it.getParcelableArrayListExtra("VideoInfor");
		playTime = it.getIntExtra("playTime", 0);
		curParentId = it.getStringExtra("VideoParentId");
		curChildId = it.getStringExtra("VideoChildId");
		dm = ((VV3CApp) getApplication()).getDownLoadManager();
		// Runs last because onPostExecute reads videList, the two ids and dm set just above.
		task().execute();
	}

	/**
	 * Appends every non-null, non-empty group to videoChildList. The start entry is searched only
	 * in the group whose sectionname equals curParentId.
	 */
	private void delVideoList() {
		if (ArrayUtils.isEmpty(videList)) {
			showToast("没有要播放的视频");
		} else {
			videoChildList = new ArrayList<VideoBean.VideoInfor>();
			for (VideoBean pVideo : videList) {
				if (pVideo != null && !ArrayUtils.isEmpty(pVideo.sectionlist)) {
					videoChildList.addAll(pVideo.sectionlist);
					if (curParentId.equals(pVideo.sectionname)) {
						int k = 0;
						for (VideoBean.VideoInfor el : pVideo.sectionlist) {
							if (curChildId.equals(el.videoid)) {
								curVideoInfor = el;
								// Converts the in-group index to a flattened index. Suppose 3
								// entries come first and the match is at k = 2 in a 4-entry group.
								// The list size is then 7, so the position is 7 - 4 + 2 = 5.
								playPosition = videoChildList.size() - pVideo.sectionlist.size() + k;
								if (playPosition < 0) {
									playPosition = 0;
								}
								break;
							}
							k++;
						}
					}
				}
			}
		}
	}

	/**
	 * doInBackground does nothing, so all the work happens in onPostExecute on the main thread.
	 */
	private AsyncTask<Void, Void, Void> task() {
		AsyncTask<Void, Void, Void> asynTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				delVideoList();
				if (ArrayUtils.isEmpty(videoChildList)) {
					mHandler.sendEmptyMessage(41472);
				} else {
					Message msg = Message.obtain();
					msg.what = 41216;
					// With no matching id, playback starts from the first flattened entry.
					if (curVideoInfor == null) {
						curVideoInfor = videoChildList.get(0);
						playPosition = 0;
					}
					msg.obj = curVideoInfor.videourl;
					// prefer a finished local download over streaming
					DownloadTask hisTask = dm.findDownloadTaskBySrcId(curVideoInfor.videoid);
					if (hisTask != null) {
						File hisfile = new File(hisTask.getDownloadSavePath());
						if (hisfile != null && hisfile.exists()) {
							msg.obj = hisfile.getAbsolutePath();
						}
					}
					mHandler.sendMessage(msg);
				}
			}

		};
		return asynTask;
	}

	private void play(String videoPath) {
		// Playback starts only when isPlayerAtWifi returns true and the path is non-empty.
		// Otherwise only a log line is written.
		if (!mSession.isPlayerAtWifi()) {
			Log.d("Play Video isPlayerAtWifi true");
		} else if (!StringUtils.isEmpty(videoPath)) {
			ActionBar actionBar = getSupportActionBar();
			actionBar.setTitle(curVideoInfor.title);
			mProgressBar.setVisibility(View.VISIBLE);
			videoView.setVideoPath(videoPath);
			videoView.requestFocus();
			// Reports the play to the server with the session's uuid and userid and the video id.
			// The response is not used.
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams param = new RequestParams();
			param.put("op", "AddPlayVideo");
			param.put("uuid", mSession.getUuid());
			param.put("userid", mSession.getUserid());
			param.put("videoid", curVideoInfor.videoid);
			client.get(this, "http://api.example:8001/API/interface3.aspx", param,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
						}
					});
		}
	}

	private void playNext() {
		// Resetting playTime means only the first video resumes at the time passed in the Intent.
		playTime = 0;
		mProgressBar.setVisibility(View.VISIBLE);
		// Needs curVideoInfor set, which onPostExecute does before any later call can reach here.
		curVideoInfor.isPlaying = false;
		// Wraps any out-of-range index to 0. For example, with 5 entries both 5 and -1 become 0.
		if (playPosition < 0 || playPosition >= videoChildList.size()) {
			playPosition = 0;
		}
		curVideoInfor = videoChildList.get(playPosition);
		curVideoInfor.isPlaying = true;

		DownloadTask hisTask = dm.findDownloadTaskBySrcId(curVideoInfor.videoid);
		if (hisTask != null) {
			File hisfile = new File(hisTask.getDownloadSavePath());
			if (hisfile != null && hisfile.exists()) {
				play(hisfile.getAbsolutePath());
				return;
			}
		}

		play(curVideoInfor.videourl);
	}

	/**
	 * Shows each entry's title in the popup list, reusing row views through ViewHolder tags.
	 */
	static class ListPopAdapter extends AdapterHelper<VideoBean.VideoInfor> {

		public ListPopAdapter(Context context, Collection<VideoBean.VideoInfor> array) {
			super(context, array);
		}

		static class ViewHolder {
			TextView item;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_textview, parent, false);
				holder = new ViewHolder();
				holder.item = (TextView) convertView;
				// Padding is given in pixels, not density-independent units.
				holder.item.setPadding(5, 15, 5, 15);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			VideoBean.VideoInfor infor = getItem(position);
			holder.item.setText(infor.title);
			return convertView;
		}
	}
}
