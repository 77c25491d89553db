/*
 * Handles push SDK callbacks. Pass-through messages and clicked notifications are handed to
 * NotificationMgr. Clicks, and arrived messages of type 2, are logged as analytics events. A
 * successful register command saves the registration id in shared preferences and broadcasts
 * MI_PUSH_REGISTER_RESULT. MiPushCollectController.bindXiaoMiPush later reads that saved id
 * through getRegId. Both addEvent overloads wait for an access token, then post one log line. It
 * holds the job id and task id from the message's urd, plus the device token, user id, selected
 * city, message id and whether notifications are enabled.
 */
package com.evlalor.rpo.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evlalor.framework.devicefactory.DeviceHelper;
import com.evlalor.framework.devicefactory.devicecontext.AccessTokenListener;
import com.evlalor.rpo.JZAppConfig;
import com.evlalor.rpo.R;
import com.evlalor.rpo.activity.tab.MainTabActivity;
import com.evlalor.rpo.data.ucenter.UCenterDataManger;
import com.evlalor.rpo.db.city.CityManager;
import com.evlalor.rpo.domain.City;
import com.evlalor.rpo.domain.NotificationMsg;
import com.evlalor.rpo.logcollect.LogHelper;
import com.evlalor.rpo.logcollect.logdata.dmlog.DMLogBuilder;
import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.DeviceUtil;
import com.evlalor.rpo.utils.NotificationMgr;
import com.google.gson.Gson;
import com.cyvarex.kernet.uri.KCURI;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class XiaoMiPushReceiver extends PushMessageReceiver {

    /**
     * Set only when a register command succeeds.
     */
    private String mRegId;
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mAccount;
    private String mAlias;
    private String mTopic;
    private String mStartTime;
    private String mEndTime;
    private MiPushCollectController pushCollectController;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {

        DLog.v("XiaoMiPush", "onReceivePassThroughMessage is called. " + message.toString());

        String log = context.getString(R.string.recv_passthrough_message, message.getContent());
        // Pass-through messages are only turned into a notification; no event is logged for them.
        NotificationMgr.getInstance().buildNotification(message);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // A click also goes through NotificationMgr before the "push_click" event is logged.
        NotificationMgr.getInstance().buildNotification(message);
        addEvent(message);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        DLog.v("XiaoMiPush", "onNotificationMessageArrived is called. " + message.toString());
        Gson gson = new Gson();
        // Gson returns null for empty content, and the null check below then skips the message.
        NotificationMsg msg = gson.fromJson(message.getContent(),NotificationMsg.class);
        if (msg != null) {
            // Only message_type 2 counts as unread and is logged; other types are logged to DLog
            // and dropped.
            if (msg.message_type != 2) {
                DLog.d("XiaoMiPush","Message type " + msg.message_type + " is not supported currently.");
            } else {
                // The unread count is kept under the type key "2"; the broadcast that follows lets
                // listeners refresh their unread badge.
                UCenterDataManger.getInstance().addNotReadCount("" + msg.message_type);
                context.sendBroadcast(new Intent("com.evlalor.action.unread.UPDATE_RED_DOT_COUNT"));
                addEvent(msg);
            }

        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {

    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        DLog.v("XiaoMiPush", "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first command argument holds the registration id; it is null when there are no
        // arguments.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // Result code 0 means success; on failure nothing is saved and no broadcast is sent.
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
                String log = context.getString(R.string.register_success);
                saveRegId(mRegId);
                // The broadcast comes after saveRegId, which commits synchronously, so a receiver
                // calling getRegId sees the new id.
                context.sendBroadcast(new Intent("com.evlalor.action.MI_PUSH_REGISTER_RESULT"));
            } else {
                String log = context.getString(R.string.register_fail);
            }
        } else {
            message.getReason();
        }
    }

    /**
     * Uses the device's default locale and time zone and leaves out the year, for example "03-07
     * 13:05:09".
     */
    @SuppressLint("SimpleDateFormat")
    public static String getSimpleDate() {
        // "HH" is a 24-hour field. For example, 13:05:09 formats as "13:05:09" and 01:05:09 as
        // "01:05:09".
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
        return format.format(new Date());
    }

    /**
     * Stays false until a successful register result has saved a non-empty id.
     */
    public static boolean hasRegister() {
        return !TextUtils.isEmpty(getRegId());
    }

    public static void saveRegId(String regId) {
        // saveRegId and getRegId share the "jianZhi" preferences file (mode 0, private) and the
        // key MIPUSH_REGID.
        SharedPreferences sp = JZAppConfig.getAppContext().getSharedPreferences("jianZhi", 0);
        // commit() writes synchronously, unlike apply().
        sp.edit().putString("MIPUSH_REGID", regId).commit();
    }

    public static String getRegId() {
        SharedPreferences spr = JZAppConfig.getAppContext().getSharedPreferences("jianZhi", 0);
        // Defaults to "", so hasRegister returns false and requestCollectPushRegId returns early
        // until an id is saved.
        return spr.getString("MIPUSH_REGID",  "");
    }

    /**
     * Logs an arrival as a "receive" event for an already parsed message, and is called from
     * onNotificationMessageArrived.
     */
    public static void addEvent(final NotificationMsg notificationMsg) {
        DeviceHelper.getAccessToken(JZAppConfig.getAppContext(), new AccessTokenListener() {
            @Override
            public void onAccessTokenGot(String accessToken) {
                try {

                    // If urd cannot be parsed, the URISyntaxException is caught below and no event
                    // is posted.
                    KCURI kcuri = KCURI.parse(notificationMsg.urd);
                    String postId = kcuri.getQueryParameter("job_id");
                    String taskId = kcuri.getQueryParameter("task_id");
                    // A missing or empty task_id is logged as "-".
                    if (TextUtils.isEmpty(taskId)) {
                        taskId = "-";
                    }
                    String message_type = "" + notificationMsg.message_type;
                    String uuid = DeviceHelper.getDeviceToken(JZAppConfig.getAppContext());
                    String userID = UCenterDataManger.getInstance().getUserId();
                    City city = CityManager.getSelectedCity();
                    // When no city is selected, the city id is an empty string.
                    String cityId = city == null ? "" : "" + city.id;
                    String messageID = "" + notificationMsg.message_id;
                    // The LogHelper check-file-log flag is set to whether MainTabActivity has been
                    // created before this event is posted.
                    if (!MainTabActivity.isCreated()) {
                        LogHelper.setCheckFileLog(false);
                    } else {
                        LogHelper.setCheckFileLog(true);
                    }
                    // This event is "receive" with a final argument of 2; the click overload sends
                    // "push_click" with 1.
                    String log =DMLogBuilder.event("/rpo/notification",
                            "push", "receive",
                            postId, messageID, uuid, userID, cityId,
                            message_type, notificationMsg.business_date, 2);
                    log = DMLogBuilder.buildDMLog(log);
                    // The built log gets suffixes appended, for example
                    // "...@task_id=-@auz_notification=off" when there is no task_id and
                    // notifications are disabled.
                    String isAuz = DeviceUtil.isOpenNotification() ? "@auz_notification=on" : "@auz_notification=off";
                    LogHelper.postLogWithOutAutoBuild(log + "@task_id=" + taskId + isAuz);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Logs a click as a "push_click" event; it parses the message content itself and logs nothing
     * when parsing yields null.
     */
    public static void addEvent(final MiPushMessage message) {
        Gson gson = new Gson();
        final NotificationMsg notificationMsg = gson.fromJson(message.getContent(),NotificationMsg.class);
        // empty content yields no message to log
        if (notificationMsg == null) {
            return;
        }
        DeviceHelper.getAccessToken(JZAppConfig.getAppContext(), new AccessTokenListener() {
            @Override
            public void onAccessTokenGot(String accessToken) {
                try {

                    KCURI kcuri = KCURI.parse(notificationMsg.urd);
                    String postId = kcuri.getQueryParameter("job_id");
                    String taskId = kcuri.getQueryParameter("task_id");
                    if (TextUtils.isEmpty(taskId)) {
                        taskId = "-";
                    }
                    String message_type = "" + notificationMsg.message_type;
                    if (TextUtils.isEmpty(message_type)) {
                        message_type = "" + notificationMsg.message_type;
                    }
                    String uuid = DeviceHelper.getDeviceToken(JZAppConfig.getAppContext());
                    String userID = UCenterDataManger.getInstance().getUserId();
                    City city = CityManager.getSelectedCity();
                    String cityId = city == null ? "" : "" + city.id;
                    String messageID = "";
                    // A null or empty message_id is logged as an empty string.
                    if (TextUtils.isEmpty(notificationMsg.message_id)) {
                        messageID = "";
                    } else {
                        messageID = notificationMsg.message_id;
                    }
                    String log =DMLogBuilder.event("/rpo/notification",
                            "push", "push_click",
                            postId, messageID, uuid, userID, cityId,
                            message_type, notificationMsg.business_date, 1);
                    log = DMLogBuilder.buildDMLog(log);
                    // Here the check-file-log flag is set after buildDMLog, while the arrival
                    // overload sets it before building.
                    if (!MainTabActivity.isCreated()) {
                        LogHelper.setCheckFileLog(false);
                    } else {
                        LogHelper.setCheckFileLog(true);
                    }

                    // Uses the same "@task_id=...@auz_notification=on|off" suffix format as the
                    // arrival event.
                    String isAuz = DeviceUtil.isOpenNotification() ? "@auz_notification=on" : "@auz_notification=off";
                    LogHelper.postLogWithOutAutoBuild(log + "@task_id=" + taskId + isAuz);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
