/*
 * Shows short or long toasts through ToastUtil with the application context held by
 * XhBaseApplication, optionally centered. Both public entry points pass a duration code to the
 * private showToast.
 */
package com.xh.response.libcommon.helper

import com.xh.view.ToastUtil
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.http.strategy.LogUtils

object ToastHelper {

    private const val TAG = "ToastHelper"

    private const val DURATION_SHORT = 0

    private const val DURATION_LONG = 1

    @JvmStatic
    @JvmOverloads
    fun showToast(msg: CharSequence, center: Boolean = false) {
        showToast(msg, DURATION_SHORT, center)
    }

    @JvmStatic
    @JvmOverloads
    fun showLongToast(msg: CharSequence, center: Boolean = false) {
        showToast(msg, DURATION_LONG, center)
    }

    private fun showToast(
        message: CharSequence,
        duration: Int,
        center: Boolean = false
    ) {
        val mContext = XhBaseApplication.mContext
        // If the application context has not been set yet, the toast is dropped and only an error
        // is logged.
        if (mContext != null) {
            ToastUtil.showToast(mContext, message, duration, center)
        } else {
            LogUtils.e(TAG, "XhBaseApplication.mContext is null")
        }
    }

}
