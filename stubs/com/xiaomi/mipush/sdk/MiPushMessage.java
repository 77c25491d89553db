// Stand-in for the Xiaomi push SDK (not served by any registry): a push message as delivered to the
// app's PushMessageReceiver; its content is the JSON the sender pushed.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private final String content;

    MiPushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + "}";
    }
}
