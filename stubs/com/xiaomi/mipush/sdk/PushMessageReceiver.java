// Stand-in for the Xiaomi push SDK (not served by any registry): base of the app's push receiver
// (declared in the manifest for MiPushClient.ACTION_RECEIVE_MESSAGE). It hands each broadcast that
// MiPushClient sends to the callback for its kind.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra(MiPushClient.EXTRA_MESSAGE);
        String kind = intent.getStringExtra(MiPushClient.EXTRA_KIND);
        if (message instanceof MiPushCommandMessage) {
            MiPushCommandMessage command = (MiPushCommandMessage) message;
            if (MiPushClient.COMMAND_REGISTER.equals(command.getCommand())) {
                onReceiveRegisterResult(context, command);
            }
            onCommandResult(context, command);
        } else if (MiPushClient.MESSAGE_ARRIVED.equals(kind)) {
            onNotificationMessageArrived(context, (MiPushMessage) message);
        } else if (MiPushClient.MESSAGE_CLICKED.equals(kind)) {
            onNotificationMessageClicked(context, (MiPushMessage) message);
        } else if (MiPushClient.MESSAGE_PASS_THROUGH.equals(kind)) {
            onReceivePassThroughMessage(context, (MiPushMessage) message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
