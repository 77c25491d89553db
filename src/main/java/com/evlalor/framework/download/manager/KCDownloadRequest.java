/*
 * Wraps one file download through a multi-threaded download engine, keeps progress in a
 * KCDownloadRecord and reports to an optional DownloadCallback. The constructor derives the record
 * name from the URL, picks the destination path and registers a DownloadReceiver, so network and
 * cancel broadcasts affect the request from then on. startDownload marks the URL as running in
 * KCDownloadMgr and forwards engine events to the callback. Completion and failure both end in
 * stop, which releases the registry entry, the receiver and the engine. cancelDownload also
 * deletes the partial file and its .cfg sidecar, and getAPKName and installApk work on a
 * downloaded APK.
 */
package com.evlalor.framework.download.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;

import com.evlalor.framework.download.record.KCDownloadRecord;
import com.cyvarex.kercore.debug.KCLog;
import com.cyvarex.kernet.download.KCDownloadEngine;
import com.cyvarex.kernet.download.KCDownloadListener;
import com.cyvarex.kernet.download.KCDownloadTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URISyntaxException;

public class KCDownloadRequest
{

    private KCDownloadEngine download;
    private String mUrl;
    private String destFilePath;
    String mRecordName;
    /**
     * When true, pauseDownload leaves the task running after a switch to a non-Wi-Fi network.
     */
    private boolean downloadMobile = false;

    private KCDownloadTask mDownloadTask;
    private KCDownloadRecord mRecordEntity;
    /**
     * Number of threads given to the engine for each download.
     */
    private final int mThreadCount = 3;
    /**
     * Default directory, used only by the two-argument constructor. The trailing slash lets the
     * file name be appended directly.
     */
    private final String DOWNLOAD_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/EvlaLorDownload/";
    private Context mContext;

    private DownloadReceiver receiver;
    private DownloadCallback callback;

    public KCDownloadRequest(final Context context, String url)
    {
        mUrl = url;
        mContext = context;
        download = new KCDownloadEngine("evlalor", mThreadCount);
        mRecordEntity = new KCDownloadRecord(url);
        // The name is everything after the last slash. Example: a URL ending in /files/app.apk
        // gives app.apk, one ending in /a.apk?x=1 gives a.apk?x=1, and a URL with no slash is used
        // whole because lastIndexOf returns -1.
        mRecordName = url.substring(url.lastIndexOf("/") + 1);
        mRecordEntity.setRecordName(mRecordName);
        File dirFile = new File(DOWNLOAD_PATH);
        // Only a missing directory is created. mkdir makes just the last level, so the storage
        // root must already exist.
        if (!dirFile.exists() && !dirFile.isDirectory())
        {
            dirFile.mkdir();
        } else
        {
            Log.d("download", "文件夹已存在");
        }
        destFilePath = DOWNLOAD_PATH + mRecordName;
        // Registering here means cancel and connectivity broadcasts reach the request even before
        // startDownload is called.
        receiver = new DownloadReceiver(context, this);
        KCLog.d("destFilePath" + destFilePath);
    }

    public KCDownloadRequest(final Context context, String url, String savePath)
    {
        mUrl = url;
        mContext = context;
        download = new KCDownloadEngine("SohuNews", mThreadCount);
        mRecordEntity = new KCDownloadRecord(url);
        mRecordName = url.substring(url.lastIndexOf("/") + 1);
        mRecordEntity.setRecordName(mRecordName);
        // The caller's path is used as it is, with no directory created. The name derived above
        // only labels the record.
        destFilePath = savePath;
        receiver = new DownloadReceiver(context, this);
    }


    public String getDestFilePath()
    {
        return destFilePath;
    }


    public void startDownload(DownloadCallback downloadCallback)
    {
        callback = downloadCallback;
        // Marked as running before the engine starts, so a cancel that arrives during setup
        // already sees the download as active.
        KCDownloadMgr.mKCDownloadingMap.put(mUrl, true);//设置该下载为正在下载状态
        mRecordEntity.setRecordPath(destFilePath);
        try
        {
            mDownloadTask = download.startDownload(mUrl, destFilePath,
                    new KCDownloadListener()
                    {

                        @Override
                        public void onReceiveFileLength(long downloadedBytes, long fileLength)
                        {

                            KCLog.d("downloadedBytes" + downloadedBytes);
                            // The record takes the total length as soon as the engine reports it.
                            mRecordEntity.setRecordSize(fileLength);
                            KCLog.d("fileLength" + fileLength);
                        }

                        @Override
                        public void onPrepare()
                        {
                            if (null != callback)
                            {
                                callback.startDownload();
                            }
                        }

                        @Override
                        public void onProgressUpdate(long downloadedBytes, long fileLength, int speed)
                        {
                            KCLog.d("update downloadedBytes" + downloadedBytes);
                            mRecordEntity.setDownloadSize(downloadedBytes);
                            mRecordEntity.setRecordSize(fileLength);
                            if (null != callback)
                            {
                                callback.onProgressUpdate(downloadedBytes, fileLength, speed);
                            }
                        }

                        @Override
                        public void onComplete(long downloadedBytes, long fileLength, int totalTimeInSeconds)
                        {
                            KCLog.d("complete");
                            if (KCDownloadMgr.mKCDownloadingMap.get(mUrl))
                            {
                                KCDownloadMgr.mKCDownloadingMap.put(mUrl, false);//设置该下载为完成状态
                            }
                            if (null != callback)
                            {
                                callback.downloadSuccess();
                            }
                            // stop runs after the callback, so the callback can still use the
                            // request before its receiver and engine are released.
                            stop();
                        }

                        @Override
                        public void onError(long downloadedBytes, Throwable e)
                        {
                            KCLog.d("error" + e);
                            // Engine errors and the two setup exceptions below all go through
                            // downloadFailed, so the caller sees one onError path; setup failures
                            // report zero bytes.
                            downloadFailed(downloadedBytes, e);
                        }

                    }, true, true);

        } catch (FileNotFoundException e1)
        {
            e1.printStackTrace();
            downloadFailed(0, e1);
        } catch (URISyntaxException e1)
        {
            e1.printStackTrace();
            downloadFailed(0, e1);
        }
    }

    /**
     * Marks the download as no longer running, tells the callback and stops the request.
     */
    private void downloadFailed(long downloadedBytes, Throwable e)
    {
        KCDownloadMgr.mKCDownloadingMap.put(mUrl, false);
        if (null != callback)
        {
            callback.onError(downloadedBytes, e);
        }
        stop();
    }

    /**
     * Starts with no callback; progress is still written to the record.
     */
    public void startDownload()
    {
        startDownload(null);
    }

    public void stop()
    {
        // Unlike cancelDownload, stop keeps the file on disk and only releases the registry entry,
        // the receiver and the engine.
        KCDownloadMgr.removeDownloadRequest(mUrl);
        unRegisterReceiver();
        if (download != null)
        {
            download.shutdown();
        }
    }


    public String getAPKName()
    {
        String packageName = null;
        // Reads the package name from the downloaded archive itself and returns null when the
        // archive can't be parsed.
        PackageManager pm = mContext.getPackageManager();
        PackageInfo pkgInfo = null;
        try
        {
            pkgInfo = pm.getPackageArchiveInfo(destFilePath,
                    PackageManager.GET_ACTIVITIES);
        } catch (RuntimeException e)
        {
            e.printStackTrace();
        }

        if (pkgInfo != null)
        {
            ApplicationInfo appInfo = pkgInfo.applicationInfo;
            packageName = appInfo.packageName;
        }
        return packageName;

    }

    public void pauseDownload()
    {
        // If mobile downloading is allowed nothing happens. Otherwise the task is cancelled, and
        // continueDownload later resumes it.
        if (!downloadMobile)
        {
            if (mDownloadTask != null)
            {
                mDownloadTask.cancel();
            }
        }

    }

    public void continueDownload()
    {
        if (mDownloadTask != null)
        {
            mDownloadTask.resume(true);
        }
    }

    public void downloadFileOnMobileEnv(boolean mobileEnv)
    {
        downloadMobile = mobileEnv;
    }

    public void change2MobileNet()
    {
        if (null != callback)
        {
            callback.downloadNetChanged();
        }
    }

    /**
     * Only the first call unregisters; cancelDownload and stop have often done it already.
     */
    public void unRegisterReceiver()
    {
        if (receiver != null)
        {
            mContext.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Deletes the file but leaves the request registered. The callback is told even when there was
     * no file.
     */
    public void deleteFile()
    {
        File file = new File(destFilePath);
        if (file.exists())
        {
            file.delete();
        }
        if (null != callback)
        {
            callback.downloadFileDelete();
        }
    }

    public void cancelDownload()
    {
        // Boolean.TRUE.equals copes with a URL that was never put in the map.
        if (Boolean.TRUE.equals(KCDownloadMgr.mKCDownloadingMap.get(mUrl)))
        {
            KCDownloadMgr.mKCDownloadingMap.put(mUrl, false);//设置该下载为取消状态
        }
        if (null != callback)
        {
            callback.onRequestCancel();
        }
        // On API levels above 9, the calling thread's StrictMode policy is replaced with one that
        // permits everything, and it stays that way for that thread after this method returns.
        if (Build.VERSION.SDK_INT > 9)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // The receiver is released first, so no further broadcast reaches this request while it is
        // torn down.
        unRegisterReceiver();
        if (mDownloadTask != null)
        {
            mDownloadTask.cancel();
            mDownloadTask = null;
        }
        if (download != null)
        {
            download.shutdown();
        }
        // With the engine reference gone, the request can't be started again, and a later stop
        // skips shutdown.
        download = null;
        KCDownloadMgr.removeDownloadRequest(mUrl);
        File file = new File(destFilePath);
        if (file.exists())
        {
            file.delete();
        }
        // A sidecar file named after the download with a .cfg suffix is removed as well.
        File mConfigFile = new File(destFilePath + ".cfg");
        if (mConfigFile.exists())
        {
            mConfigFile.delete();
        }
    }

    public void installApk()
    {
        // The test is on the text alone. Example: a path ending in myapk also passes.
        if (destFilePath.endsWith("apk"))
        {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(
                    Uri.fromFile(new File(destFilePath)),
                    "application/vnd.android.package-archive");
            // NEW_TASK is required when starting an activity from a context that is not an
            // Activity, such as the Application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }
}
