/*
 * Formats the current time in the default time zone. Locale.US keeps the digits ASCII in any user
 * language, and a new formatter on each call avoids sharing a SimpleDateFormat between threads.
 */
package com.renlara.sdk.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * The device's local time now, as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
