/*
 * Events a KCDownloadRequest reports to its caller: start, progress, success, cancel, file
 * deletion, a network change, and an error with the bytes received so far.
 */
package com.evlalor.framework.download.manager;

public interface DownloadCallback{

    void onProgressUpdate(long size, long totalSize, int speed);

    void downloadSuccess();

    void startDownload();

    void onRequestCancel();

    void downloadFileDelete();

    void downloadNetChanged();

    void onError(long downloadedBytes, Throwable e);
}
