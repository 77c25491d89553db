/*
 * Wraps android.util.Log behind one global DEBUG switch, which stays false until some code sets
 * it.
 */
package com.evlalor.rpo.utils;

import android.util.Log;

/**
 * 应用日志：d/i/v只在DEBUG时输出，e总是输出
 */
public class DLog {

    /**
     * Public and mutable, so any code can turn debug output on at runtime.
     */
    public static boolean DEBUG = false;

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (DEBUG) {
            Log.v(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Logs an empty message with the throwable so that its stack trace reaches the log.
     */
    public static void e(String tag, Throwable tr) {
        Log.e(tag, "", tr);
    }
}
