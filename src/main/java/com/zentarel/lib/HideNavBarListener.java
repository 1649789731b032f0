/*
 * On each system UI visibility change, posts the activity's hide runnable to its handler so
 * revealed bars get hidden again.
 */
package com.zentarel.lib;

import android.view.View;

class HideNavBarListener implements View.OnSystemUiVisibilityChangeListener {
    final Native activity;

    HideNavBarListener(Native activity){
        this.activity = activity;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility)
    {
        activity.mHandler.post(activity.mHideRunnable);
    }
}
