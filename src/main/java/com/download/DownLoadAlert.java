/*
 * Declares one callback that takes a download task and an int mode and returns a boolean.
 */
package com.download;

public interface DownLoadAlert {

    boolean alert(DownloadTask downloadTask, int mode);
}
