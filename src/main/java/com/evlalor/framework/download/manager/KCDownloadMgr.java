/*
 * Process-wide static registry of download requests keyed by string, plus a map of which URLs are
 * downloading right now. Each request removes its own entry by URL when stopped or cancelled.
 * cancelAllDownload cancels every registered request.
 */
package com.evlalor.framework.download.manager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class KCDownloadMgr {
    private static HashMap mKCDownloadRequestMap = new HashMap();
    /**
     * Per URL, true while its download runs and false after completion, failure or cancel.
     */
    public static Map<String,Boolean> mKCDownloadingMap = new HashMap<String, Boolean>();
    public static void add2DownloadMgr(String key,KCDownloadRequest downloadRequest)
    {
        mKCDownloadRequestMap.put(key, downloadRequest);
    }
    public static void removeDownloadRequest(String key)
    {
        if(key != null)
            mKCDownloadRequestMap.remove(key);
    }
    public static void cancelAllDownload()
    {
        // A copy: each cancelled request removes itself from the map.
        Set set = new HashSet(mKCDownloadRequestMap.keySet());
        Iterator iter = set.iterator();
        while(iter.hasNext()){
            String key = (String)iter.next();
            KCDownloadRequest downloadObj = (KCDownloadRequest) mKCDownloadRequestMap.get(key);
            if(downloadObj != null)
            {
                downloadObj.cancelDownload();
                // cancelDownload has already unregistered the receiver, so this call finds a null
                // reference and does nothing.
                downloadObj.unRegisterReceiver();
            }
        }
    }
}
