/*
 * Sets up an activity's status bar: its color, light or dark icons, and whether content is drawn
 * under it, and it also reads the bar's height. setStatusBarColor and translucentStatusBar both
 * clear the translucent-status flag and ask the window to draw the bar's background, which
 * statusBarColor needs in order to take effect.
 */
package com.xh.response.libcommon.compat

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorInt

/**
 * 状态栏颜色、图标深浅与沉浸式设置
 */
@Suppress("DEPRECATION")
object StatusBarCompat {

    /**
     * 设置状态栏颜色
     */
    @JvmStatic
    fun setStatusBarColor(activity: Activity, @ColorInt color: Int) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
    }

    /**
     * 状态栏图标颜色：dark 为 true 时使用深色图标（浅色状态栏）
     */
    @JvmStatic
    fun compatStatusBarColor(activity: Activity, dark: Boolean) {
        val decorView = activity.window.decorView
        val flags = decorView.systemUiVisibility
        decorView.systemUiVisibility = if (dark) {
            // Only the light-status-bar bit changes; all other visibility flags are kept.
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    /**
     * 沉浸式状态栏：translucent 为 true 时内容延伸到透明的状态栏下
     */
    @JvmStatic
    fun translucentStatusBar(activity: Activity, translucent: Boolean) {
        val window = activity.window
        val decorView = window.decorView
        val layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        if (translucent) {
            decorView.systemUiVisibility = decorView.systemUiVisibility or layoutFlags
            window.statusBarColor = Color.TRANSPARENT
        } else {
            // Turning translucency off clears only the layout bits and does not restore an earlier
            // color, so the bar keeps whatever color it has.
            decorView.systemUiVisibility = decorView.systemUiVisibility and layoutFlags.inv()
        }
    }

    /**
     * 状态栏高度（px），取不到时为 0
     */
    @JvmStatic
    fun getStatusBarHeight(activity: Activity): Int {
        val resources = activity.resources
        val resId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // A missing dimen resource gives id 0, so the height falls back to 0.
        return if (resId > 0) resources.getDimensionPixelSize(resId) else 0
    }
}
