package com.evlalor.gui.utils;

import android.content.Context;

public class UiUtils {
    /**
     * 把dip转成像素数量(int), 可以根据context中的displayMetrics（分辨率）进行转换
     *
     * @param dip dip数值
     * @param context 上下文记录
     * @return 像素数量，context为null时返回0
     */
    public static int dipToPixel(float dip, Context context) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
        // example, 3dip at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dip * scale + 0.5f);
    }

    /**
     * 把像素数量(int)转成dip
     *
     * @param px 像素数量
     * @param context 上下文记录
     * @return dip数值，context为null时返回0
     */
    public static int pixelToDip(float px, Context context) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;

        // Same rounding in reverse. For example, 5px at density 1.5 gives 3.33 + 0.5, which
        // truncates to 3 dip.
        return (int) (px / scale + 0.5f);
    }

    /**
     * 根据scaledDensity将单位由SP转成PX
     *
     * @param sp sp数值
     * @param context 上下文记录
     * @return 像素数量，context为null时返回0
     */
    public static int sp2px(float sp, Context context) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;

        //增加0.5（再强制类型转换int），采用 四舍五入（优化）
        return (int) (sp * scale + 0.5f);
    }
}
