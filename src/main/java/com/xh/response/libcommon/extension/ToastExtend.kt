/*
 * Shows short or long toasts through ToastHelper from a string resource id, a String or a
 * CharSequence. The center flag is passed straight through, and a null receiver or a null
 * application context shows nothing.
 */
package com.xh.response.libcommon.extension

import com.xh.response.libcommon.helper.ToastHelper
import com.xh.xhcore.common.base.XhBaseApplication

fun Int.toast(center: Boolean = false) {
    // The Int is resolved as a string resource id through the application context, so it only
    // works once XhBaseApplication.mContext is set.
    XhBaseApplication.mContext?.let { ToastHelper.showToast(it.getText(this).toString(), center) }
}

/**
 * A String receiver resolves to this overload rather than the CharSequence one, because String is
 * the more specific type.
 */
fun String?.toast(center: Boolean = false) {
    this?.let { ToastHelper.showToast(it, center) }
}

fun Int.longToast(center: Boolean = false) {
    XhBaseApplication.mContext?.let { ToastHelper.showLongToast(it.getText(this).toString(), center) }
}

fun String?.longToast(center: Boolean = false) {
    this?.let { ToastHelper.showLongToast(it, center) }
}

fun CharSequence?.toast(center: Boolean = false) {
    this?.let { ToastHelper.showToast(it, center) }
}

fun CharSequence?.longToast(center: Boolean = false) {
    this?.let { ToastHelper.showLongToast(it, center) }
}
