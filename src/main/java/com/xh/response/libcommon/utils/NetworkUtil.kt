/*
 * Reports a missing connection from the deprecated activeNetworkInfo, reached through the
 * application context.
 */
package com.xh.response.libcommon.utils

import android.content.Context
import android.net.ConnectivityManager
import com.xh.xhcore.common.base.XhBaseApplication

/**
 * 网络状态工具类
 */
object NetworkUtil {

    /**
     * 没有已连接的活动网络时返回 true（取不到应用 context 时也视为未连接）
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun networkNotConnected(): Boolean {
        val manager = XhBaseApplication.mContext
            ?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // A missing manager, a null network info and a known but unconnected network all give
        // true.
        return manager?.activeNetworkInfo?.isConnected != true
    }
}
