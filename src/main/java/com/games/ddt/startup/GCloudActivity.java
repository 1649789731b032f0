/*
 * Extends the Cocos2d-x activity and wraps each lifecycle and result callback of the base class in
 * a try/catch. Any Exception thrown by the base implementation is logged as a warning under the
 * "Modify-GCloudActivity" tag instead of crashing the activity. Errors are not caught and still
 * propagate.
 */
package com.games.ddt.startup;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GCloudActivity extends Cocos2dxActivity {
    private static final String tag = "Modify-GCloudActivity";

    /**
     * Being protected, the constructor can be called only from this package or from subclasses.
     */
    protected GCloudActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate is the one override left outside a try block, so a failure in the base onCreate
        // still propagates.
        super.onCreate(savedInstanceState);
        Log.i(tag, "GCloudActivity onCreate1");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // When super throws, the rest of the base handling for that callback is skipped, and the
        // only trace is the warning log line.
        try {
            super.onNewIntent(intent);
        } catch (Exception ex) {
            Log.w(tag, "onNewIntent Exception:" + ex.toString());
        }
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
        } catch (Exception ex) {
            Log.w(tag, "onPause Exception:" + ex.toString());
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
        } catch (Exception ex) {
            Log.w(tag, "onResume Exception:" + ex.toString());
        }
    }


    @Override
    protected void onRestart() {
        try {
            super.onRestart();
        } catch (Exception ex) {
            Log.w(tag, "onDestroy Exception:" + ex.toString());
        }
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception ex) {
            Log.w(tag, "onDestroy Exception:" + ex.toString());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
        } catch (Exception Ex) {
            Log.w(tag, "onConfigurationChanged Exception:" + Ex.toString());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception ex) {
            Log.w(tag, "onSaveInstanceState Exception:" + ex.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception ex) {
            Log.w(tag, "onActivityResult Exception:" + ex.toString());
        }
    }
}
