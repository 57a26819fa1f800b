/*
 * Tracks Activities in a stack that callers fill with push and empty with the pop methods, which
 * finish each Activity they remove except popWithoutFinish. Name lookups match the full Java class
 * name and search from the top down. A single lazily created instance is shared.
 */
package com.xh.response.libcommon.manager

import android.app.Activity
import android.text.TextUtils
import java.util.Stack

/**
 * 功能：View任务管理器
 */
class ViewTaskManager private constructor() {

    /**
     * Activity栈
     */
    private val activityStack: Stack<Activity> = Stack()

    fun push(act: Activity) {
        activityStack.push(act)
    }

    fun pop() {
        // Stack.pop throws EmptyStackException on an empty stack rather than returning null.
        val activity: Activity? = activityStack.pop()
        activity?.finish()
    }

    fun pop(act: Activity) {
        popWithoutFinish(act)
        act.finish()
    }

    fun popWithoutFinish(act: Activity) {
        activityStack.remove(act)
    }

    fun popAllActivity() {
        for (activity in activityStack) {
            activity.finish()
        }
        activityStack.clear()
    }

    fun popToActivity(name: String) {
        var i = activityStack.size - 1
        // The loop stops above index 0, so the bottom Activity is never popped even when no name
        // matches; each pop removes the current top, which is index i.
        while (i > 0) {
            val activity = activityStack[i]
            if (TextUtils.equals(name, activity.javaClass.name)) {
                break
            } else {
                pop(activity)
            }
            i--
        }
    }

    /**
     * Works like popToActivity, but stops at the first Activity whose class name is in names.
     */
    fun popToActivities(names: List<String>) {
        var i = activityStack.size - 1
        while (i > 0) {
            val activity = activityStack[i]
            if (names.contains(activity.javaClass.name)) {
                break
            } else {
                pop(activity)
            }
            i--
        }
    }

    val firstActivity: Activity?
        get() = getActivityAtIndex(0)

    val lastActivity: Activity?
        get() = getActivityAtIndex(activityStack.size - 1)

    /**
     * Out-of-range indexes, including -1 for an empty stack, give null.
     */
    private fun getActivityAtIndex(index: Int): Activity? {
        val size = activityStack.size
        return if (index < 0 || index >= size) {
            null
        } else activityStack[index]
    }

    fun getActivity(name: String?): Activity? {
        if (TextUtils.isEmpty(name)) {
            return null
        }
        for (i in activityStack.indices.reversed()) {
            val activity: Activity? = activityStack[i]
            if (activity != null && TextUtils.equals(name, activity.javaClass.name)) {
                return activity
            }
        }
        return null
    }

    companion object {
        val instance: ViewTaskManager by lazy {
            ViewTaskManager()
        }
    }
}
