/*
 * Hides the soft keyboard through InputMethodManager, using the window token of the focused view.
 */
package com.xh.response.libcommon.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

/**
 * 软键盘工具类
 */
object SoftInputUtil {

    /**
     * 收起 activity 当前窗口的软键盘
     */
    @JvmStatic
    fun hideSoftInput(activity: Activity) {
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // With nothing focused, the decor view's token is used instead, so a token is always
        // passed.
        val token = (activity.currentFocus ?: activity.window.decorView).windowToken
        manager?.hideSoftInputFromWindow(token, 0)
    }
}
