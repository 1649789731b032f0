/*
 * Converts between "yyyyMMddHHmm" text and epoch milliseconds, and formats parts of the current
 * time, all in the device's default time zone.
 */
package com.zentarel.lib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Time {

    /** "yyyyMMddHHmm" local time to epoch milliseconds; 0 when the text does not parse. */
    public static long getTime(String yyyyMMddHHmm) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
            // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
            // over, so they end in the 0 result.
            format.setLenient(false);
            return format.parse(yyyyMMddHHmm).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    public static String getNowYMD() {
        return now("yyyyMMdd");
    }

    public static String getNowHour() {
        return now("HH");
    }

    public static String getNowMinute() {
        return now("mm");
    }
}
