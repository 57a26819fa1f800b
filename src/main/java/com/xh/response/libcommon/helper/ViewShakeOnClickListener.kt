/*
 * Forwards a click to onViewClick, with the view and its id, only when the helper built with a
 * one-second interval allows it. Otherwise, if showMsg is set, it shows a "too fast" toast
 * instead.
 */
package com.xh.response.libcommon.helper

import android.view.View
import java.util.concurrent.TimeUnit

/**
 * 防抖点击：间隔 1 秒内的重复点击被忽略，showMsg 为 true 时提示
 */
abstract class ViewShakeOnClickListener(private val showMsg: Boolean = true) : View.OnClickListener {

    private val timeIntervalHelper by lazy(TimeIntervalHelperProvider(1L, TimeUnit.SECONDS))

    override fun onClick(v: View) {
        if (timeIntervalHelper.canDo()) {
            onViewClick(v, v.id)
        } else if (showMsg) {
            ToastHelper.showToast("点击太快了，请稍后再试")
        }
    }

    abstract fun onViewClick(view: View, viewId: Int)
}
