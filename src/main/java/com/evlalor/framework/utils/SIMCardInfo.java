/*
 * Thin wrappers that read the line number and the SIM operator name from the TelephonyManager of
 * the application context.
 */
package com.evlalor.framework.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.evlalor.framework.FrameWorkEnv;

public class SIMCardInfo {

    private static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) FrameWorkEnv.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 本机号码，SIM卡未存号码时为null或空
     */
    public static String getNativePhoneNumber() {
        // Reading the number needs phone permission; without it the platform throws
        // SecurityException.
        return getTelephonyManager().getLine1Number();
    }

    /**
     * 运营商名称
     */
    public static String getProvidersName() {
        return getTelephonyManager().getSimOperatorName();
    }
}
