/*
 * Reads the active connection from ConnectivityManager and maps it to the string network types
 * shared with the JS clientInfo API; the Wi-Fi check reuses that mapping.
 */
package com.evlalor.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import com.evlalor.framework.kerkeeapi.KCApiClientInfo;

public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as unavailable.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isWIFIAvailable(Context context) {
        return KCApiClientInfo.NETWORKTYPE_WIFI.equals(getNetworkType(context));
    }

    /**
     * 网络类型，取值同JS clientInfo.getNetworkType：invalid、wap、2g、3g、wifi
     */
    public static String getNetworkType(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Checked in order: no connection, then Wi-Fi, then mobile; any other transport, such as
        // Ethernet, falls through to invalid.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return KCApiClientInfo.NETWORKTYPE_INVALID;
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return KCApiClientInfo.NETWORKTYPE_WIFI;
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            // A mobile link with a system proxy host set is reported as wap before speed is
            // considered.
            if (!TextUtils.isEmpty(Proxy.getDefaultHost())) {
                return KCApiClientInfo.NETWORKTYPE_WAP;
            }
            // Otherwise KCApiClientInfo.isFastMobileNetwork decides between 3g and 2g.
            return KCApiClientInfo.isFastMobileNetwork(context) ? KCApiClientInfo.NETWORKTYPE_3G : KCApiClientInfo.NETWORKTYPE_2G;
        }
        return KCApiClientInfo.NETWORKTYPE_INVALID;
    }
}
