/*
 * Formats, parses and compares millisecond timestamps, using the device's default locale and time
 * zone.
 */
package com.evlalor.rpo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * 毫秒时间转为yyyy-MM-dd
     */
    public static String getDate(long time) {
        return formatTime(time, "yyyy-MM-dd");
    }

    public static String formatTime(long time, String pattern) {
        // Builds a new SimpleDateFormat on each call, since one instance is not safe to share
        // across threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * 按pattern解析时间，无法解析时返回0
     */
    public static long parseTime(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 两个毫秒时间之间相隔的整天数
     */
    public static int getDaysBetween(long startTime, long endTime) {
        // Integer division truncates toward zero: 36 hours gives 1, and an end 36 hours before the
        // start gives -1.
        return (int) ((endTime - startTime) / DAY_MILLIS);
    }
}
