/*
 * Fills the personal centre from the kept user at once, and fills the bind list line later, when
 * its request answers.
 */
package com.renlara.sdk.overseas.user.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.renlara.sdk.common.callback.InnerCallback
import com.renlara.sdk.common.util.ResourceUtils
import com.renlara.sdk.overseas.ui.BaseDialog
import com.renlara.sdk.overseas.user.UserManagerImpl
import com.renlara.sdk.overseas.user.account.AccountManager
import com.renlara.sdk.overseas.user.entity.BindInfo

/**
 * The SDK's personal centre: the logged-in user's ids and account, and the third-party identities
 * bound to it, filled in when the server answers.
 */
class PersonalCenterDialog(context: Activity) : BaseDialog<Void>(context) {

    override fun getLayoutName(): String = "r7_dialog_personal_center"

    override fun init() {
        getView("img_back").visibility = View.GONE
        // Only the close button leaves this screen, by calling back().
        getView("img_close").setOnClickListener { back() }
        (getView("txt_title") as TextView).text = ResourceUtils.getString("txt_personal_center")
        // With no user kept, the fields keep their layout text and no bind list is asked for.
        val user = UserManagerImpl.getUserInfo() ?: return
        text("txt_user_id", "txt_user_id", user.userId)
        text("txt_game_user_id", "txt_game_user_id", user.gameUserId)
        text("txt_account", "txt_account_name", user.account)
        AccountManager.getBindList(object : InnerCallback<List<BindInfo>> {
            // Each binding becomes one line from txt_bind_item, filled with type, third-party name
            // and id in that order; a null or empty list shows txt_bind_none.
            override fun onSucceed(result: List<BindInfo>?) {
                (getView("txt_bind_list") as TextView).text = if (result.isNullOrEmpty()) ResourceUtils.getString("txt_bind_none")
                else result.joinToString("\n") { String.format(ResourceUtils.getString("txt_bind_item"), it.type, it.thirdName, it.thirdId) }
            }

            // A failure shows the server's message itself, not a lookup of the code.
            override fun onFailed(code: Int, msg: String?) {
                (getView("txt_bind_list") as TextView).text = msg
            }
        })
    }

    /**
     * Puts the string resource format, filled with value, into the TextView id.
     */
    private fun text(id: String, format: String, value: Any?) {
        (getView(id) as TextView).text = String.format(ResourceUtils.getString(format), value)
    }
}
