/*
 * Static pass-through to Cocos2dxHelper's paste calls; doPaste returns whatever the public field
 * res holds once the helper's doPaste has returned.
 */
package com.zentarel.lib;

import org.cocos2dx.lib.Cocos2dxHelper;

public class ClipboardUtil {
    public static String res;

    public static String doPaste() {
        Cocos2dxHelper.doPaste();
        return getClipRes();
    }

    public static void pasteData(String text) {
        Cocos2dxHelper.pasteData(text);
    }

    public static String getClipRes() {
        return res;
    }
}
