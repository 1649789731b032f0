/*
 * Opens the share-and-like page and the invitation page named in the init config's public settings
 * in the SDK web view. The player's role id and server id are added to the address as query
 * parameters.
 */
package com.meltevia.integrate;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.meltevia.integrate.bean.RoleParams;
import com.renlara.sdk.common.util.LogUtils;
import com.renlara.sdk.overseas.init.InitManagerImpl;
import com.renlara.sdk.overseas.init.entity.ConfigEntity;
import com.zentarel.lib.WebActivity;

/**
 * The SDK's activity pages: the addresses the init config gives, opened in the web view with
 * the role's ids.
 */
public class MelteViaSDKActivities {

    public static void showShareAndLikeActivities(Activity activity, RoleParams roleParams) {
        ConfigEntity.Publics publics = publics();
        open(publics == null ? null : publics.getShare_like_url(), roleParams);
    }

    public static void showInvitationCodeActivities(Activity activity, RoleParams roleParams) {
        ConfigEntity.Publics publics = publics();
        open(publics == null ? null : publics.getInvitation_url(), roleParams);
    }

    private static ConfigEntity.Publics publics() {
        ConfigEntity config = InitManagerImpl.INSTANCE.getConfigEntity();
        // This is null until the SDK init has produced a config, and the pages then log an error
        // and open nothing.
        return config == null ? null : config.getPublics();
    }

    private static void open(String page, RoleParams role) {
        // A null or empty address, whether from a missing config or an empty field, stops here.
        if (TextUtils.isEmpty(page)) {
            LogUtils.e("no address for the activity page: the SDK is not initialised");
            return;
        }
        Uri.Builder url = Uri.parse(page).buildUpon();
        // Each id is added only when it is non-null, so page "p?a=1" with role 7 on server 3
        // becomes "p?a=1&roleId=7&serverId=3".
        if (role != null && role.getRoleId() != null) {
            url.appendQueryParameter("roleId", role.getRoleId());
        }
        if (role != null && role.getServerId() != null) {
            url.appendQueryParameter("serverId", role.getServerId());
        }
        WebActivity.openWebView(url.build().toString());
    }
}
