package com.xh.response.libcommon.helper

import java.util.concurrent.TimeUnit

// Lazily creates the interval helper used by ViewShakeOnClickListener
internal class TimeIntervalHelperProvider(
    private val interval: Long, private val unit: TimeUnit
) : () -> TimeIntervalHelper {

    /**
     * Each call builds a new helper, so its timing state is never shared with earlier ones.
     */
    override fun invoke(): TimeIntervalHelper {
        return TimeIntervalHelper(interval, unit)
    }
}
