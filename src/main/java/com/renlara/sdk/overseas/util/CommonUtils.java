package com.renlara.sdk.overseas.util;

import android.os.SystemClock;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Small helpers the SDK's screens share.
 */
public class CommonUtils {
    private static final long DOUBLE_CLICK_INTERVAL = 500;
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    private static long sLastClickTime;

    /**
     * True when a click comes within half a second of the one before, which is then ignored.
     */
    public static boolean isDoubleClick() {
        // Shared by every screen and updated on each call, even a double: taps at 1000, 1300 and
        // 1700 ms let only the first through.
        long now = SystemClock.elapsedRealtime();
        long last = sLastClickTime;
        sLastClickTime = now;
        return now >= last && now - last < DOUBLE_CLICK_INTERVAL;
    }

    public static boolean emailFormat(CharSequence text) {
        return !TextUtils.isEmpty(text) && EMAIL.matcher(text).matches();
    }
}
