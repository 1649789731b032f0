/*
 * Keeps at most one SDK floating button attached to an activity's content view and shows or hides
 * it on request. A tap asks MelteviaSDK to open the personal centre and only logs the answer. The
 * single view lives in a static field, so showing the button on a different activity first removes
 * it from the old one.
 */
package com.meltevia.integrate.helper;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meltevia.integrate.MelteviaSDK;
import com.rallabex.ddten.R;
import com.renlara.sdk.common.util.LogUtils;

/**
 * The SDK's floating button over the game: shown at the left edge, a tap opens the personal
 * centre.
 */
public class FloatButtonHelper {

    /**
     * The button now attached, or null when hidden; as a view, it holds the activity it was built
     * with as its context.
     */
    private static View sButton;

    public static void setVisible(Activity activity, boolean visible) {
        View shown = sButton;
        // A button built for another activity is torn down like a hidden one, so the next step
        // rebuilds it for the current activity.
        if (shown != null && (!visible || shown.getContext() != activity)) {
            ViewGroup parent = (ViewGroup) shown.getParent();
            if (parent != null) {
                parent.removeView(shown);
            }
            sButton = null;
        }
        if (visible && sButton == null && activity != null) {
            // 48 dp in pixels: at density 2.0 the button is 96 px square.
            int size = Math.round(48 * activity.getResources().getDisplayMetrics().density);
            View button = new View(activity);
            button.setBackgroundResource(R.drawable.dev_float_button);
            button.setContentDescription(activity.getString(R.string.dev_float_button));
            button.setOnClickListener(v -> MelteviaSDK.openPersonalCenter(activity, "",
                    (errorCode, errorMsg) -> LogUtils.i("personal centre from float button: " + errorCode + " " + errorMsg)));
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(button, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
            sButton = button;
        }
    }
}
