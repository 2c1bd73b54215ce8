/*
 * Thin replacement for the video-view compat library (not served): the platform VideoView does
 * everything the app uses.
 */
package com.lowlevel.videoviewcompat;

import android.content.Context;
import android.util.AttributeSet;

public class VideoView extends android.widget.VideoView {

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
