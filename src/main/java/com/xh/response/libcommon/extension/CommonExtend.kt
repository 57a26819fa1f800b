/*
 * Provides a null-branching helper, dp/sp/px conversions delegated to DensityUtil, and a
 * reflection helper that reads the first generic argument of an object's superclass.
 */
package com.xh.response.libcommon.extension

import com.xh.xhcore.common.util.DensityUtil
import java.lang.reflect.ParameterizedType

fun <T> T?.notNull(notNullAction: (T) -> Unit, nullAction: () -> Unit = {}) {
    if (this == null) {
        nullAction()
    } else {
        notNullAction(this)
    }
}

fun Number.dp2px(): Int {
    return DensityUtil.dp2px(toFloat())
}

fun Number.px2dp(): Float {
    return DensityUtil.px2dp(toFloat())
}

fun Number.sp2px(): Int {
    return DensityUtil.sp2px(toFloat())
}

fun Number.px2sp(): Float {
    return DensityUtil.px2sp(toFloat())
}

@Suppress("UNCHECKED_CAST")
fun <VM> getVmClazz(obj: Any): VM {
    // Works only when the direct superclass is parameterized, otherwise the cast throws
    // ClassCastException; for class A : B<Vm>, it returns Vm's Type, unchecked-cast to VM.
    return (obj.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as VM
}
