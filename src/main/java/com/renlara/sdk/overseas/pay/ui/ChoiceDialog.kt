/*
 * Builds its buttons in init from items through the subclass's label. A tap closes the dialog and
 * hands the chosen item on in a Result. The close icon and the back key go through back(), which
 * closes the dialog and reports code 6.
 */
package com.renlara.sdk.overseas.pay.ui

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.renlara.sdk.common.callback.Result
import com.renlara.sdk.common.util.ResourceUtils
import com.renlara.sdk.overseas.ui.BaseDialog

/**
 * A purchase step's choices, one button each under the title (string titleName) in the list view
 * listName: the chosen item goes to the callback; closing the dialog cancels the purchase.
 */
abstract class ChoiceDialog<T>(
    activity: Activity,
    private val items: List<T>,
    private val titleName: String,
    private val listName: String
) : BaseDialog<T>(activity) {

    /**
     * The text of the item's button.
     */
    abstract fun label(item: T): String

    override fun init() {
        // Hidden because back() here cancels the purchase instead of returning to an earlier
        // screen.
        getView("img_back").visibility = View.GONE
        getView("img_close").setOnClickListener { back() }
        (getView("txt_title") as TextView).text = ResourceUtils.getString(titleName)
        val list = getView(listName) as LinearLayout
        for (item in items) {
            list.addView(Button(context).apply {
                text = label(item)
                setOnClickListener {
                    // The dialog is dismissed before the callback runs, so DialogManagerImpl has
                    // dropped it before the next step opens its own screen. With no items no
                    // button is built, and only closing is left.
                    dismiss()
                    dialogCallBack?.onComplete(Result(item))
                }
            })
        }
    }

    override fun back() {
        dismiss()
        // Code 6 is the cancelled status of R7Purchase.clientPayStatus. The overridden back() also
        // takes the back key, so it never reaches DialogManagerImpl.back.
        dialogCallBack?.onComplete(Result(6, "Payment Cancel"))
    }
}
