/*
 * Ends the app by killing all processes through XHAppUtil, printing the stack trace instead of
 * propagating any exception.
 */
package com.xh.response.libcommon.manager

import com.xh.xhcore.common.util.XHAppUtil
import kotlin.jvm.JvmStatic

/**
 * 应用管理
 */
object AppManager {

    /**
     * 退出应用
     */
    @JvmStatic
    fun exitApp() {
        try {
            XHAppUtil.killAllProcess()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
