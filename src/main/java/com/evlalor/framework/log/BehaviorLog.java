/*
 * Decides when buffered behaviour logs are uploaded, written to a file, or uploaded from stored
 * files. Each decision is based on the time since the last upload, the log or file count, and the
 * network state, measured against LogMgr's upload interval and maximum count. With a network, logs
 * are posted. Without one, the same thresholds cause a file write instead, so the two predicates
 * never both hold for the same network state.
 */
package com.evlalor.framework.log;

public class BehaviorLog extends Log {

    /**
     * 检查是否应该上传log
     *
     * @param postDuration 距离上次上传log的时间
     * @param logCount     多少条log
     * @param netState     网络状态
     * @return 是否需要上传
     */
    @Override
    boolean shouldPostLog(long postDuration, int logCount, NetState netState) {
        // Posts when the interval has passed with any non-negative count, or when the count
        // reaches the maximum early, and only while some network exists. For example, with a
        // maximum of 50, a count of 50 posts at once even if postDuration is 0.
        if ((postDuration >= LogMgr.getPostDuration() && logCount >= 0 && netState != NetState.NET_NONE) || logCount >= LogMgr.getMaxLogCount() && netState != NetState.NET_NONE) {
            LogInfo.d("LogCollect", "上传log " + String.format("postDuration = %s, count = %s", postDuration, logCount));
            return true;
        } else {
            LogInfo.d("LogCollect", "不丫的上传log " + String.format("postDuration = %s, count = %s", postDuration, logCount));
            return false;
        }
    }

    /**
     * 是否需要写文件
     *
     * @param postDuration 距离上次上传log的时间
     * @param logCount     多少条log
     * @param netState     网络状态
     * @return 是否需要写文件
     */
    @Override
    boolean shouldWriteFile(long postDuration, int logCount, NetState netState) {
        // This mirrors shouldPostLog for the no-network case, but requires at least one log, so an
        // elapsed interval with an empty buffer writes nothing.
        if ((postDuration >= LogMgr.getPostDuration() && logCount > 0 && netState == NetState.NET_NONE) || logCount >= LogMgr.getMaxLogCount() && netState == NetState.NET_NONE) {
            LogInfo.d("LogCollect", "没网,写log文件 " + String.format("postDuration = %s, count = %s", postDuration, logCount));
            return true;
        }
        return false;
    }

    /**
     * 是否需要上传log文件
     *
     * @param postDuration 距离上次上传log的时间
     * @param fileCount    有几个log文件
     * @param netState     网络状态
     * @return 是否需要上传
     */
    @Override
    boolean shouldPostFileLog(long postDuration, int fileCount, NetState netState) {
        // The file count is not consulted; only the elapsed interval and a live network decide.
        if (postDuration >= LogMgr.getPostDuration() && netState != NetState.NET_NONE) {
            LogInfo.d("LogCollect", "有网,上传log文件 ");
            return true;
        } else {
            LogInfo.d("LogCollect", "不传log文件 ");
            return false;
        }
    }

    @Override
    void addLog(String logString) {
        // Once the current buffer reaches the maximum count, check() runs at once instead of
        // waiting for the interval to pass.
        super.addLog(logString);
        if (getCurrentBuffer().getCount() >= LogMgr.getMaxLogCount()) {
            check();
        }
    }

    @Override
    LogType getType() {
        return LogType.BehaviorLog;
    }
}
