/*
 * Full-screen image page for the intro. The drawable id is kept in the arguments bundle and read
 * back in onCreateView, which builds a centre-cropped ImageView in code. The system recreates the
 * fragment with the no-argument constructor, and the restored arguments then bring back the id.
 */
package com.bribetia.vv3c;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 引导页: 一张全屏图片
 */
public class ImageFragment extends Fragment {

	private static final String KEY_DRAWABLE = "drawableId";

	public ImageFragment() {
	}

	/**
	 * The id also goes into the arguments, so a fragment recreated by the system keeps its image.
	 */
	@SuppressLint("ValidFragment")
	public ImageFragment(int drawableId) {
		Bundle args = new Bundle();
		args.putInt(KEY_DRAWABLE, drawableId);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView imageView = new ImageView(getActivity());
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Bundle args = getArguments();
		// A missing key also reads as 0, so a fragment without an id shows an empty ImageView.
		if (args != null && args.getInt(KEY_DRAWABLE) != 0) {
			imageView.setImageResource(args.getInt(KEY_DRAWABLE));
		}
		return imageView;
	}
}
