// Stand-in for the TalkingData analytics SDK (not served by any registry): records each page, event
// and error as one line of the file tcagent_events.log in the app's files dir; it never throws.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;

public class TCAgent {
    private static final String TAG = "TCAgent";
    private static final String FILE_NAME = "tcagent_events.log";

    public static void init(Context context) {
        ab.mContext = context.getApplicationContext();
        record(context, "init");
    }

    public static void onPageStart(Context context, String pageName) {
        record(context, "pageStart\t" + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        record(context, "pageEnd\t" + pageName);
    }

    public static void onResume(Activity activity) {
        record(activity, "resume\t" + activity.getClass().getName());
    }

    public static void onPause(Activity activity) {
        record(activity, "pause\t" + activity.getClass().getName());
    }

    public static void onEvent(Context context, String eventId) {
        record(context, "event\t" + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record(context, "event\t" + eventId + "\t" + label);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, ?> params) {
        record(context, "event\t" + eventId + "\t" + label + "\t" + params);
    }

    public static void onError(Context context, Throwable error) {
        record(context, "error\t" + error);
    }

    /**
     * TalkingData's own SDK sends these records to its analytics service, while this stub only
     * appends them to a local file, which it opens again for every line.
     */
    private static synchronized void record(Context context, String line) {
        try {
            FileWriter writer = new FileWriter(new File(context.getFilesDir(), FILE_NAME), true);
            writer.write(System.currentTimeMillis() + "\t" + line.replace('\n', ' ') + "\n");
            writer.close();
        } catch (Exception e) {
            Log.w(TAG, "record failed: " + line, e);
        }
    }
}
