/*
 * Tracks activities for the whole app through one shared callbacks instance. Each created activity
 * is pushed onto ViewTaskManager's stack and popped without finishing when it is destroyed. A
 * counter rises in onStart and falls in onStop, and that count answers whether the app is in the
 * foreground.
 */
package com.xh.response.libcommon

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.xh.response.libcommon.manager.ViewTaskManager
import java.util.concurrent.atomic.AtomicInteger

open class AppActivityLifecycleManager : Application.ActivityLifecycleCallbacks{


    companion object {
        /**
         * The synchronized lazy builds exactly one instance, even if several threads reach it
         * first at the same time.
         */
        val instance: AppActivityLifecycleManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AppActivityLifecycleManager()
        }
    }

    /**
     * 跟踪 Activity 在前台的数量(0: 前台无Activity / >0: 前台有Activity)
     */
    private var actForegroundCount: AtomicInteger = AtomicInteger(0)

    /**
     * 判断应用是否在前台
     *
     * @return true: 在前台 / false: 在后台
     */
    fun isAppOnForeground(): Boolean {
        // Because a new activity starts before the previous one stops, switching between screens
        // keeps the count above zero. For example, it goes 1 to 2 and back to 1.
        return actForegroundCount.get() > 0
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ViewTaskManager.instance.push(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        actForegroundCount.andIncrement
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        actForegroundCount.andDecrement
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        ViewTaskManager.instance.popWithoutFinish(activity)
    }

}
