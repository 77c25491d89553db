/*
 * Listens for three kinds of broadcast on behalf of one KCDownloadRequest: a cancel action,
 * connectivity changes and newly installed packages. A cancel stops the download. Moving off Wi-Fi
 * tells the caller and pauses the download, and getting Wi-Fi back resumes it. Installing a
 * package whose name matches the downloaded APK deletes the file. The constructor registers both
 * filters, so broadcasts arrive as soon as the object is built.
 */
package com.evlalor.framework.download.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DownloadReceiver extends BroadcastReceiver{

    private KCDownloadRequest mDownloadRequest;
    Context mContext;

    public DownloadReceiver(Context context, KCDownloadRequest downloadRequest) {
        super();
        mContext = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ganji.newsclient.cancelTask");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Only the system and apps signed as this one hold the permission the cancel needs.
        mContext.registerReceiver(this, filter, mContext.getPackageName() + ".permission.BROADCAST", null);
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
        packageFilter.addDataScheme("package");
        mContext.registerReceiver(this, packageFilter);
        mDownloadRequest = downloadRequest;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
            // The installed package name is the part of the package: URI after the scheme.
            String installPackageName = intent.getData().getSchemeSpecificPart();
            if (installPackageName.equals(mDownloadRequest.getAPKName())) // 如果要安装的包名和已经安装的包名一致,则删除已下载的文件
            {
                mDownloadRequest.deleteFile();
            }
        } else if (intent.getAction().equals("com.ganji.newsclient.cancelTask")) {
            mDownloadRequest.cancelDownload();
        }
        else if(intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE"))
        {
            ConnectivityManager cm=(ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // Having no active network is ignored, so losing all connectivity neither pauses nor
            // resumes the download.
            if(networkInfo != null)
            {
                // Any network that is not Wi-Fi counts as mobile here. pauseDownload does nothing
                // when mobile downloading has been allowed.
                if(networkInfo.getType() != ConnectivityManager.TYPE_WIFI)
                {
                    mDownloadRequest.change2MobileNet();
                    mDownloadRequest.pauseDownload();
                }else
                {
                    mDownloadRequest.continueDownload();
                }
            }
        }

    }

    /**
     * One call unregisters both filters because both use this receiver. The platform throws
     * IllegalArgumentException on a second call, which is why KCDownloadRequest clears its
     * reference after unregistering.
     */
    public void unRegisterReceiver() {
        if (mContext != null) {
            mContext.unregisterReceiver(this);
        }
    }

}
