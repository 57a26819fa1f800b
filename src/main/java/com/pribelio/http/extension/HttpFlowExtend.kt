/*
 * Adds Flow operators that run hooks at start and completion, and that route caught errors by
 * exact class, by subclass, or by the business code parsed from an XhNetException's HTTP body.
 * Unmatched errors are rethrown, so several operators can be chained, each seeing only what
 * earlier ones let through.
 */
package com.pribelio.http.extension

import com.xh.xhcore.common.util.JsonUtil
import com.pribelio.http.exception.BusinessBean
import com.pribelio.http.exception.XhNetException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

/**
 * describe : 异步任务开始和结束时需要进行的操作
 */
fun <T> Flow<T>.onLoading(
    start: suspend FlowCollector<T>.() -> Unit,
    completion: suspend FlowCollector<T>.() -> Unit
): Flow<T> = onStart { start() }.onCompletion { completion() }

/**
 * 异常类型与klass完全相同时交给action处理，否则重新抛出
 */
@Suppress("UNCHECKED_CAST")
fun <R : Throwable, T> Flow<T>.catchInstance(
    klass: Class<R>,
    action: suspend FlowCollector<T>.(R) -> Unit
): Flow<T> = catch { e -> if (e.javaClass == klass) action(e as R) else throw e }

/**
 * 修改XhNetException的tip后重新抛出
 */
fun <T> Flow<T>.catchXhNetTip(tip: String): Flow<T> = catchXhNet { it.failBean.tip = tip }

/**
 * 处理XhNetException：回调block后重新抛出
 */
fun <T> Flow<T>.catchXhNet(block: (XhNetException) -> Unit): Flow<T> =
    catchInstance(XhNetException::class.java) {
        // The bean is edited in place before the rethrow, so downstream catchers see the new tip.
        block(it)
        throw it
    }

/**
 * 任何属于该类（含子类）的Throwable都将交给action处理，否则重新抛出
 */
@Suppress("UNCHECKED_CAST")
fun <R : Throwable, T> Flow<T>.catchInstanceSup(
    klass: Class<R>,
    action: suspend FlowCollector<T>.(R) -> Unit
): Flow<T> = catch { e ->
    if (klass.isInstance(e)) {
        // Unlike catchInstance, a subclass of klass also matches here.
        action(e as R)
    } else throw e
}

/**
 * 业务码与businessCode一致时交给action处理，否则重新抛出
 */
fun <T> Flow<T>.onCatch(businessCode: Long, action: suspend FlowCollector<T>.(BusinessBean, XhNetException) -> Unit): Flow<T> {
    // Parses the body with the base BusinessBean class.
    return onCatch(businessCode, BusinessBean::class.java, action)
}

fun <T, R : BusinessBean> Flow<T>.onCatch(
    businessCode: Long,
    tClass: Class<R>,
    action: suspend (FlowCollector<T>.(R, XhNetException) -> Unit)
): Flow<T> =
    catchInstance(XhNetException::class.java) {
        val bean = it.failBean
        // If parsing yields null or a different code, the original exception is rethrown
        // unchanged.
        val busBean = JsonUtil.parseObject(bean.httpMsg, tClass)
        //吞下异常或重新抛出
        if (busBean != null && businessCode == busBean.code) action(busBean, it) else throw it
    }
