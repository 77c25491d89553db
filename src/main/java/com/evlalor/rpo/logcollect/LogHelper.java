/*
 * Collects page-view (PV) and event (EV) behavior logs, builds their query-style strings and hands
 * them to LogMgr for batched or immediate upload. Each logging entry point first calls initLog,
 * which configures LogMgr a single time with request headers and the stats URL. PV, EV and
 * page-param clearing tasks run on one single-thread executor, so they read and change the shared
 * referrerStack in submission order. A PV pushes its referrer string onto the stack, and EVs are
 * later built against its current top. Activity callbacks keep the stack in step: resume records
 * push-launch parameters and clears page EV params, and finish pops the entry of an activity that
 * recorded a PV, while immediate posts run through KCTaskExecutor and wait for an access token
 * before calling postLogNow.
 */
package com.evlalor.rpo.logcollect;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.evlalor.dek.KCDek;
import com.evlalor.framework.base.NormalActivity;
import com.evlalor.framework.devicefactory.DeviceHelper;
import com.evlalor.framework.devicefactory.devicecontext.AccessTokenListener;
import com.evlalor.framework.log.LogMetaData;
import com.evlalor.framework.log.LogMgr;
import com.evlalor.framework.log.LogType;
import com.evlalor.framework.nativeutil.NativeUtil;
import com.evlalor.rpo.JZAppConfig;
import com.evlalor.rpo.JZApplication;
import com.evlalor.rpo.config.JZUrlConfig;
import com.evlalor.rpo.logcollect.logdata.CommonData;
import com.evlalor.rpo.logcollect.logdata.ReferrerStack;
import com.evlalor.rpo.logcollect.logdata.dmch.DMCHBuilder;
import com.evlalor.rpo.logcollect.logdata.dmlog.DMLogBuilder;
import com.evlalor.rpo.utils.AccessTokenUtil;
import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.DeviceUtil;
import com.cyvarex.kercore.task.KCTaskExecutor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 日志收集助手类
 */

public class LogHelper {
    private final static String TAG = "LogHelper";
    /**
     * Shared page stack: addPV and postLogWithPush push onto it, onActivityFinish and
     * postLogWithPush pop it, and buildEv and postLog read its current referrer, where "-" is
     * treated as having no page.
     */
    public final static ReferrerStack referrerStack = new ReferrerStack();
    private static boolean hasInit = false;
    /**
     * One worker thread, so submitted PV, EV and clear tasks execute one at a time in the order
     * they were submitted.
     */
    public final static ExecutorService executorService = Executors.newSingleThreadExecutor();
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * SimpleDateFormat is not thread-safe, and this is called from the executor, from
     * KCTaskExecutor tasks, from token callbacks and from callers' threads, so access is
     * serialized on the formatter itself.
     */
    private static String formatNow() {
        synchronized (simpleDateFormat) {
            return simpleDateFormat.format(new Date());
        }
    }
    /**
     * Extra EV parameters for an activity launched from a push. It is set in onActivityResume on
     * the caller's thread and read by replacePushCommonEvParams on worker threads, hence the
     * atomic reference; an empty string means there are none.
     */
    private static AtomicReference<String> pushCommonEvParams = new AtomicReference<>("");

    /**
     * Later calls do nothing once hasInit is set, so the LogMetaData given here stays the one
     * LogMgr uses.
     */
    public static void initLog() {
        if (!hasInit) {
            hasInit = true;
            // 30 * 1000 gives 30000, the interval value passed to LogMgr for periodic posting.
            LogMgr.setPostDuration(30 * 1000);
            LogMgr.getInstance().initLogMgr(JZApplication.getInstance(), new LogMetaData() {
                @Override
                public HashMap<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("User-Agent", JZAppConfig.getUserAgent());
                    headers.put("Info", JZAppConfig.getClientInfo());
                    headers.put("AccessToken", DeviceHelper.getAccessToken(JZApplication.getInstance()));
                    String commonData = new CommonData().toString();
                    // The common data string is encrypted with KCDek.encrypt, using the bytes of
                    // NativeUtil.getRemoteString("evlalor") as key, then Base64-encoded with
                    // NO_WRAP so the header value contains no line breaks.
                    String encodeCommonData = Base64.encodeToString(KCDek.encrypt(commonData.getBytes(), NativeUtil.getRemoteString("evlalor").getBytes()), Base64.NO_WRAP);
                    headers.put("Common", encodeCommonData);
                    return headers;
                }

                @Override
                public String getRequestUrl() {
                    return JZUrlConfig.getStats();
                }
            });
        }
    }


    public static void setCheckFileLog(boolean check) {
        initLog();
        LogMgr.getInstance().shouldCheckLogFile(check);
    }

    public static void addPV(String viewPage) {
        addPV(viewPage, true);
    }

    public static void addPVNoPushReferrer(String viewPage) {
        addPV(viewPage, false);
    }

    /**
     * Builds the PV strings off the caller's thread: ss[0] is the referrer form that is pushed and
     * saved as PV params, and ss[1] is the form that is logged. Both get the notification flag and
     * the version appended with '&'. An empty viewPage uses buildOther instead of buildCommon.
     */
    private static void addPV(final String viewPage, final boolean needPushReferrer) {
        DLog.d("logcollect", "pv:" + viewPage);
        initLog();
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                String notificationPVParams;
                if (DeviceUtil.isOpenNotification()) {
                    notificationPVParams = "&auz_notification=on";
                } else {
                    notificationPVParams = "&auz_notification=off";
                }
                final String version = String.format("&log_version=%s&log_build=%s", JZAppConfig.getVersionName(), JZAppConfig.getVersionCode());
                final String[] ss;
                if (TextUtils.isEmpty(viewPage)) {
                    ss = DMCHBuilder.buildOther();
                } else {
                    ss = DMCHBuilder.buildCommon(viewPage);
                }
                // Without a device token, the push and the log wait for the access token callback;
                // with a token, they happen directly in this task.
                if (TextUtils.isEmpty(DeviceHelper.getDeviceToken(JZApplication.getInstance()))) {
                    final String[] finalSs = ss;
                    final String finalS = notificationPVParams;
                    AccessTokenUtil.getAccessToken(new AccessTokenListener() {
                        @Override
                        public void onAccessTokenGot(String accessToken) {
                            // needPushReferrer is false for addPVNoPushReferrer, which logs the
                            // view without changing the stack, so later EVs stay tied to the
                            // previous page.
                            if (needPushReferrer) {
                                referrerStack.pushReferrer(finalSs[0] + finalS + version);
                                referrerStack.savePvParams(finalSs[0] + finalS + version);
                            }
                            addLog(finalSs[1] + finalS + version);
                        }
                    });
                } else {
                    if (needPushReferrer) {
                        referrerStack.pushReferrer(ss[0] + notificationPVParams + version);
                        referrerStack.savePvParams(ss[0] + notificationPVParams + version);
                    }
                    addLog(ss[1] + notificationPVParams + version);
                }
            }
        });
    }

    /**
     * Returns the full EV string, or "" when the stack holds "-" and ev lacks its own DM log part;
     * addEV drops an empty result.
     */
    private static String buildEv(String ev) {
        String dmch = referrerStack.getCurrentReferrer();
        String dmlog;
        // 如果已经拼接了dmlog部分则不再拼接dmlog部分
        if (ev.contains("/rpo/") && (ev.contains("@") || ev.contains("&"))) {
            dmlog = DMLogBuilder.buildDMLog(ev);
        } else {
            if (dmch.equals("-")) {
                DLog.d("logcollect", "ev: pv is null");
                return "";
            } else if (dmch.contains("/rpo/") && dmch.contains("@")) {
                // Example: dmch "p/rpo/home@k=v" with ev "tap" gives pvParams "/rpo/home", so
                // dmlog becomes buildDMLog("/rpo/home") + "@tap". An ev already starting with '@'
                // does not get a second one.
                String pvParams = dmch.substring(dmch.indexOf("/rpo/"), dmch.indexOf('@'));
                dmlog = DMLogBuilder.buildDMLog(pvParams);
                dmlog = dmlog + (ev.startsWith("@") ? ev : "@" + ev);
            } else if (dmch.contains("/rpo/") && dmch.contains("&")) {
                String pvParams = dmch.substring(dmch.indexOf("/rpo/"), dmch.indexOf('&'));
                dmlog = DMLogBuilder.buildDMLog(pvParams);
                dmlog = dmlog + (ev.startsWith("@") ? ev : "@" + ev);
            } else {
                dmlog = DMLogBuilder.buildDMLog(dmch);
                dmlog = dmlog + (ev.startsWith("@") ? ev : "@" + ev);
            }
        }
        final String version = String.format("@log_version=%s@log_build=%s", JZAppConfig.getVersionName(), JZAppConfig.getVersionCode());
        // The result is dmch + "&" + dmlog + notification flag + version, with '@' separators
        // after the '&'. Push parameters are substituted only after this.
        ev = dmch + "&" + dmlog + (DeviceUtil.isOpenNotification() ? "@auz_notification=on" : "@auz_notification=off");
        ev = ev + version;
        DLog.d("logcollect", "ev:" + ev);
        return replacePushCommonEvParams(ev);
    }

    private static String replacePushCommonEvParams(String ev) {
        if (!TextUtils.isEmpty(ev) && ev.contains("@from=push") && !TextUtils.isEmpty(pushCommonEvParams.get())) {
            ev = ev.replace("@from=push", "");
            ev = ev + pushCommonEvParams.get();
        }
        return ev;
    }

    /**
     * An empty ev is ignored. The built string is both logged and passed to saveEvParams as the
     * current page's EV params.
     */
    public static void addEV(final String ev) {
        initLog();
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(ev)) {
                    String finalEV = buildEv(ev);
                    if (!TextUtils.isEmpty(finalEV)) {
                        addLog(finalEV);
                        referrerStack.saveEvParams(finalEV);
                    }
                }
            }
        });
    }

    /**
     * Builds against an explicit dmch instead of the stack: an ev containing "/rpo/" is used as
     * the log part, otherwise buildDMLog(dmch + ev) is. Push substitution happens before the
     * version is appended, and the notification flag is added only to the logged string, not to
     * the saved EV params.
     */
    public static void addEV(final String dmch, final String ev) {
        initLog();
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                String finalEV;
                if (ev.contains("/rpo/")) {
                    finalEV = ev;
                } else {
                    finalEV = DMLogBuilder.buildDMLog(dmch + ev);
                }
                String finalEv = DMCHBuilder.buildCommon(dmch)[0] + "&" + finalEV;
                if (!TextUtils.isEmpty(finalEv)) {
                    final String version = String.format("@log_version=%s@log_build=%s", JZAppConfig.getVersionName(), JZAppConfig.getVersionCode());
                    finalEv = replacePushCommonEvParams(finalEv);
                    finalEv = finalEv + version;
                    addLog(finalEv + (DeviceUtil.isOpenNotification() ? "@auz_notification=on" : "@auz_notification=off"));
                    referrerStack.saveEvParams(finalEv);
                    DLog.d("logcollect", "ev:" + finalEv);
                }
            }
        });
    }

    /**
     * Runs on the caller's thread and queues the entry in LogMgr's behavior log with "&time=" and
     * a yyyy-MM-dd HH:mm:ss timestamp. Unlike the post methods below, it does not call postLogNow.
     */
    public static void addLog(final String logData) {
        initLog();
        DLog.d("logcollect", "addLog:" + logData + "\r\n................................................");
        LogMgr.getInstance().addLog(LogType.BehaviorLog, logData + "&time=" + formatNow());
    }

    /**
     * Completes the log by its prefix: "dmch=" strings and "/rpo/" strings containing '&' go
     * through buildCommon and use element 0, and "dmalog=" is built after the current referrer.
     * Anything else is prefixed with the referrer plus '&', unless the stack holds "-". Posting
     * waits for an access token, then sends at once with time and version; an empty result is not
     * sent.
     */
    public static void postLog(final String log) {
        initLog();
        KCTaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                String finalLogData;
                if (log.startsWith("dmch=")) {
                    finalLogData = DMCHBuilder.buildCommon(log)[0];
                } else if (log.startsWith("dmalog=")) {
                    finalLogData = DMLogBuilder.buildDMLog(referrerStack.getCurrentReferrer() + "&" + log);
                } else if (log.startsWith("/rpo/") && log.contains("&")) {
                    finalLogData = DMCHBuilder.buildCommon(log)[0];
                } else {
                    String currentReferrer = referrerStack.getCurrentReferrer();
                    if (currentReferrer.equals("-")) {
                        finalLogData = log;
                    } else {
                        finalLogData = currentReferrer + "&" + log;
                    }
                }
                AccessTokenUtil.getAccessToken(new AccessTokenListener() {
                    @Override
                    public void onAccessTokenGot(String s) {
                        Log.d("logcollect", "post log now :" + finalLogData);
                        final String version = String.format("&log_version=%s&log_build=%s", JZAppConfig.getVersionName(), JZAppConfig.getVersionCode());
                        if (!TextUtils.isEmpty(finalLogData)) {
                            LogMgr.getInstance().postLogNow(LogType.BehaviorLog, finalLogData + "&time=" + formatNow() + version);
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends log as given, adding only time and version, with no executor hop and no referrer
     * prefix.
     */
    public static void postLogWithOutAutoBuild(final String log) {
        initLog();
        AccessTokenUtil.getAccessToken(new AccessTokenListener() {
            @Override
            public void onAccessTokenGot(String s) {
                Log.d("logcollect", "post log now :" + log);
                final String version = String.format("&log_version=%s&log_build=%s", JZAppConfig.getVersionName(), JZAppConfig.getVersionCode());
                if (!TextUtils.isEmpty(log)) {
                    LogMgr.getInstance().postLogNow(LogType.BehaviorLog, log + "&time=" + formatNow() + version);
                }
            }
        });
    }

    /**
     * Builds like postLog, but in the fallback case always prefixes the referrer, even "-". With
     * an activity, the built string becomes that activity's stack entry, popping first only if it
     * already added a PV, so later EVs attach to this push page. With null, the stack is left
     * alone.
     */
    public static void postLogWithPush(final String log, final NormalActivity normalActivity) {
        initLog();
        KCTaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                String logData;
                if (log.startsWith("dmch=")) {
                    logData = DMCHBuilder.buildCommon(log)[0];
                } else if (log.startsWith("dmalog=")) {
                    logData = DMLogBuilder.buildDMLog(referrerStack.getCurrentReferrer() + "&" + log);
                } else if (log.startsWith("/rpo/") && log.contains("&")) {
                    logData = DMCHBuilder.buildCommon(log)[0];
                } else {
                    logData = referrerStack.getCurrentReferrer() + "&" + log;
                }
                DLog.d("logcollect", "post log now :" + logData);
                if (normalActivity != null) {
                    if (normalActivity.isHasAddPV()) {
                        referrerStack.popReferrer();
                    }
                    referrerStack.pushReferrer(logData);
                    referrerStack.savePvParams(logData);
                }
                final String finalLogData = logData;
                AccessTokenUtil.getAccessToken(new AccessTokenListener() {
                    @Override
                    public void onAccessTokenGot(String s) {

                        final String version = String.format("&log_version=%s&log_build=%s", JZAppConfig.getVersionName(), JZAppConfig.getVersionCode());
                        if (!TextUtils.isEmpty(finalLogData)) {
                            LogMgr.getInstance().postLogNow(LogType.BehaviorLog, finalLogData + "&time=" + formatNow() + version);
                        }
                    }
                });
            }
        });
    }

    public static String getCurrentPageParam(String key) {
        return referrerStack.getCurrentPageParam(key);
    }

    public static String getPrePageParam(String key) {
        return referrerStack.getPrePageParam(key);
    }

    /**
     * Goes through the executor so the clear runs after any EV tasks already submitted.
     */
    public static void clearCurrentPageEvParams() {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                referrerStack.clearCurrentPageEvParams();
            }
        });
    }

    /**
     * Calls saveLogSync on the caller's thread, without the executor or a token wait.
     */
    public static void saveLog() {
        DLog.d("logcollect", "saveLog");
        LogMgr.getInstance().saveLogSync();
    }

    /**
     * Waits for an access token inside a KCTaskExecutor task, then calls flushLog and flushFileLog
     * in that order.
     */
    public static void flushLog() {
        DLog.d("logcollect", "flushLog");
        KCTaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                DeviceHelper.getAccessToken(JZApplication.getInstance(), new AccessTokenListener() {
                    @Override
                    public void onAccessTokenGot(String s) {
                        LogMgr.getInstance().flushLog();
                        LogMgr.getInstance().flushFileLog();
                    }
                });
            }
        });
    }

    public static void shutDown() {
        DLog.d("logcollect", "shutdown log collect");
        LogMgr.getInstance().shutDownLogCollector();
    }

    public static void onActivityCreate(NormalActivity normalActivity) {
    }

    /**
     * Push params are reset on every resume and set again only when this activity's intent has
     * from=push, so they do not carry over into an activity resumed without that extra.
     */
    public static void onActivityResume(NormalActivity normalActivity) {
        if (normalActivity != null) {
            pushCommonEvParams.set("");
            String from = normalActivity.getIntent().getStringExtra("from");
            if (!TextUtils.isEmpty(from) && from.equals("push")) {
                String jobId = normalActivity.getIntent().getStringExtra("job_id");
                String task_id = normalActivity.getIntent().getStringExtra("task_id");
                String business_date = normalActivity.getIntent().getStringExtra("business_date");
                String messageType = normalActivity.getIntent().getStringExtra("messageType");
                // Each intent extra passes through CommonData.emptyStringReturn before being
                // formatted into '@'-separated pairs; job_id is reported under the key post_id.
                String commonParam = String.format("@post_id=%s@task_id=%s@messageType=%s@business_date=%s@from=%s",
                        CommonData.emptyStringReturn(jobId), CommonData.emptyStringReturn(task_id), CommonData.emptyStringReturn(messageType), CommonData.emptyStringReturn(business_date), CommonData.emptyStringReturn(from));
                pushCommonEvParams.set(commonParam);
            }

            // Clearing is limited to activities that recorded a PV, i.e. those that own a stack
            // entry.
            if (normalActivity.isHasAddPV()) {
                clearCurrentPageEvParams();
                DLog.d("logcollect", "clearCurrentPageEvParams   " + normalActivity.toString());
            }
        }
    }

    public static void onActivityStop(NormalActivity normalActivity) {
    }

    /**
     * Pops only for activities that recorded a PV, matching the push made for them so the stack's
     * top returns to the previous page.
     */
    public static void onActivityFinish(NormalActivity normalActivity) {
        if (normalActivity != null) {
            if (normalActivity.isHasAddPV()) {
                referrerStack.popReferrer();
                DLog.d("logcollect", "pop referrer   " + normalActivity.toString());
            }
        }
    }

}
