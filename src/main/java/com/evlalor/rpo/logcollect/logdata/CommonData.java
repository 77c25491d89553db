/*
 * Collects device, channel, carrier, screen, city and notification details once at construction
 * and flattens them into one semicolon-separated key=value string that toString returns. The
 * constructor fills the fields through initCommonData and only then formats them in initCommonStr,
 * so the string holds the values from creation time. Missing values are turned into "-" by
 * emptyStringReturn, which UUIDData also uses. The last known city id is kept in a static
 * SharedPreferences file, so a later instance can fall back to it when no location city is
 * available.
 */
package com.evlalor.rpo.logcollect.logdata;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;

import com.evlalor.framework.devicefactory.DeviceHelper;
import com.evlalor.framework.utils.SIMCardInfo;
import com.evlalor.rpo.JZAppConfig;
import com.evlalor.rpo.JZApplication;
import com.evlalor.rpo.domain.City;
import com.evlalor.rpo.service.CityService;
import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.DeviceUtil;
import com.evlalor.rpo.utils.ServiceFactory;

/**
 * @description 通用数据类，里面包含针对一个手机平台的信息封装
 */
public class CommonData {
    /**
     * String fields hold "-" rather than an empty value when a source returns nothing, but only
     * once initCommonData has run to completion.
     */
    private String ca_platform;// - 平台，固定为6
    private String ca_source;// - 渠道号加版本号
    private String device_token;// - 设备唯一标识id
    private String device_mac;// - 设备唯一mac地址
    private String device_operator;// - 设备运营商：ChinaMobile ChinaUnicom
    // ChinaTelecom UnKnown
    private String device_cpu;// - 设备cpu名称
    private String device_ram;// - 内存信息
    private int device_width;// - 手机分辨率，宽度
    private int device_height;// - 手机分辨率，高度
    private String device_imsi;// - 手机IMSI
    private String device_imei;// - 手机IMEI 如果是pad可能是-
    private String device_manufacturer;// - 设备厂商，同Build.MANUFACTURER
    private String device_model;// - 手机型号
    private int ad_type = 0;// - app打开类型
    private String city;// - app当前城市的id
    private int third_auth;// - 第三方授权信息
    private String auz_notification;// - 推送功能打开关闭，on跟off
    /**
     * 最终格式化好的字符串
     */
    private String finalCommonStr;

    /* 偏好设置存储 */
    private static SharedPreferences sharedPreferences = JZApplication.getInstance().getSharedPreferences("preCity", Activity.MODE_PRIVATE);

    /**
     * Order matters: initCommonStr formats whatever the fields hold, so it must run after
     * initCommonData. Each construction queries the device again and may block while the token
     * retries run.
     */
    public CommonData() {
        initCommonData();
        initCommonStr();
    }

    @SuppressWarnings("deprecation")
    private void initCommonData() {
        // Any exception, including an interrupt during the retry sleep, ends collection at that
        // point. Fields not yet set stay null or 0, and String.format then prints the null ones as
        // "null".
        try {
            String operator = SIMCardInfo.getProvidersName();// 运营商
            Point p = DeviceUtil.getWindowSize(JZApplication.getInstance());
            String imsi = DeviceUtil.getImsi();
            String imei = DeviceUtil.getDeviceImei(JZApplication.getInstance());
            CityService cityService = (CityService) ServiceFactory
                    .getService(ServiceFactory.CITY_SERVICE);
            City locationCity = cityService.getLocationCity();

            ca_platform = "6";
            ca_source = emptyStringReturn(JZAppConfig.getChannelId());
            // A missing channel id yields just "-" with no version suffix; otherwise the value
            // reads channelId_versionName.
            if (!"-".equals(ca_source))
                ca_source += "_" + JZAppConfig.getVersionName();
            device_token = emptyStringReturn(DeviceHelper
                    .getDeviceToken(JZApplication.getInstance()));
            // Retries the token up to three more times, 100 ms apart, while it is still "-", so
            // construction can block for about 300 ms on the calling thread.
            int trycount = 0;
            while (trycount < 3
                    && device_token.equalsIgnoreCase("-")) {
                Thread.sleep(100);
                device_token = emptyStringReturn(DeviceHelper
                        .getDeviceToken(JZApplication.getInstance()));
                trycount++;
            }
            device_mac = emptyStringReturn(DeviceUtil
                    .getDeviceMACAddress(JZApplication.getInstance()));
            String de_operator = operator;
            // A null or empty carrier name skips the mapping and becomes "-" below; any other name
            // that matches none of the three carrier keywords becomes UnKnown.
            if (!TextUtils.isEmpty(operator)) {
                // 运营商信息
                if (operator.contains("移动"))
                    de_operator = "ChinaMobile";
                else if (operator.contains("联通"))
                    de_operator = "ChinaUnicom";
                else if (operator.contains("电信"))
                    de_operator = "ChinaTelecom";
                else
                    de_operator = "UnKnown";
            }
            device_operator = emptyStringReturn(de_operator);
            device_cpu = emptyStringReturn(DeviceUtil.getCpuName());
            device_ram = emptyStringReturn(DeviceUtil.getTotalMemory());
            device_width = p.x;
            device_height = p.y;
            device_imsi = emptyStringReturn(imsi);
            device_imei = emptyStringReturn(imei);
            device_manufacturer = emptyStringReturn(android.os.Build.MANUFACTURER);
            device_model = emptyStringReturn(DeviceUtil.getDeviceModel());
            ad_type = 0;
            // A known location city is saved under "preCity" only when it differs from the stored
            // id, and commit writes synchronously. Without a location city, the stored id is used,
            // or "-" if none was ever saved.
            String city_id_return = locationCity == null ? "-"
                    : String.valueOf(locationCity.id);
            if (!city_id_return.equals("-")) {
                String preCity = sharedPreferences.getString("preCity", "-");
                if (!preCity.equals(city_id_return))
                    sharedPreferences.edit().putString("preCity", city_id_return)
                            .commit();
            } else {//如果为空，使用上次存储的城市
                city_id_return = sharedPreferences.getString("preCity", "-");
            }
            city = city_id_return;
            third_auth = 0;
            auz_notification = (DeviceUtil.isOpenNotification() ? "on" : "off");
        } catch (Exception e) {
            DLog.e("commondata", e);
        }
    }

    public void initCommonStr() {
        String finalCommonStrFomat = "ca_platform=%s;ca_source=%s;device_token=%s;device_mac=%s;device_operator=%s;"
                + "device_cpu=%s;device_ram=%s;device_width=%s;device_height=%s;device_imsi=%s;device_imei=%s;device_manufacturer=%s;"
                + "device_model=%s;ad_type=%s;city=%s;third_auth=%s;auz_notification=%s";

        // Values appear in the fixed order of the format string. Int fields go through %s, so a
        // width of 1080 renders as device_width=1080.
        finalCommonStr = String.format(finalCommonStrFomat, ca_platform, ca_source,
                device_token, device_mac, device_operator, device_cpu, device_ram, device_width, device_height,
                device_imsi, device_imei, device_manufacturer, device_model, ad_type, city, third_auth, auz_notification);


    }

    @Override
    public String toString() {
        return finalCommonStr;
    }

    /**
     * 空串返回-
     *
     * @param str 待判定字符串
     * @return String
     */
    public static String emptyStringReturn(String str) {
        // Both null and the empty string map to "-"; any other value, including whitespace, is
        // returned unchanged.
        String temp = "-";
        if (TextUtils.isEmpty(str))
            return temp;
        else
            return str;
    }
}
