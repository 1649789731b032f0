// Stand-in for the Cocos2d-x engine's Java layer (org.cocos2dx.lib): the game activity's base. The
// engine itself (GL surface, renderer, native libraries) is not part of this project.
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;

/**
 * The engine's own activity extends Activity, while this stub extends ComponentActivity, so
 * subclasses can use androidx features the engine's base class would not give them.
 */
public class Cocos2dxActivity extends ComponentActivity {
    private static Context sContext;

    /** The content view; the game shell adds its overlays (splash, web view) here. */
    protected FrameLayout frameLayout;

    /** The engine activity's UI handler. */
    public Handler mHandler;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        mHandler = new Handler(Looper.getMainLooper());
        frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        Cocos2dxGLSurfaceView view = new Cocos2dxGLSurfaceView(this);
        frameLayout.addView(view);
        setContentView(frameLayout);
    }
}
