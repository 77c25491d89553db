/*
 * Keeps one Log object per LogType and routes add, post, save and flush requests to them, mostly
 * as tasks on Log.executorService. Active logs live in logList. Whenever a log is fetched and no
 * check is scheduled, a repeating FixedRun task starts; it calls each log's check() every
 * checkLogPeriod seconds and parks logs scoring 3 or more in prepareLogList. hasExistence moves a
 * parked log back on the next request for its type. When logList empties the task cancels itself,
 * and the next fetch restarts it. addLog and postLogNow only print an error until initLogMgr has
 * supplied LogMetaData.
 */
package com.evlalor.framework.log;

import android.app.Application;

import com.evlalor.framework.FrameWorkEnv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class LogMgr {

    private static LogMgr instance;
    /**
     * Logs currently in use. Single get, add and remove calls are synchronized by the wrapper, but
     * the index loops in this class take no list-wide lock.
     */
    private List<Log> logList = Collections.synchronizedList(
            new ArrayList<Log>());
    /**
     * Logs that FixedRun moved out of logList after check() returned 3 or more; hasExistence moves
     * one back when its type is asked for again.
     */
    private List<Log> prepareLogList = Collections.synchronizedList(
            new ArrayList<Log>());
    /**
     * Application handed to each new Log. When initLogMgr has not set it, createLog or addLog
     * fills it from FrameWorkEnv.getApplication().
     */
    private Application context;

    public static long getPostDuration() {
        return postDuration;
    }

    public static void setPostDuration(long postDuration) {
        LogMgr.postDuration = postDuration;
    }

    static int getMaxLogCount() {
        return maxLogCount;
    }

    static void setMaxLogCount(int maxLogCount) {
    }

    private LogMetaData logMetaData;
    /**
     * 1000 * 60 * 20 = 1,200,000 ms, that is 20 minutes.
     */
    private static long postDuration = 1000 * 60 * 20;// 服务器收集log的间隔
    private static int maxLogCount = 100;// 一次发送报文最多log数目
    /**
     * Seconds between FixedRun passes. It is paired with an initial delay of 0, so the first check
     * runs as soon as the task is scheduled.
     */
    private static long checkLogPeriod = 10;
    private Runnable fixedRateCheck = new FixedRun();
    /**
     * Null before the first fetch. It is cancelled either by FixedRun when logList empties or by
     * shutDownLogCollector, and in both cases the next getLogObject schedules a new task.
     */
    private ScheduledFuture scheduledFuture;// 时间调度

    private LogMgr() {

    }

    /**
     * Schedules FixedRun only when there is no schedule or the previous one was cancelled; a live
     * schedule is left alone. Its only caller is the synchronized getLogObject, so repeated calls
     * do not stack tasks.
     */
    private void runFixedCheck() {

        if (scheduledFuture != null && scheduledFuture.isCancelled()) {

            LogInfo.d("LogCollect", "取消的任务，重新调度");
            scheduledFuture = Log.executorService.scheduleAtFixedRate(fixedRateCheck,
                    0,
                    checkLogPeriod,
                    TimeUnit.SECONDS);
        }
        if (scheduledFuture == null) {
            LogInfo.d("LogCollect", "log任务调度开始");
            scheduledFuture = Log.executorService.scheduleAtFixedRate(fixedRateCheck,
                    0,
                    checkLogPeriod,
                    TimeUnit.SECONDS);// 每隔checkLogPeriod秒检查一次
        }
    }

    /**
     * Sets the flag only on logs in logList; logs parked in prepareLogList keep their previous
     * setting.
     */
    public void shouldCheckLogFile(boolean is) {

        for (int i = 0; i < logList.size(); i++) {
            logList.get(i).setCheckFileLog(is);
            LogInfo.d("LogCollect", "禁止文件log检查调度");
        }
    }

    /**
     * Synchronized on the class, so concurrent first calls all receive the same lazily created
     * instance.
     */
    public static synchronized LogMgr getInstance() {

        if (instance == null) {
            instance = new LogMgr();
        }
        return instance;
    }

    /**
     * 检查列表是否有对应的log
     */
    private boolean hasExistence(LogType type) {

        // The result is true if a log of this type is already in logList or was just moved back
        // there from prepareLogList. Only the first parked match is moved.
        boolean has = false;

        for (int i = 0; i < logList.size(); i++) {

            if (logList.get(i).getType() == type) {

                has = true;
            }
        }

        // 当就绪队列中存在的时候，判断
        for (Log log : prepareLogList) {
            if (log.getType() == type) {
                //将该行为队列捡出
                logList.add(log);
                // The break right after this removal stops the for-each loop before its iterator
                // advances over the changed list.
                prepareLogList.remove(log);

                LogInfo.d("LogCollect", "就绪队列取出");
                has = true;
                break;
            }
        }

        return has;
    }

    /**
     * Only BehaviorLog is handled; any other type yields null. The context comes from the
     * singleton, and if it is missing it is filled from FrameWorkEnv.getApplication() and stored
     * there for later logs.
     */
    private static Log createLog(LogType type) {


        Log log = null;

        switch (type) {
            case BehaviorLog:
                LogInfo.d("LogCollect", "创建行为log");
                log = new BehaviorLog();
                if (getInstance().context == null) {
                    getInstance().context = FrameWorkEnv.getApplication();
                }
                log.setContext(getInstance().context);
                break;

            default:
                break;
        }

        return log;
    }

    /**
     * Returns the existing or revived log, and otherwise creates and registers a new one. It then
     * makes sure FixedRun is scheduled, which is how the check loop restarts on demand after it
     * stops.
     */
    private synchronized Log getLogObject(LogType type) {

        Log log = null;

        if (hasExistence(type)) {

            for (int i = 0; i < logList.size(); i++) {

                if (logList.get(i).getType() == type) {

                    log = logList.get(i);
                    break;
                }
            }
        } else {
            log = createLog(type);
            logList.add(log);
        }

        if (scheduledFuture == null || scheduledFuture.isCancelled()) {
            LogInfo.d("LogCollect", "注册容器监听");
            runFixedCheck();
        }
        return log;
    }


    /**
     * 初始化，必须设置context
     */
    public void initLogMgr(Application context, LogMetaData logMetaData) {
        this.context = context;
        // This only queues the BehaviorLog fetch. The log is created later on the executor thread,
        // which also starts FixedRun.
        initLog(LogType.BehaviorLog);
        LogInfo.d("LogCollect", "初始化LogMgr");
        this.logMetaData = logMetaData;
    }

    /**
     * Creates or revives the log for a type on the executor, so a later addLog finds it in
     * logList.
     */
    void initLog(final LogType type) {

        Log.executorService.execute(new Runnable() {
            @Override
            public void run() {
                getLogObject(type);
            }
        });
    }

    /**
     * Each save runs on the executor thread after this call returns. Only logs in logList are
     * visited, not those parked in prepareLogList.
     */
    public void saveLogAsync() {

        Log.executorService.execute(new Runnable() {
            @Override
            public void run() {

                if (logList != null) {
                    for (int i = 0; i < logList.size(); i++) {
                        logList.get(i).saveLogAsync();
                    }
                }
            }
        });
    }

    /**
     * 同步save日志，保证日志不丢失，在必要的时候调用，比如应用退出时
     */
    public void saveLogSync() {

        // Runs on the calling thread and returns only after each log in logList has finished
        // saveLogSync. Parked logs are not included.
        if (logList != null) {
            for (int i = 0; i < logList.size(); i++) {
                logList.get(i).saveLogSync();
            }
        }
    }


    /**
     * Queues flushLogBuffer for each active log; the call returns before any flush runs.
     */
    public void flushLog() {

        Log.executorService.execute(new Runnable() {
            @Override
            public void run() {

                if (logList != null) {
                    for (int i = 0; i < logList.size(); i++) {
                        logList.get(i).flushLogBuffer();
                    }
                }
            }
        });
    }

    /**
     * Same pattern as flushLog, but each active log runs flushFileBuffer.
     */
    public void flushFileLog() {

        Log.executorService.execute(new Runnable() {
            @Override
            public void run() {

                if (logList != null) {
                    for (int i = 0; i < logList.size(); i++) {
                        logList.get(i).flushFileBuffer();
                    }
                }
            }
        });
    }


    /**
     * 添加log到容器
     */
    public void addLog(final LogType type, final String logStr) {

        // A missing context is only reported; the call carries on with
        // FrameWorkEnv.getApplication().
        if (context == null) {
            android.util.Log.e("LogMgr", "please initLogMgr with application");
            context = FrameWorkEnv.getApplication();
        }

        // Without LogMetaData the string is dropped after the error line, and nothing is queued.
        if (getLogMetaData() == null) {
            android.util.Log.e("addLog", "addlog error ,未设置LogMetaData");
        } else {
            Log.executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // Resolving the log inside the task keeps creation on the executor and
                    // restarts FixedRun if it had stopped.
                    Log log = getLogObject(type);
                    log.addLog(logStr);
                }
            });
        }
    }

    /**
     * 把log立即post到地址
     */
    public void postLogNow(final LogType type, final String logStr) {

        // Same LogMetaData gate as addLog, but the string goes to postLogStrNow. Unlike addLog,
        // there is no context fallback here.
        if (getLogMetaData() == null) {
            android.util.Log.e("addLog", "postLogNow error ,未设置LogMetaData");
        } else {
            Log.executorService.execute(new Runnable() {
                @Override
                public void run() {
                    Log log = getLogObject(type);
                    log.postLogStrNow(logStr);
                }
            });
        }
    }

    LogMetaData getLogMetaData() {
        return logMetaData;
    }

    /**
     * cancel(true) may interrupt a running FixedRun pass. The cancelled handle makes the next
     * getLogObject schedule a fresh task.
     */
    public void shutDownLogCollector() {

        if (scheduledFuture != null && !scheduledFuture.isCancelled()) {

            scheduledFuture.cancel(true);
        }
    }

    /**
     * One scheduled pass. For example, if only the BehaviorLog is active and check() returns 3, it
     * is parked, logList size becomes 0, and the schedule is cancelled until the next fetch.
     */
    class FixedRun implements Runnable {
        @Override
        public void run() {

            for (int i = 0; i < logList.size(); i++) {

                if (logList.get(i).check() >= 3) {

                    prepareLogList.add(logList.get(i));
                    logList.remove(i);

                    LogInfo.d("LogCollect", "放入就绪队列");
                }
            }

            if (logList.size() == 0) {
                LogInfo.d("LogCollect", "取消log容器监听");
                if (scheduledFuture != null && !scheduledFuture.isCancelled()) {

                    scheduledFuture.cancel(true);
                }
            }

        }

    }

}
