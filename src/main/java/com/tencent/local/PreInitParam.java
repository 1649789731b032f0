/*
 * Logs the given order id and user id, joined together, under the PreInitParam tag.
 */
package com.tencent.local;

import android.util.Log;

public class PreInitParam {
    public static void setPayParam(String orderId,String userId) {
        Log.v("PreInitParam",orderId+userId);
    }
}
