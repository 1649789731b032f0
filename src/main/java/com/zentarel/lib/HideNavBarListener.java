package com.zentarel.lib;

import android.view.View;

class HideNavBarListener implements View.OnSystemUiVisibilityChangeListener {
    final Native outer;

    HideNavBarListener(Native outerParam){
        outer = outerParam;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility)
    {
        // Every visibility change reposts mHideRunnable, so bars that reappear are hidden again.
        outer.mHandler.post(outer.mHideRunnable);
    }
}
