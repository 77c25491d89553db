/*
 * Builds the uuid=...&dmuser=...&sid=...&referrer=...&ip=... fragment that identifies the device,
 * user, session and source of a log entry. The constructor gathers the device token, user id and
 * session id once. toString rebuilds the string on every call, so it picks up the referrer set
 * through setReferrer and the current client IP. Empty values become "-" through
 * CommonData.emptyStringReturn.
 */
package com.evlalor.rpo.logcollect.logdata;

import android.text.TextUtils;

import com.evlalor.framework.devicefactory.DeviceHelper;
import com.evlalor.rpo.JZApplication;
import com.evlalor.rpo.data.ucenter.UCenterDataManger;
import com.evlalor.rpo.utils.DLog;
import com.evlalor.rpo.utils.DeviceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * uuid相关数据
 */
public class UUIDData {
    private static final String TAG = "UUIDData";

    private String uuid;// 设备ID

    private String dmuser;// 登录用户id，未登录为-

    /**
     * Static and generated only while empty, so all instances share one random session id for as
     * long as the class stays loaded.
     */
    private static String sid = "";// 生成sid

    private String referrer;// 来源地址

    private String uuidStr;// 处理过后的字段

    public UUIDData() {
        initUUIDData();
    }

    private void initUUIDData() {
        uuid = DeviceHelper.getDeviceToken(JZApplication.getInstance());
        // Retries up to three times, 100 ms apart, while the token is null or empty; an interrupt
        // stops the retries and keeps the current value.
        int trycount = 0;
        try {
            while(trycount < 3 && TextUtils.isEmpty(uuid)) {
                Thread.sleep(100);
                uuid = DeviceHelper.getDeviceToken(JZApplication.getInstance());
                trycount++;
            }
        } catch (InterruptedException e) {
            DLog.e("initUUIDData",e);
        }
        dmuser = UCenterDataManger.getInstance().getUserId();
        // A user id of "0" is treated as not logged in and written as "-".
        if (dmuser.equalsIgnoreCase("0"))
            dmuser = "-";
        if (TextUtils.isEmpty(sid))
            sid = UUID.randomUUID().toString();
        referrer = "";
    }

    /**
     * 初始化字段
     */
    private void initUUIDStr() {
        try {
            String uuidStrFormat = "uuid=%s&dmuser=%s&sid=%s&referrer=%s&ip=%s";
            String referrerEncode = "";
            // An empty referrer is left as is and later printed as "-". Otherwise it is
            // URL-encoded as UTF-8, so its own & and = characters cannot break the fragment.
            if (TextUtils.isEmpty(referrer))
                referrerEncode = referrer;
            else
                referrerEncode = URLEncoder.encode(referrer, "utf-8");
            uuidStr = String.format(uuidStrFormat, CommonData.emptyStringReturn(uuid),
                    CommonData.emptyStringReturn(dmuser), CommonData.emptyStringReturn(sid),
                    CommonData.emptyStringReturn(referrerEncode),
                    CommonData.emptyStringReturn(emptyIPReturn(DeviceUtil.getClientIP())));
        } catch (UnsupportedEncodingException e) {
            DLog.e(TAG, e);
        }
    }

    public String getCacheIp() {
        return UCenterDataManger.getInstance().getClientIP();
    }

    public void setCacheIp(String ip) {
        UCenterDataManger.getInstance().setClientIP(ip);
    }

    /**
     * A non-empty current IP refreshes the cache in UCenterDataManger. An empty one falls back to
     * the last cached IP, and if that is also empty it prints as "-".
     */
    private String emptyIPReturn(String str) {
        if (TextUtils.isEmpty(str)) {
            str = getCacheIp();
        }else{
            setCacheIp(str);
        }
        return str;
    }

    /**
     * 每次调用时重新生成字段
     */
    @Override
    public String toString() {
        initUUIDStr();
        return uuidStr;
    }

    /**
     * 设置此次来源referrer
     */
    public void setReferrer(String refer) {
        this.referrer = refer;
    }
}
