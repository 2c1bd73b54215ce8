/*
 * Part of the small working replacement for the masked-preview camera widget (a custom library,
 * not rebuilt): the answer of CameraHelper.tackPicture().
 */
package com.camera;

public interface OnCaptureCallback {

	/**
	 * @param success  whether the photo was saved
	 * @param filepath the file written, or null when no picture could be taken
	 */
	void onCapture(boolean success, String filepath);
}
