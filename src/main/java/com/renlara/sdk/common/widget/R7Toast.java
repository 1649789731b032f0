/*
 * Shows the message for Toast.LENGTH_SHORT. The caller's thread needs a Looper, which normally
 * means the main thread.
 */
package com.renlara.sdk.common.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * The SDK's short notices.
 */
public class R7Toast {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
