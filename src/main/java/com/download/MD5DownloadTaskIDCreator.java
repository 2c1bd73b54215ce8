package com.download;

import com.android.lib.utils.EncryptUtil;

import java.nio.charset.Charset;

/**
 * Task id = MD5 of the url, 32 lower-case hex chars.
 */
public class MD5DownloadTaskIDCreator implements DownloadTaskIDCreator {

	@Override
	public String createId(DownloadTask task) {
		return getMD5(task.getUrl());
	}

	public String getMD5(String text) {
		// UTF-8 bytes, so the id does not depend on the platform charset
		return EncryptUtil.md5Hex(text.getBytes(Charset.forName("UTF-8")));
	}
}
