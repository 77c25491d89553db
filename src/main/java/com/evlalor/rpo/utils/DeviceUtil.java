/*
 * Static helpers that read device and environment facts from Android system services, Build fields
 * and /proc files, and return them as strings, numbers or small info objects. Most methods stand
 * alone. Some take a Context, while others get one through JZAppConfig.getAppContext() or
 * JZApplication.getInstance(), so they depend on that application state being available. Many
 * readers catch exceptions, pass them to DLog.e and fall back to an empty string, null, false or
 * an empty list, so callers should check for those values rather than expect exceptions. The app
 * and service list methods share one pipeline: ask a system service for packages, look each up in
 * PackageManager, fill an APPInfo or ServiceInfo with label, version and per-uid traffic counters,
 * and collect the results in a new list. getClientIP chooses between the Wi-Fi path and the
 * interface-scan path using NetworkUtil.
 */
package com.evlalor.rpo.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evlalor.framework.utils.NetworkUtil;
import com.evlalor.rpo.JZAppConfig;
import com.evlalor.rpo.JZApplication;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

/**
 * 设备信息，应用安装列表，服务列表，uid dataPackageName等信息。
 */

public class DeviceUtil {
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    private static final String TAG = "DeviceUtil";

    /**
     * Private constructor so the class holds only static helpers and cannot be instantiated from
     * outside.
     */
    private DeviceUtil() {
    }

    /**
     * 获取设备型号
     *
     * @return
     */
    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * Reads the notification switch for this app only, using the context from JZAppConfig, so it
     * reports whether the user has blocked this app's notifications rather than any system-wide
     * setting.
     */
    public static boolean isOpenNotification() {
        Context context = JZAppConfig.getAppContext();
        NotificationManagerCompat isNotificationEnabled = NotificationManagerCompat.from(context);
        return isNotificationEnabled.areNotificationsEnabled();
    }


    /**
     * 是否打开GPS
     *
     * @return
     */
    public static boolean isOpenGPS() {
        // Returns true when either the GPS or the network location provider is enabled, so a
        // device with only network location on still counts as open; a null context or any
        // exception from the location service yields false.
        Context context = JZAppConfig.getAppContext();
        if (context != null) {
            try {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                // 读取GPS状态
                boolean isOpenGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                // 读取NetWork状态
                boolean isOpenNetworkLocation = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                if (isOpenGPS || isOpenNetworkLocation) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                DLog.e(TAG, e);
            }
        }
        return false;
    }

    /**
     * 打开GPS设置界面
     */
    public static void openGPSSetting(Context context) {
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context passed in should be an Activity;
        // starting an activity from a non-Activity context requires that flag. A null context is
        // ignored silently.
        if (context != null) {
            Intent gpsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            context.startActivity(gpsIntent);
        }
    }

    /**
     * 打开app高级设置界面
     */
    public static void openAppDetailSetting(Context context) {
        if (context != null) {
            Intent gpsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Builds a "package:<this app's package name>" URI so the details screen opens for
            // this app instead of the app list.
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            gpsIntent.setData(uri);
            context.startActivity(gpsIntent);
        }
    }

    public static String getImsi() {
        // Not wrapped in try/catch, unlike getDeviceImei: without the phone-state permission
        // getSubscriberId throws a SecurityException straight to the caller, and it returns null
        // when no subscriber id is available.
        TelephonyManager mTelephonyMgr = (TelephonyManager) JZApplication.getInstance()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = mTelephonyMgr.getSubscriberId();
        return imsi;
    }

    /**
     * 获取窗口大小
     *
     * @param context
     * @return
     */
    public static Point getWindowSize(Context context) {
        Point p = new Point();
        // Width and height come from the default display of the window service, in pixels.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        p.x = wm.getDefaultDisplay().getWidth();
        p.y = wm.getDefaultDisplay().getHeight();
        return p;
    }

    /**
     * 获取cpu的型号
     *
     * @return cpu型号
     */
    public static String getCpuName() {
        try {
            // Reads only the first line of /proc/cpuinfo and splits it at the first colon followed
            // by whitespace, returning the text after it; a first line "Processor : ARMv7 rev 1"
            // gives "ARMv7 rev 1". IO failures are logged and return null.
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String[] array = br.readLine().split(":\\s+", 2);
            fr.close();
            return array[1];
        } catch (FileNotFoundException e) {
            DLog.e("Device", e);
        } catch (IOException e) {
            DLog.e("Device", e);
        }
        return null;
    }

    /**
     * 获取设备Id
     *
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        // Prefers the IMEI and falls back to ANDROID_ID only when the IMEI is empty; both helpers
        // return "" instead of null, so the result is "" when neither is available.
        String deviceId = getDeviceImei(context);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getDeviceAndroidId(context);
        }
        return deviceId;
    }

    public static String getUUID() {
        // A random version-4 UUID, new on every call, so it does not identify the device across
        // calls.
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    /**
     * 获取设备唯一码，如果产品已经获取了deviceId，可不在调用此方法
     *
     * @param context
     * @return
     */
    public static String getDeviceImei(Context context) {
        String imei = "";
        try {
            // getDeviceId throws a SecurityException without the phone-state permission; the catch
            // below leaves the initial "" as the result.
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                imei = manager.getDeviceId();
            }
            // Normalizes a null IMEI to "" so getDeviceId can test it with TextUtils.isEmpty and
            // callers never see null.
            imei = TextUtils.isEmpty(imei) ? ("") : (imei);
        } catch (Exception e) {
            DLog.e(TAG, e);
        }
        return imei;
    }

    /**
     * 由于android手机的设备没有imei，那么我们尝试获取androidid，当获取不到imei时候，用这个字段来唯一标识设备
     *
     * @param context
     * @return
     */
    public static String getDeviceAndroidId(Context context) {
        String address = null;
        try {
            // Any failure reading the secure setting, as well as a null result, ends in "" through
            // the check below.
            address = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            DLog.e(TAG, e);
        }
        if (TextUtils.isEmpty(address)) {
            address = "";
        }
        return address;
    }

    /**
     * 获取设备蓝牙地址
     *
     * @return
     */
    public static String getDeviceBlueToothAddress() {
        String address = null;
        try {
            // getDefaultAdapter returns null on devices without Bluetooth; the resulting
            // NullPointerException is caught and the method returns "".
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            address = adapter.getAddress();
        } catch (Exception e) {
            DLog.e(TAG, e);
        }
        if (TextUtils.isEmpty(address)) {
            address = "";
        }
        return address;
    }

    /**
     * 获取设备唯一码，如果产品已经获取了deviceId，可不在调用此方法
     *
     * @return
     */
    public static String getPseudoUniqueID() {
        // Builds a 15-character string: the fixed prefix "35" followed by 13 digits, each the
        // length of one Build field modulo 10. A BRAND of "google" (6 characters) contributes the
        // digit 6, and a 12-character MODEL contributes 2. Devices whose 13 fields have the same
        // lengths modulo 10 get the same string.
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10)
                + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10)
                + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10)
                + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10)
                + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
        return m_szDevIDShort;
    }

    /**
     * 获取 mac 地址
     *
     * @param context
     * @return
     */
    public static String getDeviceMACAddress(Context context) {
        String address = "";
        try {
            // Any exception, including a null WifiManager or connection info, leaves address as
            // ""; if getMacAddress itself returns null, null is returned, unlike getMacAddress
            // below, which maps null to "".
            WifiManager wm = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            address = wm.getConnectionInfo().getMacAddress();
        } catch (Exception e) {//大部分手机可以获取到，但部分手机可能无法获取，防止出错，强制捕获
            DLog.e("common", e);
        }
        return address;
    }

    /**
     * 获取当前手机号码
     *
     * @return
     */
    public static String getPhoneNumber(Context context) {
        // No try/catch: a missing permission surfaces as an exception to the caller, and
        // getLine1Number returns null or "" when the number is not available.
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getLine1Number(); // 手机号码;
    }

    public static String getManufacturerInfo() {
        return android.os.Build.MANUFACTURER;
    }

    public static String getOSVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 检查系统版本号（去掉点后）是否高于2.1
     *
     * @return
     */
    public static boolean isCheckSystemVersion() {
        // Strips the dots from RELEASE and compares the first two digits with 21, or a lone digit
        // with 2. "4.4.2" becomes "442", then "44", and 44 > 21 gives true; "2.3.6" gives 23 and
        // true; "2.1" gives 21 and false; "5" has one digit and 5 > 2 gives true. A non-numeric
        // prefix leaves version at 0 and returns false.
        boolean isValue = false;
        String systemVersion = android.os.Build.VERSION.RELEASE;
        if (systemVersion != "" && systemVersion.length() != 0) {
            systemVersion = systemVersion.replace(".", "");
            if (systemVersion.length() == 1) {
                try {
                    if (Integer.parseInt(systemVersion) > 2)
                        isValue = true;
                } catch (NumberFormatException e) {
                    DLog.e(TAG, e);
                }
            } else {
                systemVersion = systemVersion.substring(0, 2);
                int version = 0;
                try {
                    version = Integer.valueOf(systemVersion);
                } catch (NumberFormatException e) {
                    DLog.e(TAG, e);
                }
                if (version > 21)
                    isValue = true;
            }
        }
        return isValue;
    }

    public static String getUA(Context context) {
        // Creates a throwaway WebView only to read its default user-agent string; WebView must be
        // created on the UI thread, so call this from the main thread.
        WebView webview = new WebView(context);
        webview.layout(0, 0, 0, 0);
        WebSettings settings = webview.getSettings();
        return settings.getUserAgentString();

    }

    /**
     * 获取当前可用内存，返回数据以千字节为单位。
     *
     * @param context 可传入应用程序上下文。
     * @return 当前可用内存。
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // availMem is in bytes; dividing by 1024 gives kilobytes, so 2,147,483,648 bytes becomes
        // 2,097,152. Integer division drops any remainder below 1 KB.
        return memoryInfo.availMem / 1024;
    }

    /**
     * 获得系统总内存
     *
     * @return
     */
    public static String getTotalMemory() {
        String memInfoPath = "/proc/meminfo";
        String totalMemory = "";
        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            // Only the first line of /proc/meminfo is read, normally the MemTotal entry.
            String text = bufferedReader.readLine();
            // Splitting "MemTotal:  3809036 kB" on whitespace gives ["MemTotal:", "3809036",
            // "kB"]; every token after the first is appended with no separator, so the result is
            // "3809036kB". On IO failure "" is returned.
            String[] tokens = text.split("\\s+");
            if (tokens.length > 0) {
                for (int i = 0; i < tokens.length; i++) {
                    if (i != 0)
                        totalMemory += tokens[i];
                }
            }
            bufferedReader.close();
            fileReader.close();
        } catch (IOException e) {
            DLog.e(TAG, e);
        }
        return totalMemory;
    }

    /**
     * 返回剩余内存的字符串
     *
     * @return
     */
    public static String getAvailMemory() {// 获取android当前可用内存大小

        // Unlike getAvailableMemory, this returns a human-readable string with a unit suffix
        // produced by Formatter.formatFileSize, and takes its context from JZAppConfig rather than
        // a parameter.
        ActivityManager am = (ActivityManager) JZAppConfig.getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // mi.availMem; 当前系统的可用内存
        return Formatter.formatFileSize(JZAppConfig.getAppContext(),
                mi.availMem);// 将获取的内存大小规格化
    }

    /**
     * 获取当前设备 mac 地址
     *
     * @param context
     * @return
     */
    public static String getMacAddress(Context context) {
        // Every null along the way, whether no WifiManager, no connection info or a null MAC, ends
        // in "", so this method never returns null.
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = null;
        if (wifi != null)
            info = wifi.getConnectionInfo();
        String macAddress = "";
        if (null != info) {
            if (info.getMacAddress() == null) {
                macAddress = "";
            } else {
                macAddress = info.getMacAddress();
            }
            macAddress = TextUtils.isEmpty(macAddress) ? ("") : (macAddress);
        }
        return macAddress;
    }

    /**
     * 获取当前wifi名称
     *
     * @param context
     * @return
     */
    public static String getWifiName(Context context) {

        // getSSID commonly returns the network name wrapped in double quotes; null is returned
        // when the Wi-Fi service or connection info is missing.
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = null;
        if (wifi != null)
            info = wifi.getConnectionInfo();
        if (null != info) {
            return info.getSSID();
        }
        return null;
    }

    /**
     * 获取基站信息
     *
     * @return
     */
    public static int[] getBaseStationInfor(Context context) {

        // Returns null when no cell location is available or any exception occurs, such as a
        // missing location permission; for a location that is neither GSM nor CDMA the array comes
        // back as {0, 0}.
        int base_station[] = null;
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) context.
                    getSystemService(Context.TELEPHONY_SERVICE);

            CellLocation location = mTelephonyManager.getCellLocation();

            if (location != null) {
                base_station = new int[2];

                if (location instanceof GsmCellLocation) {
                    GsmCellLocation gsmCellLocation = (GsmCellLocation) location;
                    //如果手机信号接收不好时mLac为-1
                    base_station[0] = gsmCellLocation.getCid();
                    base_station[1] = gsmCellLocation.getLac();
                } else if (location instanceof CdmaCellLocation) {
                    CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) location;
                    // For CDMA the pair is base station id and network id, so indexes 0 and 1
                    // carry different values depending on the network type.
                    base_station[0] = cdmaCellLocation.getBaseStationId();
                    base_station[1] = cdmaCellLocation.getNetworkId();
                }
            }

        } catch (Exception e) {
            DLog.e(TAG, e);
        }
        return base_station;
    }

    /**
     * 已安装应用列表，uid dataPackageName等信息
     *
     * @return
     */
    public static ArrayList<APPInfo> installedApp() {
        // Passes false, so packages whose versionName is null are left out.
        return getInstalledApps(false);
    }

    /**
     * 获取最近使用的app
     *
     * @return
     */
    public static ArrayList<APPInfo> getRecentApp() {
        // Below API 21 recent tasks come from ActivityManager; from 21 on the usage-stats service
        // is used, which returns data only after the user has granted usage access to the app.
        if (Build.VERSION.SDK_INT < 21)
            return getRecentAppLower21();
        else
            return getRecentAppBigger21();
    }

    /**
     * 获取运行中的services
     *
     * @return
     */
    public static ArrayList<ServiceInfo> getRunningService() {
        return getRunningServiceInfo();
    }

    /**
     * Converts the int from WifiInfo.getIpAddress, whose lowest byte is the first octet:
     * 0x0100A8C0 yields 192.168.0.1. Masking with 0xFF after each shift keeps every octet in 0–255
     * even though the arithmetic shift fills with sign bits.
     */
    private static String intToIp(int i) {

        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    /**
     * 获取客户端ip
     *
     * @return
     */
    public static String getClientIP() {
        String ip;
        // Uses the Wi-Fi address whenever NetworkUtil reports Wi-Fi available, otherwise scans the
        // interfaces; the scan returns null on failure while the Wi-Fi path returns "".
        if (NetworkUtil.isWIFIAvailable(JZApplication.getInstance()))
            ip = getWifiIP();
        else
            ip = getMobileIpAddress();
        return ip;
    }

    /**
     * 获取wifiip
     *
     * @return
     */
    public static String getWifiIP() {
        String ip;
        try {
            WifiManager wifiManager = (WifiManager) JZApplication.getInstance().getApplicationContext().
                    getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            ip = intToIp(ipAddress);
        } catch (Exception e) {
            DLog.e(TAG, e);
            ip = "";
        }
        return ip;
    }

    /**
     * 获取移动网络ip
     *
     * @return
     */
    public static String getMobileIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in enumeration order across all
            // interfaces, not specifically a cellular one; IPv6 addresses are skipped, and null
            // means none was found or enumeration failed.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en
                        .nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr
                            .nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            DLog.e("WifiPreference IpAddress", ex);
        } catch (Exception e) {
            DLog.e(TAG, e);
        }
        return null;
    }

    /**
     * Common fields filled by the list builders below; upBytes and downBytes come from the
     * TrafficStats per-uid transmit and receive counters, so packages that share a uid report the
     * same numbers.
     */
    public static class BaseInfo {

        public String packageName;
        public String versionName;
        public int versionCode;
        public long upBytes;
        public long downBytes;

        @Override
        public String toString() {
            return "BaseInfo{" +
                    "packageName='" + packageName + '\'' +
                    ", versionName='" + versionName + '\'' +
                    ", versionCode=" + versionCode +
                    ", upBytes=" + upBytes +
                    ", downBytes=" + downBytes +
                    '}';
        }

    }

    public static class APPInfo extends BaseInfo {
        /**
         * Holds the label that PackageManager loads for the package.
         */
        public String appName;

        @Override
        public String toString() {
            return "AppPInfo{" +
                    "appName='" + appName + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", versionName='" + versionName + '\'' +
                    ", versionCode=" + versionCode +
                    ", upBytes=" + upBytes +
                    ", downBytes=" + downBytes +
                    '}';
        }
    }

    public static class ServiceInfo extends BaseInfo {

        /**
         * Holds the owning application's label, not the service class name, so all services of one
         * app share this value.
         */
        public String serviceName;

        @Override
        public String toString() {
            return "ServiceInfo{" +
                    "serviceName='" + serviceName + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", versionName='" + versionName + '\'' +
                    ", versionCode=" + versionCode +
                    ", upBytes=" + upBytes +
                    ", downBytes=" + downBytes +
                    '}';
        }

    }

    /**
     * 5.0及以上通过UsageStatsManager获取最近一天使用的app
     *
     * @return
     */
    @TargetApi(21)
    private static ArrayList<APPInfo> getRecentAppBigger21() {
        // Always returns a list, never null; the inner version check guards direct calls as well
        // as the one from getRecentApp.
        ArrayList<APPInfo> res = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                UsageStatsManager mUsageStatsManager = (UsageStatsManager) JZApplication.getInstance()
                        .getSystemService(Context.USAGE_STATS_SERVICE);
                if (mUsageStatsManager != null) {
                    long time = System.currentTimeMillis();
                    // The window is 1000*60*60*24 = 86,400,000 ms, the last 24 hours ending now.
                    List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, time -
                            1000 * 60 * 60 * 24, time);

                    if (stats != null) {
                        PackageManager pm = JZApplication.getInstance().getPackageManager();
                        PackageInfo appInfo;
                        // No de-duplication: a package with several UsageStats entries in the
                        // window is added once per entry.
                        for (UsageStats usageStats : stats) {
                            // An uninstalled package throws here and is skipped.
                            try {
                                appInfo = pm.getPackageInfo(usageStats.getPackageName(), PackageManager.GET_META_DATA);
                            } catch (PackageManager.NameNotFoundException e) {
                                continue;
                            }
                            // Skips package names containing "android" anywhere, then drops labels
                            // containing "com", "org" or "Service"; the checks are case-sensitive,
                            // so a label "Comics" passes while "Sitcom" is dropped.
                            if (appInfo != null && !TextUtils.isEmpty(appInfo.packageName) &&
                                    !(appInfo.packageName.contains("android"))) {
                                String label = appInfo.applicationInfo.loadLabel(JZApplication.getInstance().
                                        getPackageManager()).toString();
                                APPInfo info = new APPInfo();
                                info.appName = label;
                                if (!TextUtils.isEmpty(info.appName) && !info.appName.contains("com")
                                        && !info.appName.contains("org") && !info.appName.contains("Service")) {
                                    info.packageName = appInfo.packageName;
                                    info.versionName = appInfo.versionName;
                                    info.versionCode = appInfo.versionCode;
                                    info.downBytes = TrafficStats.getUidRxBytes(appInfo.applicationInfo.uid);
                                    info.upBytes = TrafficStats.getUidTxBytes(appInfo.applicationInfo.uid);
                                    DLog.d("DeviceInfo", info.toString());
                                    res.add(info);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // An exception outside the per-package lookup ends the loop, and the entries
                // gathered so far are returned.
                DLog.e("DeviceInfo", e);
            }
        }
        return res;
    }

    /**
     * 获取正在运行的服务列表
     *
     * @return
     */
    private static ArrayList<ServiceInfo> getRunningServiceInfo() {
        ArrayList<ServiceInfo> serviceModelList = new ArrayList<ServiceInfo>();
        try {
            // getRunningServices returns at most this many services.
            int defaultNum = 50;
            ActivityManager mActivityManager = (ActivityManager) JZApplication.getInstance()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> runServiceList = mActivityManager.getRunningServices(defaultNum);
            if (runServiceList != null) {
                // One entry is added per running service, so an app with several running services
                // appears several times.
                for (ActivityManager.RunningServiceInfo runServiceInfo : runServiceList) {
                    ComponentName serviceCMP = runServiceInfo.service;
                    String pkgName = serviceCMP.getPackageName();
                    // A NameNotFoundException here leaves the loop and is caught outside it, so
                    // the returned list holds only the services processed before the failing one;
                    // exceptions other than the two caught types propagate to the caller.
                    PackageInfo packageInfo = JZApplication.getInstance()
                            .getPackageManager().getPackageInfo(pkgName, PackageManager.GET_META_DATA);
                    String label = packageInfo.applicationInfo.loadLabel(JZApplication.getInstance()
                            .getPackageManager()).toString();
                    ServiceInfo serviceModel = new ServiceInfo();
                    serviceModel.serviceName = label;
                    serviceModel.packageName = packageInfo.packageName;
                    serviceModel.versionName = packageInfo.versionName;
                    serviceModel.versionCode = packageInfo.versionCode;
                    serviceModel.downBytes = TrafficStats.getUidRxBytes(packageInfo.applicationInfo.uid);
                    serviceModel.upBytes = TrafficStats.getUidTxBytes(packageInfo.applicationInfo.uid);
                    Log.i(TAG, serviceModel.toString());
                    serviceModelList.add(serviceModel);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            DLog.e(TAG, e);
        } catch (Resources.NotFoundException e) {
            DLog.e(TAG, e);
        }
        return serviceModelList;
    }

    /**
     * @return
     * @deprecated 低于5.0的方式。
     */
    private static ArrayList<APPInfo> getRecentAppLower21() {
        ArrayList<APPInfo> res = new ArrayList<>();
        try {
            // Asks for at most 8 recent tasks, including tasks marked as excluded from the recents
            // list.
            List<ActivityManager.RecentTaskInfo> run = ((ActivityManager) JZApplication.getInstance()
                    .getSystemService(Context.ACTIVITY_SERVICE)).getRecentTasks(8, ActivityManager
                    .RECENT_WITH_EXCLUDED);
            PackageManager pm = JZApplication.getInstance().getPackageManager();
            String packageName = "";
            for (ActivityManager.RecentTaskInfo recentTask : run) {
                // The package is taken from each task's base intent component; names containing
                // "android" are skipped before any lookup.
                packageName = recentTask.baseIntent.getComponent().getPackageName();
                if (packageName.contains("android"))
                    continue;
                // A failure looking up one package is logged and only that task is skipped, unlike
                // getRunningServiceInfo, where a failure ends the whole loop.
                try {
                    PackageInfo appInfo = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
                    String label = appInfo.applicationInfo.loadLabel(JZApplication.getInstance()
                            .getPackageManager()).toString();
                    APPInfo info = new APPInfo();
                    info.appName = label;

                    // Same case-sensitive label filter as getRecentAppBigger21: labels containing
                    // "com", "org" or "Service" are dropped.
                    if (!TextUtils.isEmpty(info.appName) && !info.appName.contains("com")
                            && !info.appName.contains("org") && !info.appName.contains("Service")) {
                        info.packageName = appInfo.packageName;
                        info.versionName = appInfo.versionName;
                        info.versionCode = appInfo.versionCode;
                        info.downBytes = TrafficStats.getUidRxBytes(appInfo.applicationInfo.uid);
                        info.upBytes = TrafficStats.getUidTxBytes(appInfo.applicationInfo.uid);
                        res.add(info);
                        DLog.d("DeviceInfo", info.toString());
                    }
                } catch (Exception e) {
                    DLog.d(TAG, "getPackageInfo erro");
                }
            }
        } catch (Exception e) {
            DLog.e("DeviceInfo", e);
        }
        return res;
    }

    /**
     * @param getSysPackages
     * @return
     */
    private static ArrayList<APPInfo> getInstalledApps(boolean getSysPackages) {
        ArrayList<APPInfo> res = new ArrayList<APPInfo>();
        try {
            // Flag 0 requests basic PackageInfo only; an exception part-way through returns the
            // apps collected so far.
            List<PackageInfo> packs = JZApplication.getInstance()
                    .getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < packs.size(); i++) {
                PackageInfo p = packs.get(i);
                // With getSysPackages false, only a null versionName excludes a package; no system
                // flag is checked, so system packages that declare a version are still included.
                if (!getSysPackages && p.versionName == null) {
                    continue;
                }
                APPInfo newInfo = new APPInfo();
                newInfo.appName = p.applicationInfo.loadLabel(JZApplication.getInstance()
                        .getPackageManager()).toString();
                newInfo.packageName = p.packageName;
                newInfo.versionName = p.versionName;
                newInfo.versionCode = p.versionCode;
                newInfo.downBytes = TrafficStats.getUidRxBytes(p.applicationInfo.uid);
                newInfo.upBytes = TrafficStats.getUidTxBytes(p.applicationInfo.uid);
                DLog.d("DeviceInfo", newInfo.toString());
                res.add(newInfo);
            }
        } catch (Exception e) {
            DLog.e(TAG, e);
        }
        return res;
    }
}
