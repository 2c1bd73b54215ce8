/*
 * Plays one video full screen, from a web URL or a local file path passed in the loadPath extra,
 * under an overlaid translucent action bar titled from the title extra. init wires the video
 * view's listeners and picks the source. The prepared listener then starts playback and, after
 * HIDE_TIME, toggles the action bar through hideRunnable. Touching the video also toggles the bar.
 * Buffering events pause the player while the progress bar shows, and errors leave the progress
 * bar visible.
 */
package com.bribetia.vv3c.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.android.lib.app.BaseActivity;
import com.android.lib.app.Log;
import com.android.lib.utils.StringUtils;
import com.android.lib.utils.ValidationUtil;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.utils.DialogUtil;
import com.bribetia.vv3c.widget.FullScreenVideoView;
import com.lowlevel.videoviewcompat.MediaController;

import java.io.File;

public class SimpleFullScreentPlayAct extends BaseActivity {
	/**
	 * This is the delay in milliseconds before hideRunnable runs, so 5000 gives five seconds.
	 */
	private static final int HIDE_TIME = 5000;
	private ProgressBar mProgressBar;
	private ImageButton btnPlay;
	private FullScreenVideoView videoView;
	private MediaController mediaController;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			if (msg.what == 41216) {
				play((String) msg.obj);
			} else if (msg.what == 41472) {
				showToast("没有要播放的视频");
			}
		}
	};

	@Override
	public int getContentView() {
		return R.layout.fullscreen_videoview;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this runs ahead of
		// super.onCreate. The overlay lets the video draw beneath the action bar.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setBackgroundDrawable(null);
		actionBar.setHomeAsUpIndicator(R.drawable.icon_back_normal);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_bg)));
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(hideRunnable);
		mHandler.postDelayed(hideRunnable, HIDE_TIME);
		videoView.stopPlayback();
		System.gc();
		super.onDestroy();
	}

	@Override
	public void init(Bundle savedInstanceState) {
		showProgressDialog("加载视频...");
		btnPlay = (ImageButton) findViewById(R.id.btnPlay);
		btnPlay.setOnClickListener(pauseListener);
		mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
		videoView = (FullScreenVideoView) findViewById(R.id.videoView);
		videoView.setOnPreparedListener(mOnPreparedListener);
		videoView.setOnCompletionListener(onCompletionListener);
		videoView.setOnErrorListener(mOnErrorListener);
		videoView.setOnInfoListener(mOnInfoListener);
		videoView.setOnTouchListener(mTouchListener);
		mediaController = new MediaController(this);
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);
		mediaController.setPauseListener(pauseListener);
		showProgressDialog("请稍等...");
		Intent it=getIntent();
		String title=it.getStringExtra("title");
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(title);
		String loadPath=it.getStringExtra("loadPath");
		// Anything ValidationUtil accepts as a web URL is played by path. Everything else is taken
		// as a local file path.
		if(ValidationUtil.isWebUrl(loadPath)){
			videoView.setVideoPath(loadPath);
		}else{
			File file=new File(loadPath);
			if(file!=null&&file.exists()){
				videoView.setVideoURI(Uri.fromFile(file));
			}else{
				// A missing file dismisses the loading dialog and shows a notice whose button
				// closes the activity, since there is nothing to play.
				dismissProgressDialog();
				DialogUtil.showDialog(mContext, "提示", "视频文件《"+title+"》不存在",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
			}
		}
	}

	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				ActionBar actionBar = getSupportActionBar();
				if (actionBar.isShowing()) {
					actionBar.hide();
				} else {
					actionBar.show();
				}
			}
			// Returning false leaves the touch unconsumed, so the view's own touch handling still
			// runs after the action bar toggle.
			return false;
		}
	};

	private View.OnClickListener pauseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mediaController.pause();
			// btnPlay is hidden while the video plays and shown while it is paused, checked after
			// the controller's pause call.
			if (videoView.isPlaying()) {
				btnPlay.setVisibility(View.GONE);
			} else {
				btnPlay.setVisibility(View.VISIBLE);
			}
		}
	};

	private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			Log.w("onCompletion....");
		}
	};
	private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			dismissProgressDialog();
			mProgressBar.setVisibility(View.VISIBLE);
			// Returning false reports the error as unhandled, so MediaPlayer goes on to call the
			// completion listener.
			return false;
		}
	};

	private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			Log.e("onPrepared....");
			dismissProgressDialog();
			mProgressBar.setVisibility(View.GONE);
			btnPlay.setVisibility(View.GONE);
			// Playback starts and is sent back to the beginning. Any pending hideRunnable is
			// removed before the new post, so only one toggle is scheduled at a time.
			videoView.start();
			videoView.seekTo(0);
			mHandler.removeCallbacks(hideRunnable);
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
		}
	};

	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			ActionBar actionBar = getSupportActionBar();
			// This toggles rather than only hiding, so if the user has already hidden the bar by
			// touch, the timer brings it back.
			if (actionBar.isShowing()) {
				actionBar.hide();
			} else {
				actionBar.show();
			}
		}
	};

	private MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			switch (what) {
			case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
				mProgressBar.setVisibility(View.GONE);
				break;
			// While buffering, the player is paused with the progress bar visible, and the
			// buffering end resumes it. Unlisted info codes return false as unhandled.
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				mProgressBar.setVisibility(View.VISIBLE);
				mp.pause();
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				mProgressBar.setVisibility(View.GONE);
				mp.start();
				break;
			default:
				return false;
			}
			return true;
		}
	};

	private void play(String videoPath) {
		// Empty paths are ignored. Otherwise the progress bar shows until rendering starts or
		// playback is prepared.
		if (!StringUtils.isEmpty(videoPath)) {
			mProgressBar.setVisibility(View.VISIBLE);
			videoView.setVideoPath(videoPath);
			videoView.requestFocus();
		}
	}

}
