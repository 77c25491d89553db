// Stand-in for the Xiaomi push SDK (not served by any registry). registerPush gives this install a
// reg id (generated once and kept) and hands it to the app's PushMessageReceiver as the push service
// would; deliverMessage hands a pushed message to that receiver, so a test or debug tool can drive it.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

public class MiPushClient {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String COMMAND_REGISTER = "register";
    /** Kinds of pushed message for deliverMessage. */
    public static final String MESSAGE_PASS_THROUGH = "pass_through";
    public static final String MESSAGE_ARRIVED = "arrived";
    public static final String MESSAGE_CLICKED = "clicked";

    static final String EXTRA_KIND = "mipush_kind";
    static final String EXTRA_MESSAGE = "mipush_message";

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences sp = context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
        String regId = sp.getString("reg_id_" + appId, null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("reg_id_" + appId, regId).commit();
        }
        Logger.log("register " + appId + ": " + regId);
        ArrayList<String> arguments = new ArrayList<String>();
        arguments.add(regId);
        send(context, COMMAND_REGISTER, new MiPushCommandMessage(COMMAND_REGISTER, arguments, 0, null));
    }

    /**
     * Delivers a pushed message whose content is the given JSON, as one of MESSAGE_PASS_THROUGH,
     * MESSAGE_ARRIVED or MESSAGE_CLICKED.
     */
    public static void deliverMessage(Context context, String kind, String content) {
        send(context, kind, new MiPushMessage(content));
    }

    private static void send(Context context, String kind, Serializable message) {
        Intent query = new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(query, 0)) {
            Intent intent = new Intent(query);
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            intent.putExtra(EXTRA_KIND, kind);
            intent.putExtra(EXTRA_MESSAGE, message);
            context.sendBroadcast(intent);
        }
    }
}
