/*
 * Forwards analytics events to TCAgent.onEvent, each time with the context from
 * JZAppConfig.getAppContext(). The varargs overload first turns alternating key,value strings into
 * an attribute map, then hands it to the map overload.
 */
package com.evlalor.rpo.utils.event;

import android.text.TextUtils;

import com.evlalor.rpo.JZAppConfig;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

public class EventManager {

    public static void event(String eventId) {
            TCAgent.onEvent(JZAppConfig.getAppContext(), eventId);
    }

    public static void event(String eventId, String label) {
            TCAgent.onEvent(JZAppConfig.getAppContext(), eventId, label);

    }

    public static void event(String eventId, String label, Map<String, String> attributes) {
            TCAgent.onEvent(JZAppConfig.getAppContext(), eventId, label, attributes);
    }

    /**
     * key1,value1,key2,value2 ...
     */
    public static void event(String eventId, String label, String... params) {
        // Drops the event without sending on an empty id or label, null params, no params or an
        // odd count; for example ("k1","v1","k2") has length 3, so nothing is sent.
        if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(label) || params == null) {
            return;
        }
        int length = params.length;
        if (length <= 0 || length % 2 != 0) {
            return;
        }
        int size = length / 2;
        Map<String, String> attributes = new HashMap<>();
        for (int i = 0; i < size; i++) {
            // Pair i uses params[2i] as the key and params[2i+1] as the value; a repeated key
            // keeps the later value, because HashMap.put replaces it.
            attributes.put(params[2 * i], params[2 * i + 1]);
        }

        event(eventId, label, attributes);
    }
}
