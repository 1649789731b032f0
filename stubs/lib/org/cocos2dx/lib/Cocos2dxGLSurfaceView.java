// Stand-in for the Cocos2d-x engine's GL surface view: a plain view that keeps the engine's text
// input field. Nothing is rendered here.
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

public class Cocos2dxGLSurfaceView extends View {
    private static Cocos2dxGLSurfaceView sInstance;
    private final EditText mEditText;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        mEditText = new EditText(context);
        sInstance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return sInstance;
    }

    public EditText getCocos2dxEditText() {
        return mEditText;
    }
}
