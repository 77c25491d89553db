/*
 * Keeps one KCRequestQueue, built by KerNet, in a static field; getRequestQueue returns null until
 * init has run.
 */
package com.evlalor.rpo.utils;

import android.content.Context;

import com.cyvarex.kernet.KerNet;
import com.cyvarex.kernet.http.KCRequestQueue;

/**
 * 应用共用的请求队列，在Application.onCreate里init
 */
public class MyVolley {

    private static KCRequestQueue mRequestQueue;

    public static void init(Context context) {
        mRequestQueue = KerNet.newRequestQueue(context);
    }

    public static KCRequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
