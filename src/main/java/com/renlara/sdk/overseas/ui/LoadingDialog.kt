/*
 * A plain Dialog, not a BaseDialog, so DialogManagerImpl never sees it. Being not cancelable, only
 * code can close it.
 */
package com.renlara.sdk.overseas.ui

import android.app.Dialog
import android.content.Context
import com.renlara.sdk.common.util.ResourceUtils

/**
 * A spinner shown while the SDK waits for its server.
 */
class LoadingDialog(context: Context) : Dialog(context, ResourceUtils.getStyleId("R7DialogTheme")) {
    init {
        setContentView(ResourceUtils.getLayoutId("r7_dialog_loading"))
        setCancelable(false)
    }
}
