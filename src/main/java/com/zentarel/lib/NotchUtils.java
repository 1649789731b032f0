/*
 * Reads the display cutout of an Activity's window on API 28 and later and turns it into JSON, a
 * yes/no answer, or the largest safe inset in pixels. All three public methods follow the same
 * chain, from the version check through the decor view's root insets to the DisplayCutout. Each
 * falls back to a default (bare JSON, false or 0) as soon as any link is missing.
 */
package com.zentarel.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotchUtils {
    public static final String TAG = "[ddt_log]Java";

    /**
     * 获取刘海屏信息
     *
     * @param context 上下文 {@link Context}
     * @return JSON 字符串，含 safeInsetsPx 与 boundingRects（可获取时），出错返回空字符串
     */

    public static String getNotchInfo(Context context) {
        // Without a cutout the result holds only platform and type. With one it looks like
        // {platform, type, safeInsetsPx:{left 0, top 80, right 0, bottom 0}, boundingRects:[...]};
        // any exception returns an empty string instead.
        try {
            JSONObject safeInsets = new JSONObject();

            safeInsets.put("platform","android");
            safeInsets.put("type","NotchInfo");

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                Log.d(TAG,"ndroid版本低于P(API 28)，不支持标准刘海屏检测");
                return safeInsets.toString();
            }
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager == null || windowManager.getDefaultDisplay() == null) {
                return safeInsets.toString();
            }
            final View decorView = getDecorView(context);
            if (decorView == null) {
                return safeInsets.toString();
            }

            // Root insets are null while the decor view is not attached to a window.
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets == null) {
                return safeInsets.toString();
            }

            // A null cutout means the window reports none, so only the bare JSON is returned.
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            if (displayCutout == null) {
                return safeInsets.toString();
            }

            JSONObject cutoutInfo = new JSONObject();
            cutoutInfo.put("left", displayCutout.getSafeInsetLeft());
            cutoutInfo.put("top", displayCutout.getSafeInsetTop());
            cutoutInfo.put("right", displayCutout.getSafeInsetRight());
            cutoutInfo.put("bottom", displayCutout.getSafeInsetBottom());

            safeInsets.put("safeInsetsPx", cutoutInfo);

            List<Rect> rects = displayCutout.getBoundingRects();
            if (rects == null) {
                return safeInsets.toString();
            }
            // 返回 List<Rect> ，其中包含每个边界一个 Rect ，以像素单位指定。

            JSONArray recArr = new JSONArray();
            // One entry per cutout rect; width and height come from the Rect, so left 400 and
            // right 680 give width 280.
            for (int i = 0; i < rects.size(); i++){
                Rect rect = rects.get(i);
                JSONObject rectData = new JSONObject();
                rectData.put("left", rect.left);
                rectData.put("top", rect.top);
                rectData.put("right", rect.right);
                rectData.put("bottom", rect.bottom);
                rectData.put("width", rect.width());
                rectData.put("height", rect.height());

                recArr.put(rectData);
            }
            safeInsets.put("boundingRects",recArr);

            return safeInsets.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 是否有刘海屏
     *
     * @param context 上下文 {@link Context}
     * @return true: 刘海屏 false: 非刘海屏
     */
    public static boolean hasNotch(Context context) {
        // True whenever the insets carry any DisplayCutout object; its size is not checked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return false;
        }
        final View decorView = getDecorView(context);
        if (decorView == null) {
            return false;
        }
        WindowInsets windowInsets = decorView.getRootWindowInsets();
        if (windowInsets == null) {
            return false;
        }
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if (displayCutout == null) {
            return false;
        }
        return true;
    }
    /**
     * 获取刘海的宽度
     *
     * @param context 上下文 {@link Context}
     * @return 刘海屏手机返回四个安全边距中的最大值，非刘海屏返回0
     */
    public static int getNotchHeight(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null ) {
            return 0;
        }
        final View decorView = getDecorView(context);
        if (decorView == null) {
            return 0;
        }
        WindowInsets windowInsets = decorView.getRootWindowInsets();
        if (windowInsets == null) {
            return 0;
        }
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if (displayCutout == null) {
            return 0;
        }
        // Returns the largest of the four safe insets: left 0, top 80, right 0, bottom 0 returns
        // 80. A cutout on a side edge in landscape is picked up the same way.
        return Math.max(Math.max(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetRight()),
                Math.max(displayCutout.getSafeInsetTop(), displayCutout.getSafeInsetBottom()));
    }

    /**
     * Only an Activity has a window to read insets from; any other Context returns null, which
     * every caller turns into its default result.
     */
    private static View getDecorView(Context context) {
        return (context instanceof Activity) ? ((Activity) context).getWindow().getDecorView() : null;
    }

}
