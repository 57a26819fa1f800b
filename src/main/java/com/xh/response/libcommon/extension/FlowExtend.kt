/*
 * Adds Flow operators that run hooks around collection and handle caught exceptions by type or
 * business code. Throwables that don't match are rethrown, so later catch operators still see
 * them. catchXhNet and catchXhNetTip act on XhNetException and then rethrow it. onCatch handles it
 * only when its failBean code matches.
 */
package com.xh.response.libcommon.extension

import com.pribelio.http.exception.BusinessBean
import com.pribelio.http.exception.XhNetException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

fun <T> Flow<T>.onLoading(
    start: suspend FlowCollector<T>.() -> Unit,
    completion: suspend FlowCollector<T>.() -> Unit
): Flow<T> = onStart {
    // start runs before upstream collection begins; completion runs after normal finish, failure
    // or cancellation.
    start()
}.onCompletion {
    completion()
}

/** Handles only throwables whose class is exactly [klass]; everything else is rethrown. */
@Suppress("UNCHECKED_CAST")
fun <T, R : Throwable> Flow<T>.catchInstance(
    klass: Class<R>,
    action: suspend FlowCollector<T>.(R) -> Unit
): Flow<T> = catch {
    // Comparing javaClass means a subclass of klass is rethrown unhandled.
    if (it.javaClass != klass) {
        throw it
    }
    action(it as R)
}

fun <T> Flow<T>.catchXhNetTip(tip: String): Flow<T> =
    catchXhNet {
        it.failBean.tip = tip
    }

fun <T> Flow<T>.catchXhNet(block: (XhNetException) -> Unit): Flow<T> =
    catchInstance(XhNetException::class.java) {
        block(it)
        // Rethrowing keeps the error flowing, so a downstream catch receives it with the changed
        // tip.
        throw it
    }

/** Handles throwables that are instances of [klass], subclasses included; everything else is rethrown. */
@Suppress("UNCHECKED_CAST")
fun <T, R : Throwable> Flow<T>.catchInstanceSup(
    klass: Class<R>,
    action: suspend FlowCollector<T>.(R) -> Unit
): Flow<T> = catch {
    if (klass.isInstance(it).not()) {
        throw it
    }
    action(it as R)
}

fun <T> Flow<T>.onCatch(
    businessCode: Long,
    action: suspend FlowCollector<T>.(XhNetException) -> Unit
): Flow<T> = onCatch(businessCode, BusinessBean::class.java, action)

fun <T, R : BusinessBean> Flow<T>.onCatch(
    businessCode: Long,
    tClass: Class<R>,
    action: suspend FlowCollector<T>.(XhNetException) -> Unit
): Flow<T> =
    catchInstance(XhNetException::class.java) {
        // businessCode is narrowed to Int before comparing, so only its low 32 bits count.
        if (businessCode.toInt() == it.failBean.code) {

            action(it)
        } else {
            throw it
        }

    }
