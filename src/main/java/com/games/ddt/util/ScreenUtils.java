/*
 * Puts an Android window into immersive full-screen mode and keeps it there, switches whether the
 * window can take focus, and converts between dp and pixels using the display density. fullScreen
 * applies the settings once through fullScreenInternal. It then registers a system UI visibility
 * listener on the decor view that applies them again on each change, so system bars the user
 * reveals get hidden again.
 */
package com.games.ddt.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ScreenUtils {
    public static void fullScreen(Window window) {
        // Any Throwable raised while applying flags or registering the listener is caught and
        // dropped, so the caller gets no signal of failure.
        try {
            fullScreenInternal(window);
            if(window != null)
            {
                window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    public void onSystemUiVisibilityChange(int visibility) {
                        fullScreenInternal(window);
                    }
                });
            }
        } catch (Throwable x) {}
    }

    public static void fullScreenInternal(Window window) {
        if(window == null) return;

        // Cutout mode exists only from API 28; short-edges mode lets content draw into a notch on
        // the short sides of the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }

        // Use the following methods to consider it be full screen.
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The current visibility flags are read and ORed into, so bits set elsewhere are kept.
        int flags = window.getDecorView().getSystemUiVisibility();
        flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        flags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static void focusNotAle(Window window) {
        // Passing the flag as both value and mask sets that one bit and leaves the other window
        // flags untouched.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public static void clearFocusNotAle(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The cast truncates toward zero: at density 2.75, 10 dp gives 27.5 and returns 27.
        int px = (int) (dpValue * scale);
        Log.d("[ddt_log]", "dp2px"
                + ", dp: " + dpValue
                + ", px: " + px);
        return px;
    }

    public static float px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // No rounding is applied: at density 2.0, 27 px returns 13.5 dp.
        float dp = pxValue / scale;
        Log.d("[ddt_log]", "px2dp"
                + ", px: " + pxValue
                + ", dp: " + dp);
        return dp;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
