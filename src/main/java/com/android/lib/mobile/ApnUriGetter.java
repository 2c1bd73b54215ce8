/*
 * Declares one source of an array of URIs for implementers.
 */
package com.android.lib.mobile;

import android.net.Uri;

public interface ApnUriGetter {
	public Uri[] getUriList();
}
