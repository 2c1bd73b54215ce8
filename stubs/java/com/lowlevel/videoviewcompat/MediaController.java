/*
 * Small working replacement for the video-view compat library's MediaController (not served): the
 * platform controller, where a pause listener, when set, takes over the pause button, and pause()
 * switches the player between playing and paused.
 */
package com.lowlevel.videoviewcompat;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

public class MediaController extends android.widget.MediaController {

	private MediaPlayerControl mPlayer;
	private View.OnClickListener mPauseListener;

	public MediaController(Context context) {
		super(context);
	}

	@Override
	public void setMediaPlayer(MediaPlayerControl player) {
		super.setMediaPlayer(player);
		mPlayer = player;
	}

	@Override
	public void setAnchorView(View view) {
		super.setAnchorView(view);
		// the controller's views are built now; the platform names its pause button "pause"
		int id = Resources.getSystem().getIdentifier("pause", "id", "android");
		View pause = id == 0 ? null : findViewById(id);
		if (pause != null) {
			pause.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPauseListener != null)
						mPauseListener.onClick(v);
					else
						pause();
					if (mPlayer != null)
						show();
				}
			});
		}
	}

	public void setPauseListener(View.OnClickListener listener) {
		mPauseListener = listener;
	}

	/** Pauses a playing video, or resumes a paused one. */
	public void pause() {
		if (mPlayer == null)
			return;
		if (mPlayer.isPlaying())
			mPlayer.pause();
		else
			mPlayer.start();
	}
}
