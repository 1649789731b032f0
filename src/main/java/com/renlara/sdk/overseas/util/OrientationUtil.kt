/*
 * setOrientation locks an SDK activity to the game's current orientation, read from the shared
 * context's configuration. fullScreen gives its window the same immersive look.
 */
package com.renlara.sdk.overseas.util

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.view.WindowManager
import com.renlara.sdk.common.Road7CommonLib

/**
 * Lets the SDK's own screens follow the game's orientation and fill the screen as the game does.
 */
object OrientationUtil {

    @JvmStatic
    fun isLandscape(): Boolean {
        return Road7CommonLib.getContext().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    fun setOrientation(activity: Activity) {
        // The sensor variants let the screen turn upside down within the chosen orientation but
        // never switch between portrait and landscape.
        activity.requestedOrientation = if (isLandscape()) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
    }

    /**
     * Hides the status and navigation bars and lets the content draw into a display cutout.
     */
    @Suppress("DEPRECATION")
    fun fullScreen(activity: Activity) {
        val window = activity.window
        // The cutout mode exists only from API 28; older devices get the flags alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val params = window.attributes
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = params
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Immersive sticky brings swiped-in bars back to hidden; the layout flags size the content
        // as if the bars were gone, so it does not jump when they show.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }
}
