/*
 * Writes a display cutout mode into window layout params; the field exists only on API 28 and
 * later.
 */
package com.zentarel.lib;

import android.view.WindowManager;

/**
 * 提供了对 {@link WindowManager.LayoutParams} 的一些辅助处理
 *
 */
public final class LayoutParamsHelper {

    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams layoutParams, int layoutInDisplayCutoutMode) {
        layoutParams.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
    }

}
