/*
 * Adds a no-argument shortcut over the framework's NetworkUtil that passes the application
 * instance as the context.
 */
package com.evlalor.rpo.utils;

import com.evlalor.rpo.JZApplication;

/**
 * 网络状态，isNetworkAvailable/isWIFIAvailable/getNetworkType同框架的NetworkUtil
 */
public class NetworkUtil extends com.evlalor.framework.utils.NetworkUtil {

    /**
     * 当前网络类型，用于Info头的nettype
     */
    public static String getCurrentNetworkType() {
        return getNetworkType(JZApplication.getInstance());
    }
}
