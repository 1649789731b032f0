/*
 * Runs on every global layout pass of the activity's content child. While the keyboard takes a
 * large share of the screen, it sets the child's height to the visible window height, and
 * otherwise it restores MATCH_PARENT. assistActivity must run after setContentView, since the
 * constructor reads the first child and its FrameLayout params.
 */
package com.zentarel.lib.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A full-screen activity does not shrink when the soft keyboard shows, so its content stays
 * behind the keyboard. This fits the content to the part of the window the keyboard leaves free.
 */
public class AndroidBug5497Workaround {
    private final View mChild;
    private final FrameLayout.LayoutParams mParams;
    private int mUsableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChild = content.getChildAt(0);
        mParams = (FrameLayout.LayoutParams) mChild.getLayoutParams();
        // The listener holds this instance, which keeps it alive without any other reference.
        mChild.getViewTreeObserver().addOnGlobalLayoutListener(this::resizeChild);
    }

    private void resizeChild() {
        Rect visible = new Rect();
        mChild.getWindowVisibleDisplayFrame(visible);
        int usableHeight = visible.bottom - visible.top;
        if (usableHeight == mUsableHeightPrevious || usableHeight <= 0) {
            return;
        }
        int fullHeight = mChild.getRootView().getHeight();
        // A loss of more than a quarter of the window is taken as the keyboard showing.
        if (fullHeight - usableHeight > fullHeight / 4) {
            mParams.height = usableHeight;
        } else {
            mParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        mChild.requestLayout();
        mUsableHeightPrevious = usableHeight;
    }
}
