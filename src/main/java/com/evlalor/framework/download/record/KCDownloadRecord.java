/*
 * Mutable record of one download, fixed to its URL at construction, with setters for name, path
 * and sizes.
 */
package com.evlalor.framework.download.record;

/**
 * 一次下载的记录：地址、文件名、保存路径、总大小和已下载大小
 */
public class KCDownloadRecord
{
    private String mUrl;
    private String mRecordName;
    private String mRecordPath;
    /**
     * Both sizes stay at 0 until they are set.
     */
    private long mRecordSize;
    private long mDownloadSize;

    public KCDownloadRecord(String url)
    {
        mUrl = url;
    }

    public void setRecordName(String recordName)
    {
        mRecordName = recordName;
    }

    public void setRecordPath(String recordPath)
    {
        mRecordPath = recordPath;
    }

    public void setRecordSize(long recordSize)
    {
        mRecordSize = recordSize;
    }

    public void setDownloadSize(long downloadSize)
    {
        mDownloadSize = downloadSize;
    }
}
