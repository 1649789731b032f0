// Stand-in for the Cocos2d-x engine's helper: the clipboard calls the game shell makes.
package org.cocos2dx.lib;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.zentarel.lib.ClipboardUtil;

public class Cocos2dxHelper {

    /** Reads the clipboard's text into ClipboardUtil.res ("" when the clipboard holds no text). */
    public static void doPaste() {
        ClipboardManager clipboard = clipboard();
        String text = "";
        if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
            CharSequence item = clipboard.getPrimaryClip().getItemAt(0).getText();
            text = item == null ? "" : item.toString();
        }
        ClipboardUtil.res = text;
    }

    /** Puts the text on the clipboard. */
    public static void pasteData(String text) {
        ClipboardManager clipboard = clipboard();
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    private static ClipboardManager clipboard() {
        Context context = Cocos2dxActivity.getContext();
        return context == null ? null : (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
