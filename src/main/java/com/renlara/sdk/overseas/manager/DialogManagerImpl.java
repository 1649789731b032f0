/*
 * A single shared stack of the SDK's dialogs, newest last in the list; it relies on each dialog
 * calling push as it shows and remove as it is dismissed.
 */
package com.renlara.sdk.overseas.manager;

import com.renlara.sdk.overseas.ui.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the SDK's open screens in order. Showing one hides the screen before it; back closes the
 * top one and shows the one before again; close closes them all.
 */
public class DialogManagerImpl {
    private static final DialogManagerImpl INSTANCE = new DialogManagerImpl();

    private final List<BaseDialog<?>> dialogs = new ArrayList<>();

    public static DialogManagerImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Called as a dialog shows: the one shown so far is hidden and kept for back.
     */
    public void push(BaseDialog<?> dialog) {
        BaseDialog<?> top = getTopDialog();
        // Showing the top dialog again does nothing; a dialog already lower in the stack is moved
        // to the top rather than added twice.
        if (top == dialog) {
            return;
        }
        dialogs.remove(dialog);
        if (top != null) {
            top.hide();
        }
        dialogs.add(dialog);
    }

    /**
     * Called as a dialog is dismissed.
     */
    public void remove(BaseDialog<?> dialog) {
        dialogs.remove(dialog);
    }

    public void back() {
        BaseDialog<?> top = getTopDialog();
        if (top != null) {
            top.dismiss();
        }
        // remove has run inside dismiss, so the top is now the dialog below it.
        BaseDialog<?> previous = getTopDialog();
        if (previous != null) {
            previous.show();
        }
    }

    public void close() {
        // A copy is walked because each dismiss calls remove on the live list.
        for (BaseDialog<?> dialog : new ArrayList<>(dialogs)) {
            dialog.dismiss();
        }
        dialogs.clear();
    }

    /**
     * The dialog in front, or null when none is open.
     */
    public BaseDialog<?> getTopDialog() {
        return dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
    }
}
