/*
 * Answers two network questions through Road7CommonLib's context. isWifiConnect checks the type of
 * the active network, and getNetOperator reads the name of the operator the device is registered
 * on. Each returns false or an empty string when the system service or the network is missing.
 */
package com.renlara.sdk.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.renlara.sdk.common.Road7CommonLib;

/**
 * The device's network: whether it is on Wi-Fi, and its mobile operator.
 */
public class NetWorkUtils {

    /**
     * Uses the older NetworkInfo API, hence the suppression. Any other active network type, such
     * as mobile, gives false even while Wi-Fi is also up.
     */
    @SuppressWarnings("deprecation")
    public static boolean isWifiConnect() {
        ConnectivityManager manager = (ConnectivityManager) Road7CommonLib.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The operator's name, or "" without a SIM or telephony.
     */
    public static String getNetOperator() {
        TelephonyManager manager = (TelephonyManager) Road7CommonLib.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // This is the name of the registered network, which can differ from the SIM's own operator
        // when roaming.
        String name = manager == null ? null : manager.getNetworkOperatorName();
        return name == null ? "" : name;
    }
}
