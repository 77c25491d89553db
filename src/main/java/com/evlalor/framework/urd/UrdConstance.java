/*
 * Adds two action names, one for QR code scanning and one for the city and job search selector, to
 * those inherited from KCUrdConstance.
 */
package com.evlalor.framework.urd;

import com.cyvarex.kerkeeplus.urd.KCUrdConstance;

public class UrdConstance extends KCUrdConstance {
    /**
     * 扫码
     * @return
     */
    public static String getQrCode() {
        return "Qrcode";
    }

    /**
     * 城市和职位搜索选择器
     * @return
     */
    public static String getSelect() {
        return "Select";
    }
}
