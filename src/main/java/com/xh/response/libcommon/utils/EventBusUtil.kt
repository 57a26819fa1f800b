/*
 * Thin static wrappers around the default EventBus instance, so every caller registers,
 * unregisters and posts through the same bus.
 */
package com.xh.response.libcommon.utils

import org.greenrobot.eventbus.EventBus

/**
 * EventBus工具类
 */
object EventBusUtil {

    @JvmStatic
    fun register(subscriber: Any) {
        EventBus.getDefault().register(subscriber)
    }

    @JvmStatic
    fun unregister(subscriber: Any) {
        EventBus.getDefault().unregister(subscriber)
    }

    @JvmStatic
    fun send(event: Any) {
        EventBus.getDefault().post(event)
    }
}
