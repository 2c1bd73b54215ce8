/*
 * Lists a product's videos in an expandable list grouped by section and plays the chosen one in an
 * embedded VideoView with its own control bar. The video list comes from the product bean the host
 * activity already holds, or from a GetProductDetail request whose reply arrives in handleMessage.
 * Both paths go through initVedioData, which selects the first video and may start playback. List
 * clicks, completion auto-advance and the return from full-screen all read and write the same
 * selection state: mGroupPosition, mChildPosition and curVideoinf. After a video is prepared, a
 * Timer ticks mHandler every second to refresh time and seekbar, and hideRunnable slides the
 * control bar away after HIDE_TIME ms.
 */
package com.bribetia.vv3c.electric;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.http.AsyncHttpClient;
import com.android.http.AsyncHttpResponseHandler;
import com.android.http.RequestParams;
import com.android.lib.app.BaseFragment;
import com.android.lib.app.Log;
import com.android.lib.utils.ArrayUtils;
import com.android.lib.utils.DateUtils;
import com.android.lib.utils.StringUtils;
import com.android.lib.widget.AnimatedExpandableListView;
import com.download.DownloadManager;
import com.download.DownloadTask;
import com.bribetia.vv3c.R;
import com.bribetia.vv3c.VV3CApp;
import com.bribetia.vv3c.bean.ProductInforBean;
import com.bribetia.vv3c.bean.VideoBean;
import com.bribetia.vv3c.mediautil.HttpGetProxy;
import com.bribetia.vv3c.net.AsyncHttp;
import com.bribetia.vv3c.net.Result;
import com.bribetia.vv3c.utils.SessionUtil;
import com.lowlevel.videoviewcompat.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment that is also the click listener for both play buttons and the full-screen button; it
 * casts getActivity() to ElectricInfor, so it must be hosted there.
 */
public class ElectricInforVedioFragment extends BaseFragment implements View.OnClickListener {

    private View mediaControllerView;
    private ProgressBar mProgressBar;
    private ImageButton btnPlay;
    private ImageButton mcPlayBtn;
    private ImageButton mcFullscreenBtn;
    private SeekBar mcSeekbar;
    private TextView mcPlayTime;
    private TextView mcTotalTime;

    /**
     * Request code handed to AsyncHttp and matched in handleMessage to pick out the product-detail
     * reply.
     */
    private int what_init = 0x0100;
    /**
     * Number of sections, set by initVedioData; it stays 0 until data loads, so nextVideo returns
     * false before then.
     */
    private int mGroupCount;
    /**
     * Group and child indices of the current video in the adapter, kept in step with curVideoinf
     * by every selection path.
     */
    private int mGroupPosition = 0;
    private int mChildPosition = 0;
    private VideoView videoView;
    /**
     * Millisecond position to seek to on the next prepare; 0 means start from the beginning.
     */
    private int playTime;
    private Timer timer;
    /**
     * Milliseconds of no interaction before the control bar hides itself.
     */
    private final static int HIDE_TIME = 5000;
    private DownloadManager dm;
    private VideoAdapter adapter;
    private VideoBean.VideoInfor curVideoinf;
    private SessionUtil mSession;
    private AnimatedExpandableListView mExlitView;
    private String proxyUrl;
    /**
     * Hands proxyUrl to the player when its message arrives; startProxy posts that message 3000 ms
     * after it sets proxyUrl.
     */
    private Handler delayToStartPlay = new Handler(){
        public void handleMessage(Message msg) {
            videoView.setVideoPath(proxyUrl);
        };
    };

    @Override
    protected int getContentView() {
        return R.layout.fragment_vedio_view;
    }

    @Override
    public void showProgress(boolean isShow) {
        // Maps the base fragment's progress hook onto the host activity's progress dialog.
        if (isShow) {
            bActivity.showProgressDialog("请稍等...");
        } else {
            bActivity.dismissProgressDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 100 comes back from the full-screen activity with the video it was playing
        // and its time; that video resumes here. Keys must match the extras that screen sets.
        if (resultCode == 100 && data != null) {
            mGroupPosition = data.getIntExtra("mGroupPosition", -1);
            mChildPosition = data.getIntExtra("mChildPositon", -1);
            playTime = data.getIntExtra("playTime", 0);
            Object obj = adapter.getChild(mGroupPosition, mChildPosition);
            if (obj instanceof VideoBean.VideoInfor) {
                // Clears the old item's flag first so the adapter draws exactly one row as
                // playing.
                curVideoinf.isPlaying = false;
                curVideoinf = (VideoBean.VideoInfor) obj;
                curVideoinf.isPlaying = true;
                playVideo();
                adapter.notifyDataSetChanged();
                mExlitView.expandGroup(mGroupPosition);
            }
        }
    }

    /**
     * Created only by startProxy; onDestroy stops it if it exists.
     */
    HttpGetProxy proxy;
    @Override
    protected void init(View v) {
        // Views and listeners are wired before data loads, because initVedioData and playVideo use
        // the adapter, list, video view and btnPlay.
        btnPlay = (ImageButton) v.findViewById(R.id.btnPlay);
        btnPlay.setOnClickListener(this);
        mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
        mExlitView = (AnimatedExpandableListView) v.findViewById(R.id.listView);
        // Shared download manager from the application; the adapter gets it, and playVideo uses it
        // to look for downloaded copies.
        dm = ((VV3CApp) bActivity.getApplication()).getDownLoadManager();
        adapter = new VideoAdapter(bActivity, dm);
        mExlitView.setAdapter(adapter);
        mExlitView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Indices are recorded before the type check, so the selection moves even if the
                // child is not a video.
                mGroupPosition = groupPosition;
                mChildPosition = childPosition;
                Object obj = parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
                if (obj != null && obj instanceof VideoBean.VideoInfor) {
                    if (curVideoinf != null) {
                        curVideoinf.isPlaying = false;
                    }
                    curVideoinf = (VideoBean.VideoInfor) obj;
                    curVideoinf.isPlaying = true;
                    adapter.notifyDataSetChanged();
                    adapter.notifyGroupExpanded(mGroupPosition);
                    playVideo();
                }
                return true;
            }
        });

        mExlitView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true suppresses the list's default expand so only the animated expand
                // or collapse runs.
                if (mExlitView.isGroupExpanded(groupPosition)) {
                    mExlitView.collapseGroupWithAnimation(groupPosition);
                } else {
                    mExlitView.expandGroupWithAnimation(groupPosition);
                }
                return true;
            }
        });

        videoView = (VideoView) v.findViewById(R.id.videoView);
        videoView.setOnPreparedListener(mOnPreparedListener);
        videoView.setOnCompletionListener(onCompletionListener);
        videoView.setOnErrorListener(mOnErrorListener);
        videoView.setOnTouchListener(mTouchListener);
        videoView.setOnInfoListener(mOnInfoListener);

        mediaControllerView = findViewById(R.id.mediaControllerView);
        mcPlayBtn = (ImageButton) mediaControllerView.findViewById(R.id.play_btn);
        mcPlayBtn.setOnClickListener(this);
        mcPlayTime = (TextView) mediaControllerView.findViewById(R.id.play_time);
        mcTotalTime = (TextView) mediaControllerView.findViewById(R.id.total_time);
        mcFullscreenBtn = (ImageButton) mediaControllerView.findViewById(R.id.fullscreen_btn);
        mcFullscreenBtn.setOnClickListener(this);
        mcSeekbar = (SeekBar) mediaControllerView.findViewById(R.id.seekbar);
        mcSeekbar.setOnSeekBarChangeListener(mSeekBarChangeListener);

        mSession = SessionUtil.getInstance(bActivity);
        // A bean cached on the activity avoids a network call; handleMessage stores a fetched bean
        // with setPrbean, so later loads take this branch.
        ProductInforBean pbean = ((ElectricInfor) getActivity()).getPrbean();
        if (pbean != null) {
            initVedioData(pbean.videosectionlist);
        } else {
            // Without a cached bean, the fragment needs a "productid" argument to request the
            // product detail.
            String productid = getArguments().getString("productid");
            AsyncHttp http = new AsyncHttp(this, what_init);
            RequestParams param = new RequestParams();
            param.put("op", "GetProductDetail");
            param.put("uuid", mSession.getUuid());
            param.put("userid", mSession.getUserid());
            param.put("productid", productid);
            http.setRequestParams(param);
            http.execute();
        }

    }

    /**
     * Does nothing unless mSession.isPlayerAtWifi() returns true and the current video has a
     * non-empty URL.
     */
    public void playVideo() {
        if (!mSession.isPlayerAtWifi()) {
            Log.d("Play Video isPlayerAtWifi true");
        } else if (curVideoinf != null && !StringUtils.isEmpty(curVideoinf.videourl)) {
            String videoPath = curVideoinf.videourl;
            // prefer an already downloaded copy of the video
            DownloadTask hisTask = dm.findDownloadTaskBySrcId(curVideoinf.videoid);
            if (hisTask != null) {
                // If the task exists but its file is gone, the remote URL is kept.
                File hisfile = new File(hisTask.getDownloadSavePath());
                if (hisfile != null && hisfile.exists()) {
                    videoPath = hisfile.getAbsolutePath();
                }
            }

            Log.d("VideoPath:" + videoPath);
            // The dialog stays until onPrepared or onError dismisses it; the progress bar is
            // cleared by onPrepared or by buffering info events.
            bActivity.showProgressDialog("正在加载...", true);
            mProgressBar.setVisibility(View.VISIBLE);
            videoView.setVideoPath(videoPath);
            videoView.requestFocus();
            // Reports the play to the server as AddPlayVideo with the video id; the reply does not
            // affect playback.
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams param = new RequestParams();
            param.put("op", "AddPlayVideo");
            param.put("uuid", mSession.getUuid());
            param.put("userid", mSession.getUserid());
            param.put("videoid", curVideoinf.videoid);
            client.get(bActivity, "http://www.service.example:8001/API/interface3.aspx", param, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                }
            });
        }
    }

    /**
     * 开启代理
     *
     * @param videoUrl
     */
    private void startProxy(String videoUrl) {
        // Starts a local HTTP proxy on port 9980; getLocalURL yields two URLs: the first is
        // prebuffered, and the second is what the player later opens.
        proxy = new HttpGetProxy(9980);
        proxy.asynStartProxy();
        String[] urls = proxy.getLocalURL(videoUrl);
        String mp4Url = urls[0];
        proxyUrl = urls[1];
        try {
            // Prebuffers 5*1024*1024 = 5,242,880 bytes; a failure here is ignored, so the delayed
            // start below still happens.
            proxy.prebuffer(mp4Url,5*1024*1024);
        } catch (Exception e) {
        }
        delayToStartPlay.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * Runs on completion in continuous mode; it clears the finished video's flag, advances the
     * indices with nextVideo, then marks and plays the new video. Example: at the last child of
     * group 0, it moves to group 1, child 0.
     */
    public void playNextVideo() {
        VideoBean.VideoInfor vinfo = (VideoBean.VideoInfor) adapter.getChild(mGroupPosition, mChildPosition);
        if (vinfo != null) {
            curVideoinf = vinfo;
            curVideoinf.isPlaying = false;
            if (nextVideo()) {
                mExlitView.expandGroup(mGroupPosition);
                Object obj = adapter.getChild(mGroupPosition, mChildPosition);
                if (obj != null && obj instanceof VideoBean.VideoInfor) {
                    curVideoinf = (VideoBean.VideoInfor) obj;
                    curVideoinf.isPlaying = true;
                    playVideo();
                    adapter.notifyDataSetChanged();
                    adapter.notifyGroupExpanded(mGroupPosition);
                    mExlitView.expandGroup(mGroupPosition);
                }
            }
        }
    }

    /**
     * Advances within a group, or wraps to child 0 of the next group. Example with 2 groups of 3:
     * (0,1)→(0,2) true; (0,2)→(1,0) true; (1,2)→ group becomes 2, returns false, and the indices
     * are left past the end. A group with no children is skipped to the next group.
     */
    private boolean nextVideo() {
        boolean flag = false;
        if (mGroupCount > mGroupPosition) {
            int childCount = adapter.getRealChildrenCount(mGroupPosition);
            if (childCount > 0 && mChildPosition < (childCount - 1)) {
                mChildPosition++;
                flag = true;
            } else {
                mGroupPosition++;
                mChildPosition = 0;
                if (mGroupCount > mGroupPosition) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The overlay button and the bar's play button share one toggle; the overlay is visible
        // only while paused.
        if (id == R.id.play_btn || id == R.id.btnPlay) {
            if (videoView.isPlaying()) {
                videoView.pause();
                mcPlayBtn.setImageResource(R.drawable.btn_play_normal);
                btnPlay.setVisibility(View.VISIBLE);
            } else {
                videoView.start();
                btnPlay.setVisibility(View.GONE);
                mcPlayBtn.setImageResource(R.drawable.btn_pause_normal);
            }
        } else if (id == R.id.fullscreen_btn) {
            if (curVideoinf == null) {
                showToast("抱歉!暂时没有视频,不能全屏播放!");
            } else {
                // Full-screen receives all list data, the current position, the section name and
                // the video id under request code 100; onActivityResult resumes from what it
                // returns with result code 100.
                Intent itent = new Intent();
                itent.setClass(bActivity, FullscreenPlayAct.class);
                itent.putParcelableArrayListExtra("VideoInfor", adapter.getAllData());
                itent.putExtra("playTime", videoView.getCurrentPosition());
                VideoBean videoBean = (VideoBean) adapter.getGroup(mGroupPosition);
                if (videoBean != null) {
                    itent.putExtra("VideoParentId", videoBean.sectionname);
                }
                itent.putExtra("VideoChildId", curVideoinf.videoid);
                startActivityForResult(itent, 100);
            }
        } else if (id == R.id.videoView) {
            showOrHide();
        }
    }

    @Override
    public void handleMessage(int what, Object obj) {
        // Status 0 is treated as success, and only the first product in the reply is used.
        if (what == what_init) {
            Result res = (Result) obj;
            if (res.status == 0) {
                ArrayList<ProductInforBean> prodBean = res.toArray(ProductInforBean.class);
                if (prodBean != null && prodBean.size() > 0) {
                    ProductInforBean bean = prodBean.get(0);
                    ArrayList<VideoBean> videoList = bean.videosectionlist;
                    ((ElectricInfor) getActivity()).setPrbean(bean);
                    initVedioData(videoList);
                }
            }
        }
    }

    /**
     * Resets the selection to (0,0), marks that video playing and expands its group. Playback
     * starts only in continuous-player mode, but the overlay button is hidden either way. A null
     * or empty list installs the empty view instead.
     */
    private void initVedioData(ArrayList<VideoBean> videoList) {
        if (!ArrayUtils.isEmpty(videoList)) {
            mGroupCount = videoList.size();
            adapter.clearAll();
            adapter.addAll(videoList);
            mChildPosition = 0;
            mGroupPosition = 0;
            Object vobj = adapter.getChild(mGroupPosition, mChildPosition);
            if (vobj != null && vobj instanceof VideoBean.VideoInfor) {
                curVideoinf = (VideoBean.VideoInfor) vobj;
                curVideoinf.isPlaying = true;
                adapter.notifyDataSetChanged();
                adapter.notifyGroupExpanded(mGroupPosition);
                mExlitView.expandGroup(mGroupPosition);
                if (SessionUtil.getInstance(mContext).isContinuousPlayer()) {
                    playVideo();
                }
                btnPlay.setVisibility(View.GONE);
            }
        } else {
            mExlitView.setEmptyView(View.inflate(bActivity, R.layout.empty_view, null));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Pauses when the fragment is hidden and shows the overlay button; nothing resumes
        // playback when it is shown again.
        if (hidden) {
            if (videoView.isPlaying()) {
                videoView.pause();
                btnPlay.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the proxy and playback, cancels the timer so no more ticks are posted, then
        // removes all pending messages and runnables from mHandler, including hideRunnable.
        super.onDestroy();
        if (proxy != null) {
            proxy.stopProxy();
        }
        if (videoView != null) {
            videoView.pause();
            videoView.stopPlayback();
            videoView.destroyDrawingCache();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        mHandler.removeMessages(0);
        mHandler.removeCallbacksAndMessages(null);
    }

    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.e("onCompletion....");
            // Auto-advance happens only in continuous-player mode; otherwise playback stops at the
            // end.
            if (mSession.isContinuousPlayer()) {
               playNextVideo();
            }
        }
    };

    private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Only the loading dialog is dismissed here; the progress bar keeps its current state.
            bActivity.dismissProgressDialog();
            return false;
        }
    };

    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {

        @SuppressLint("DefaultLocale")
        @Override
        public void onPrepared(MediaPlayer mp) {
            Log.e("onPrepared....");
            bActivity.dismissProgressDialog();
            mProgressBar.setVisibility(View.GONE);
            btnPlay.setVisibility(View.GONE);
            // Playback is started before any seek, and the seek below applies to this video only.
            videoView.start();
            // A position carried back from full-screen is applied after start, to that video only;
            // 0 means play from the beginning.
            if (playTime != 0) {
                videoView.seekTo(playTime);
                playTime = 0;
            }

            // Re-arms auto-hide so the bar disappears HIDE_TIME ms after playback begins.
            mHandler.removeCallbacks(hideRunnable);
            mHandler.postDelayed(hideRunnable, HIDE_TIME);
            // Duration in ms is formatted as mm:ss; for example, 125000 shows as 02:05.
            mcTotalTime.setText(DateUtils.getDateTime("mm:ss", videoView.getDuration()));
            // TimerTask runs off the UI thread, so each one-second tick only posts message 1 and
            // mHandler does the view updates. Each prepare replaces the previous Timer.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    mHandler.sendEmptyMessage(1);
                }
            }, 0, 1000);

        }
    };

    private MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Returns true only for the three buffering or rendering events handled below.
            boolean flag = true;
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
                    flag = false;
            }

            return flag;
        }
    };

    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

        @SuppressWarnings("deprecation")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Acts only on ACTION_UP and returns true to consume the whole gesture, so each tap
            // toggles the bar once.
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    showOrHide();
                    break;

                default:
                    break;
            }
            return true;
        }

    };

    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Re-arms auto-hide when the drag ends; onStartTrackingTouch cancels it so the bar
            // stays up while the user drags.
            mHandler.postDelayed(hideRunnable, HIDE_TIME);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mHandler.removeCallbacks(hideRunnable);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // Seekbar progress is read as a percentage of the duration; for example, a
                // duration of 200000 ms at progress 25 seeks to 50000 ms.
                int time = videoView.getDuration() * progress / 100;
                videoView.seekTo(time);
            }

        }
    };

    @SuppressLint({ "HandlerLeak", "DefaultLocale" })
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Each tick shows the position as mm:ss and as a percentage; for example,
                    // 30000 of 120000 ms gives 25. In the last 100 ms the display resets to 00:00
                    // and 0, and secondary progress shows the buffer percentage.
                    if (videoView.getCurrentPosition() > 0) {
                        String time = DateUtils.getDateTime("mm:ss", videoView.getCurrentPosition());
                        mcPlayTime.setText(time);
                        int progress = videoView.getCurrentPosition() * 100 / videoView.getDuration();
                        mcSeekbar.setProgress(progress);
                        if (videoView.getCurrentPosition() > videoView.getDuration() - 100) {
                            mcPlayTime.setText("00:00");
                            mcSeekbar.setProgress(0);
                        }
                        mcSeekbar.setSecondaryProgress(videoView.getBufferPercentage());
                    } else {
                        // With no position yet, the display is held at the start.
                        mcPlayTime.setText("00:00");
                        mcSeekbar.setProgress(0);
                    }
                    break;
                // Message 2 toggles the control bar in the same way as a tap.
                case 2:
                    showOrHide();
                    break;
            }
        }
    };

    /**
     * If visible, cancels the pending hide and slides the bar out, setting it GONE only when the
     * animation ends. If hidden, shows it, slides it in and schedules a hide after HIDE_TIME ms.
     * clearAnimation first stops any slide still running from a previous toggle.
     */
    private void showOrHide() {
        if (mediaControllerView.getVisibility() == View.VISIBLE) {
            mHandler.removeCallbacks(hideRunnable);
            mediaControllerView.clearAnimation();
            Animation animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.option_leave_from_bottom);
            animation1.setAnimationListener(new AnimationImp() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    mediaControllerView.setVisibility(View.GONE);
                }
            });
            mediaControllerView.startAnimation(animation1);
        } else {
            mediaControllerView.setVisibility(View.VISIBLE);
            mediaControllerView.clearAnimation();
            Animation animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.option_entry_from_bottom);
            mediaControllerView.startAnimation(animation1);
            mHandler.removeCallbacks(hideRunnable);
            mHandler.postDelayed(hideRunnable, HIDE_TIME);
        }
    }

    /**
     * Because showOrHide toggles, this relies on the bar being visible when it fires; every path
     * that shows the bar schedules it, and the hide path removes it.
     */
    private Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            showOrHide();
        }
    };

    /**
     * Empty AnimationListener, so callers override only the callbacks they need, as showOrHide
     * does with onAnimationEnd.
     */
    private class AnimationImp implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    }

}
