/*
 * Each dialog sets its layout by name and binds its views once, in onCreate. show and dismiss
 * report to DialogManagerImpl, and hide takes the dialog off screen without telling it. Subclasses
 * override back() to change what the close icon and the back key do.
 */
package com.renlara.sdk.overseas.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.renlara.sdk.common.callback.ResultCallback;
import com.renlara.sdk.common.util.ResourceUtils;
import com.renlara.sdk.overseas.manager.DialogManagerImpl;

/**
 * An SDK screen shown as a dialog: its layout (by name) is set and init() binds its views when it is
 * first shown. DialogManagerImpl shows one at a time (the others hidden); back() (also the back key) returns to the
 * screen before. T is what the screen hands to its registered callback.
 */
public abstract class BaseDialog<T> extends Dialog {
    protected Activity activity;
    protected ResultCallback<T> dialogCallBack;

    public BaseDialog(Activity activity) {
        super(activity, ResourceUtils.getStyleId("R7DialogTheme"));
        this.activity = activity;
        // A touch outside never closes it, so only back() or the screen's own buttons do.
        setCanceledOnTouchOutside(false);
    }

    protected abstract String getLayoutName();

    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(getLayoutName()));
        // Runs only when the dialog is created, so a dialog shown again after hide keeps its views
        // and listeners.
        init();
    }

    public View getView(String name) {
        return findViewById(ResourceUtils.getId(name));
    }

    public void registerDialogCallBack(ResultCallback<T> callBack) {
        dialogCallBack = callBack;
    }

    public void back() {
        DialogManagerImpl.getInstance().back();
    }

    @Override
    public void onBackPressed() {
        // The back key does whatever back() does, including a subclass's override.
        back();
    }

    @Override
    public void show() {
        // The dialog is pushed onto DialogManagerImpl before the window appears.
        DialogManagerImpl.getInstance().push(this);
        super.show();
    }

    /**
     * Takes the dialog off the screen, keeping it and what it holds until it is shown again.
     */
    @Override
    public void hide() {
        // Calls Dialog's own dismiss so DialogManagerImpl.remove is skipped, and the manager still
        // holds this dialog.
        super.dismiss();
    }

    @Override
    public void dismiss() {
        DialogManagerImpl.getInstance().remove(this);
        super.dismiss();
    }
}
