/*
 * Collects the settings for a simple alert dialog by writing each call's arguments straight into
 * the SimpleAlertProperty passed in. The builder keeps no state of its own, so calling the same
 * method again overwrites the earlier values, and calls can come in any order.
 */
package com.xh.response.libcommon.extension

import android.widget.TextView

import com.xh.response.libcommon.base.BaseDialog
import com.xh.response.libcommon.dialog.PhoneSimpleAlertDialog

class SimpleAlertBuilder(private val alertProperty: PhoneSimpleAlertDialog.SimpleAlertProperty) {

    fun title(
        title: String? = "提示",
        titleTextViewBlock: ((TextView) -> Unit)? = null,
    ) {
        alertProperty.title = title
        alertProperty.titleTextViewBlock = titleTextViewBlock
    }

    fun content(
        content: String?,
        contentTextViewBlock: ((TextView) -> Unit)? = null,
    ) {
        alertProperty.content = content
        alertProperty.contentTextViewBlock = contentTextViewBlock
    }

    /**
     * Turns off both back-key cancelling and touch-outside cancelling together.
     */
    fun disCancelable() {
        alertProperty.cancelable = false
        alertProperty.canceledOnTouchOutside = false
    }

    /**
     * When no cancelCall is given, the callback only calls dismissDialog on the BaseDialog it
     * receives.
     */
    fun cancel(
        cancel: String = "取消",
        cancelColorId: Int? = null,
        cancelCall: (BaseDialog) -> Unit = { it.dismissDialog() }
    ) {
        alertProperty.cancel = cancel
        alertProperty.cancelColorId = cancelColorId
        alertProperty.cancelCall = cancelCall
    }

    fun confirm(
        confirm: String = "确定",
        confirmColorId: Int? = null,
        confirmCall: (BaseDialog) -> Unit = { it.dismissDialog() }
    ) {
        alertProperty.confirm = confirm
        alertProperty.confirmColorId = confirmColorId
        alertProperty.confirmCall = confirmCall
    }

}
