/*
 * Throttles an action: canDo returns true at most once per interval and records that moment, while
 * the other methods move the reference time.
 */
package com.xh.response.libcommon.helper

import java.util.concurrent.TimeUnit

class TimeIntervalHelper @JvmOverloads constructor(
    interval: Long = 1L,
    unit: TimeUnit = TimeUnit.SECONDS
) {

    private var lastTime: Long = 0

    private val intervalTime: Long = unit.toMillis(interval)

    fun canDo(): Boolean {
        // 当前系统时间
        val currentTime = System.currentTimeMillis()
        val elapsed = currentTime - lastTime
        // The check is inclusive. For example, with a 1 s interval and the last call at 10000 ms,
        // a call at 11000 is refused and one at 11001 passes. A negative elapsed time is allowed.
        if (elapsed in 0..intervalTime) {
            return false
        }
        lastTime = currentTime
        return true
    }

    fun reset() {
        setLastTime(0)
    }

    fun skipFirst() {
        // Starting the window now makes canDo return false until the interval passes.
        setLastTime(System.currentTimeMillis())
    }

    fun setLastTime(lastTime: Long) {
        this.lastTime = lastTime
    }

}
