/*
 * Fills a fresh SimpleAlertProperty through the caller's SimpleAlertBuilder block, then creates a
 * PhoneSimpleAlertDialog from it and shows it here.
 */
package com.xh.response.libcommon.extension

import androidx.fragment.app.FragmentManager
import com.xh.response.libcommon.dialog.PhoneSimpleAlertDialog

fun FragmentManager.showLibSimplePhoneAlert(builder: SimpleAlertBuilder.() -> Unit) {
    val property = PhoneSimpleAlertDialog.SimpleAlertProperty()
    builder.invoke(SimpleAlertBuilder(property))
    PhoneSimpleAlertDialog
        .create(property)
        .show(this)
}
