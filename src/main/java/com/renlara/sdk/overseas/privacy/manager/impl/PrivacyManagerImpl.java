/*
 * Keeps one accepted flag per game in SpUtils under "privacy_state_" plus the appId. checkPrivacy
 * chooses the key and either answers from the flag or waits for the dialog. Accepting in the
 * dialog stores nothing by itself; the caller has to call setPrivacyState afterwards, which writes
 * the key that the last checkPrivacy chose.
 */
package com.renlara.sdk.overseas.privacy.manager.impl;

import android.app.Activity;
import android.app.Dialog;

import com.renlara.sdk.common.callback.Result;
import com.renlara.sdk.common.callback.ResultCallback;
import com.renlara.sdk.common.util.ResourceUtils;
import com.renlara.sdk.common.util.SpUtils;
import com.renlara.sdk.overseas.init.entity.InitializeEntity;

/**
 * The privacy consent. Until the player has accepted it for this game, checkPrivacy shows the
 * consent dialog and answers true (accept) or false (decline); once accepted and kept with
 * setPrivacyState, it answers true at once.
 */
public class PrivacyManagerImpl {
    private static final String KEY_PRIVACY_STATE = "privacy_state_";
    private static final PrivacyManagerImpl INSTANCE = new PrivacyManagerImpl();

    /**
     * Shared by the two methods. Before any checkPrivacy it is the bare prefix, so setPrivacyState
     * must run after the checkPrivacy of the same game.
     */
    private String mKey = KEY_PRIVACY_STATE;

    public static PrivacyManagerImpl getInstance() {
        return INSTANCE;
    }

    public void checkPrivacy(Activity activity, InitializeEntity initializeEntity, ResultCallback<Boolean> callback) {
        // With a null entity, no appId is added and the key is the prefix alone.
        mKey = KEY_PRIVACY_STATE + (initializeEntity == null ? "" : initializeEntity.appId);
        if (SpUtils.getBoolean(mKey, false)) {
            callback.onComplete(new Result<>(true));
            return;
        }
        Dialog dialog = new Dialog(activity, ResourceUtils.getStyleId("R7DialogTheme"));
        dialog.setContentView(ResourceUtils.getLayoutId("r7_dialog_privacy"));
        // The back key cannot close the dialog, so the callback is called only from one of the two
        // buttons.
        dialog.setCancelable(false);
        dialog.findViewById(ResourceUtils.getId("btn_privacy_accept")).setOnClickListener(v -> {
            dialog.dismiss();
            // Each button closes the dialog first and answers once. Declining stores nothing, so
            // the next check shows the dialog again.
            callback.onComplete(new Result<>(true));
        });
        dialog.findViewById(ResourceUtils.getId("btn_privacy_decline")).setOnClickListener(v -> {
            dialog.dismiss();
            callback.onComplete(new Result<>(false));
        });
        dialog.show();
    }

    /**
     * Keeps the acceptance of the game last checked.
     */
    public void setPrivacyState() {
        SpUtils.putBoolean(mKey, true);
    }
}
