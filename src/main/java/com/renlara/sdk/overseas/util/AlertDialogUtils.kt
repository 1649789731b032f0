/*
 * Builds platform AlertDialogs on the given activity; error codes become text through net_error_
 * string resources looked up by name.
 */
package com.renlara.sdk.overseas.util

import android.app.Activity
import android.app.AlertDialog
import com.renlara.sdk.common.util.ResourceUtils

/**
 * The SDK's message boxes: one or two buttons, each closing the box and then running its action.
 */
object AlertDialogUtils {

    /**
     * Tells the player what a failed request's code means (the string net_error_<code>, else a
     * general message with the code).
     */
    @JvmStatic
    fun createAndShowErrorDialog(activity: Activity, code: Int) {
        // getIdentifier answers 0 when no such resource exists; e.g. code 1002 looks up
        // net_error_1002 and, when it is missing, fills net_error_default with 1002.
        val id = ResourceUtils.getIdentifier("net_error_$code", "string")
        val message = if (id != 0) activity.getString(id)
        else String.format(ResourceUtils.getString("net_error_default"), code)
        // The error box has no action, so its button only closes it.
        createAndShowSingleBtnDialog(activity, ResourceUtils.getString("txt_warn"), message,
            ResourceUtils.getString("txt_confirm"), null)
    }

    @JvmStatic
    fun createAndShowSingleBtnDialog(activity: Activity, title: String?, message: String?, button: String?,
                                     onClick: (() -> Unit)?) {
        // The box is not cancelable, so back and taps outside do nothing; only the buttons close
        // it, and a null action leaves just the closing.
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(button) { _, _ -> onClick?.invoke() }
            .show()
    }

    @JvmStatic
    fun createAndShowDoubleBtnDialog(activity: Activity, title: String?, message: String?, cancel: String?,
                                     confirm: String?, onCancel: (() -> Unit)?, onConfirm: (() -> Unit)?) {
        // Same rules, with cancel as the negative and confirm as the positive button.
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setNegativeButton(cancel) { _, _ -> onCancel?.invoke() }
            .setPositiveButton(confirm) { _, _ -> onConfirm?.invoke() }
            .show()
    }
}
