/*
 * Gives JavaScript in a KCWebView access to client, device and network details and to a few native
 * actions. Each static method reads named values from the KCArgList and, when it replies, calls
 * KCJSBridge.callbackJS with the supplied callbackId. Most replies are a JSONObject built on the
 * calling thread. getCommonHeaders and getAccessToken, however, reply only from inside the
 * AccessTokenListener that DeviceHelper invokes, so the object they fill is captured by that
 * listener. Some methods cast the web view or its context to DefaultWebView, Activity or
 * BaseActivity to reach cookies, phone calls, activity results and finish.
 */
package com.evlalor.framework.kerkeeapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.evlalor.framework.FrameWorkEnv;
import com.evlalor.framework.devicefactory.DeviceHelper;
import com.evlalor.framework.devicefactory.devicecontext.AccessTokenListener;
import com.evlalor.framework.utils.CacheUtil;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.gui.common.activity.BaseActivity;
import com.cyvarex.kercore.debug.KCLog;
import com.cyvarex.kercore.task.KCTaskExecutor;
import com.cyvarex.kerkee.bridge.KCArgList;
import com.cyvarex.kerkee.browser.KCJSBridge;
import com.cyvarex.kerkee.webview.KCWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供给h5的获取客户端信息等API
 */
public class KCApiClientInfo {

    /**
     * Values written to the "network" field by getNetworkType. "invalid" covers no active network,
     * a disconnected network, and any type other than Wi-Fi or mobile.
     */
    public static final String NETWORKTYPE_INVALID = "invalid";
    public static final String NETWORKTYPE_WAP = "wap";
    public static final String NETWORKTYPE_2G = "2g";
    public static final String NETWORKTYPE_3G = "3g";
    public static final String NETWORKTYPE_WIFI = "wifi";

    /**
     * 获取公共头  Cookie, Info, evlalor-protocol, accessToken
     */
    public static void getCommonHeaders(final KCWebView aWebView, final KCArgList aArgList) {
        final String callbackId = aArgList.getString("callbackId");
        final JSONObject jsonObject = new JSONObject();
        // cookie
        if (aWebView instanceof DefaultWebView) {
            try {
                // getCookie is called up to twice, and an empty or null cookie is stored as "".
                // For a DefaultWebView the key is therefore always present, while other web views
                // get no cookie key at all.
                jsonObject.put("cookie", TextUtils.isEmpty(((DefaultWebView) aWebView).getCookie()) ? "" : ((DefaultWebView) aWebView).getCookie());
            } catch (JSONException e) {
                // Each field has its own try block, so a failed put is logged and the remaining
                // fields are still added.
                Log.e("getCommonHeaders", e.getMessage());
            }
        }

        // Info
        try {
            jsonObject.put("Info", FrameWorkEnv.getClientInfo());
        } catch (JSONException e) {
            Log.e("getCommonHeaders", e.getMessage());
        }

        // evlalor-protocol
        String protocol;
        if (FrameWorkEnv.getAppHost().toLowerCase().startsWith("https://")) {
            protocol = "https";
        } else if(FrameWorkEnv.getAppHost().toLowerCase().startsWith("http://")) {
            protocol = "http";
        } else {
            protocol = "http";
        }
        try {
            jsonObject.put("evlalor-protocol", protocol);
        } catch (JSONException e) {
            Log.e("getCommonHeaders", e.getMessage());
        }

        // accessToken
        DeviceHelper.getAccessToken((Application)aWebView.getContext().getApplicationContext(), new AccessTokenListener() {
            @Override
            public void onAccessTokenGot(final String accessToken) {
                try {
                    jsonObject.put("accessToken", accessToken);
                } catch (JSONException e) {
                    Log.e("getCommonHeaders", e.getMessage());
                }
                KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
            }
        });

    }

    public static void getAccessToken(final KCWebView aWebView, final KCArgList aArgList){
        final String callbackId = aArgList.getString("callbackId");
        final JSONObject jsonObject = new JSONObject();
        // Uses the same token flow as getCommonHeaders, but the reply carries only the accessToken
        // field.
        DeviceHelper.getAccessToken((Application)aWebView.getContext().getApplicationContext(), new AccessTokenListener() {
            @Override
            public void onAccessTokenGot(final String accessToken) {
                try {
                    jsonObject.put("accessToken", accessToken);
                } catch (JSONException e) {
                    Log.e("getAccessToken", e.getMessage());
                }
                KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
            }
        });
    }
    public static void getClientInfo(final KCWebView aWebView, final KCArgList aArgList){
        final String callbackId = aArgList.getString("callbackId");
        final JSONObject jsonObject = new JSONObject();
        try {
            // A JSONException here is only printed, and the object is still sent without the Info
            // field.
            jsonObject.put("Info", FrameWorkEnv.getClientInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
    }


    public static void getCookie(final KCWebView aWebView, final KCArgList aArgList){
        final String callbackId = aArgList.getString("callbackId");
        final JSONObject jsonObject = new JSONObject();
        try {
            // Web views other than DefaultWebView receive an empty object, not null.
            if (aWebView instanceof DefaultWebView) {
                jsonObject.put("cookie", TextUtils.isEmpty(((DefaultWebView) aWebView).getCookie()) ? "" : ((DefaultWebView) aWebView).getCookie());
            }
        } catch (JSONException e) {
            Log.e("getCookie", e.getMessage());
        }
        KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
    }

    public static void getHost(final KCWebView aWebView, final KCArgList aArgList){
        String callbackId = aArgList.getString("callbackId");
        JSONObject jsonObject = null;
        try {
            if (aWebView instanceof DefaultWebView) {
                // The host is placed into a JSON-like text that is then parsed. If parsing throws,
                // jsonObject stays null and the callback receives null.
                jsonObject = new JSONObject(String.format("{'info'='%s'}", ((DefaultWebView) aWebView).getHost()));
            } else {
                jsonObject = new JSONObject(String.format("{'info'='%s'}", "mobile.example"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
    }

    /**
     * 打电话
     *
     * @param aWebView
     * @param aArgList 里面有 phoneNumber
     */
    public static void makePhoneCall(final KCWebView aWebView, final KCArgList aArgList) {
        // Only a DefaultWebView can place the call; for other web views nothing happens, and no
        // callback is ever sent.
        if (aWebView instanceof DefaultWebView) {
            String phoneNumber = aArgList.getString("phoneNumber");
            ((DefaultWebView) aWebView).makePhoneCall(phoneNumber);
        }
    }



    /**
     * 打开发送短信的界面，并可以传入手机号码和短信内容
     * @param aWebView
     * @param aArgList 里面有 phoneNumber 和 smsBody
     */
    public static void makeSms(final KCWebView aWebView, final KCArgList aArgList) {
        String phoneNumber = aArgList.getString("phoneNumber");
        String smsBody = aArgList.getString("smsBody");

        // Builds an smsto: URI from the number, so "12345" becomes "smsto:12345"; the message body
        // goes in the "sms_body" extra.
        Uri uri = Uri.parse(String.format("smsto:%s", phoneNumber));
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", smsBody);
        // The cast requires the web view's context to be an Activity; the null check covers only a
        // null context.
        Activity activity = (Activity) aWebView.getContext();
        if (activity != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * 返回设备信息
     *
     * @param aWebView
     * @param aArgList
     */
    public static void getDevice(final KCWebView aWebView, final KCArgList aArgList) {
        if (KCLog.DEBUG) {
            KCLog.d(">>>>>> NewApiTest getDevice called: " + aArgList.toString());
        }
        String callbackId = aArgList.getString("callbackId");

        DisplayMetrics dm = new DisplayMetrics();
        // The new DisplayMetrics object is replaced at once by the resources' metrics. The display
        // size is reported as width, "X", height in pixels, for example "1080X1920".
        dm = aWebView.getContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject();
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("brand", Build.BRAND);
            jsonObject.put("device", Build.DEVICE);
            jsonObject.put("display", screenWidth + "X" + screenHeight);
            jsonObject.put("product", Build.PRODUCT);
            jsonObject.put("hardware", Build.HARDWARE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
    }

   /**
    * 返回网络类型
     *
     * @param aWebView
     * @param aArgList
    */
   public static void getNetworkType(final KCWebView aWebView, final KCArgList aArgList) {
       if (KCLog.DEBUG) {
           KCLog.d(">>>>>> NewApiTest getNetworkType called: " + aArgList.toString());
       }
       String callbackId = aArgList.getString("callbackId");
       ConnectivityManager connectivityManager = (ConnectivityManager) aWebView.getContext().getSystemService(Activity.CONNECTIVITY_SERVICE);
       NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
       String netTypeStr = NETWORKTYPE_INVALID;

       // A null active network and a network that is not connected are both reported as invalid.
       if (networkInfo == null || !networkInfo.isConnected()) {
           netTypeStr = NETWORKTYPE_INVALID;
       } else {
           String type = networkInfo.getTypeName();
           // The type name is matched against WIFI and MOBILE, ignoring case.
           if (type.equalsIgnoreCase("WIFI")) {
               netTypeStr = NETWORKTYPE_WIFI;
           } else if (type.equalsIgnoreCase("MOBILE")) {
               String proxyHost = Proxy.getDefaultHost();

               // On mobile, a set default proxy host marks the connection as wap; without one,
               // isFastMobileNetwork chooses between 3g and 2g.
               if (TextUtils.isEmpty(proxyHost)) {
                   netTypeStr = (isFastMobileNetwork(aWebView.getContext()) ? NETWORKTYPE_3G : NETWORKTYPE_2G);
               } else {
                   netTypeStr = NETWORKTYPE_WAP;
               }
           } else {
               netTypeStr = NETWORKTYPE_INVALID;
           }
       }

       JSONObject jsonObject = null;
       try {
           jsonObject = new JSONObject();
           jsonObject.put("network", netTypeStr);
       } catch (JSONException e) {
           e.printStackTrace();
       }

       KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
    }

    /**
     * Maps the current radio technology to a speed class used for the 3g/2g choice. EVDO, the HSPA
     * family, UMTS, EHRPD and LTE return true. 1xRTT, CDMA, EDGE, GPRS, IDEN, unknown and any
     * unlisted type return false.
     */
    public static boolean isFastMobileNetwork(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return false;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return false;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return false;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true;
            // Unknown
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                return false;
        }
    }

    /**
     * 当webview里的资源加载完成之后，调用者通知客户端
     *
     * @param aWebView
     * @param aArgList
     */
    public static void dataDownloadFinished(final KCWebView aWebView, final KCArgList aArgList) {
        String url = aArgList.getString("url");
        if (aWebView instanceof DefaultWebView) {
            DefaultWebView defaultWebView = (DefaultWebView) aWebView;
            // The view is passed both as the receiver and as the first argument. Other web views
            // are ignored, and no callback is sent.
            defaultWebView.onDataDownloadFinished(defaultWebView, url);
        }
    }



    /**
     * 写缓存
     *
     * @param aWebView
     * @param aArgList
     */
    @Deprecated
    public static void setCache(final KCWebView aWebView, final KCArgList aArgList) {
        String cacheKey = aArgList.getString("cacheKey");
        String cacheData = aArgList.getString("cacheData");
        String cacheTime = aArgList.getString("cacheTime");

        // Unlike KCApiCache.setCache, a null cacheData is not turned into a delete; whatever
        // getString returns is stored.
        CacheUtil.getInstance(aWebView.getContext().getApplicationContext()).setH5Cache(cacheKey, cacheData, cacheTime);
    }

    /**
     * 取缓存
     *
     * @param aWebView
     * @param aArgList
     */

    @Deprecated
    public static void getCache(final KCWebView aWebView, final KCArgList aArgList) {
        // Runs on KCTaskExecutor and uses the same first-character dispatch as
        // KCApiCache.getCache: array, object or raw string, with null for empty data and the raw
        // string when parsing fails.
        KCTaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                String cacheKey = aArgList.getString("cacheKey");
                String callbackId = aArgList.getString("callbackId");
                String cacheData = CacheUtil.getInstance(aWebView.getContext().getApplicationContext()).getH5Cache(cacheKey);
                JSONObject jsonObject = null;
                try {
                    if (!TextUtils.isEmpty(cacheData)) {
                        if (cacheData.startsWith("[")) {
                            JSONArray jsonArray = new JSONArray(cacheData);
                            KCJSBridge.callbackJS(aWebView, callbackId, jsonArray);
                            return;
                        } else if (cacheData.startsWith("{")) {
                            JSONObject jsonObject1 = new JSONObject(cacheData);
                            KCJSBridge.callbackJS(aWebView, callbackId, jsonObject1);
                            return;
                        } else {
                            KCJSBridge.callbackJS(aWebView, callbackId, cacheData);
                            return;
                        }
                    } else {
                        KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
                    }
                } catch (JSONException e) {
                    KCJSBridge.callbackJS(aWebView, callbackId, cacheData);
                }
            }
        });
    }


    /**
     * 获取图片缓存地址
     *
     * @param aWebView
     * @param aArgList
     */
    public static void getWebImageCacheDir(final KCWebView aWebView, final KCArgList aArgList) {
        String callbackId = aArgList.getString("callbackId");
        KCJSBridge.callbackJS(aWebView, callbackId, "file://" + aWebView.getContext().getCacheDir().getAbsolutePath());
    }

    public static void getDeviceToken(final KCWebView aWebView, final KCArgList aArgList) {
        try {
            String callbackId = aArgList.getString("callbackId");
            JSONObject jsonObject = new JSONObject();
            // The token is read through FrameWorkEnv's application rather than the web view's
            // context. A JSONException is logged, and then no callback is sent.
            jsonObject.put("deviceToken", DeviceHelper.getDeviceToken(FrameWorkEnv.getApplication()));
            KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
        } catch (JSONException e) {
            KCLog.e("getDeviceToken", e);
        }
    }



    public static void goBack(final KCWebView aWebView, final KCArgList aArgList){
        // The cast requires the context to be a BaseActivity. With arguments present, data and
        // isLoad are returned to the calling activity with RESULT_OK; with a null argument list
        // the activity just finishes and no result is set.
        BaseActivity activity = (BaseActivity)aWebView .getContext();
        if(activity!=null){
            if (aArgList != null) {
                String data = aArgList.getString("data");
                Intent intent = new Intent();
                intent.putExtra("data",data);
              try {
                  // If getInt throws NumberFormatException, the error is logged and the intent
                  // goes out without isLoad, still carrying data.
                  int idLoad = aArgList.getInt("isLoad");
                intent.putExtra("isLoad", idLoad);
              }catch (NumberFormatException e){
                  Log.d("goback",e.getMessage());
              }
                activity.setResult(activity.RESULT_OK, intent);
            }
            // finish runs whether or not a result was set.
            activity.finish();
        }
    }
}
