package com.xh.response.libcommon.base.core

import com.xh.response.libcommon.base.LibBaseViewModel
import com.xh.response.libcommon.extension.catchInstance
import com.xh.response.libcommon.extension.catchInstanceSup
import com.xh.response.libcommon.extension.loading
import com.xh.response.libcommon.extension.onCatch
import com.xh.response.libcommon.extension.onCatchDef
import com.pribelio.http.exception.XhNetException

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

/**
 * Each method wraps req in one more operator, so call order is operator order. A catch step only
 * sees failures from steps added before it.
 */
data class ViewModelReqBuilder<T>(val viewModel: LibBaseViewModel, var req: Flow<T>) {
    /**
     * 不管成功或者失败，都执行的 方法
     * @receiver ViewModelReqBuilder<T>
     * @param action SuspendFunction1<FlowCollector<[@kotlin.UnsafeVariance] T>, Unit>
     */
    fun start(action: suspend FlowCollector<T>.() -> Unit) {
        // The action runs before the upstream starts, so anything it emits reaches collectors
        // first.
        req = req.onStart(action)
    }

    /**
     * 显示 加载框
     * @receiver ViewModelReqBuilder<T>
     * @param args Array<out String>
     */
    fun loading(vararg args: String) {
        req = req.loading(viewModel, *args)
    }

    /**
     * 拦截 业务失败，根据错误码
     * @receiver ViewModelReqBuilder<T>
     * @param businessCode Long
     * @param action SuspendFunction2<FlowCollector<[@kotlin.UnsafeVariance] T>, XhNetException, Unit>
     */
    fun onBusinessCode(
        businessCode: Long,
        action: suspend FlowCollector<T>.(XhNetException) -> Unit
    ) {
        req = req.onCatch(businessCode, action)
    }

    /**
     * 拦截错误
     * @receiver ViewModelReqBuilder<T>
     * @param klass Class<R>
     * @param action SuspendFunction2<FlowCollector<[@kotlin.UnsafeVariance] T>, R, Unit>
     */
    fun <R : Throwable> catchInstance(
        klass: Class<R>,
        action: suspend FlowCollector<T>.(R) -> Unit
    ) {
        req = req.catchInstance(klass, action)
    }

    /**
     * 拦截错误
     * @receiver ViewModelReqBuilder<T>
     * @param klass Class<R>
     * @param action SuspendFunction2<FlowCollector<[@kotlin.UnsafeVariance] T>, R, Unit>
     */
    fun <R : Throwable> catchInstanceSup(
        klass: Class<R>,
        action: suspend FlowCollector<T>.(R) -> Unit
    ) {
        req = req.catchInstanceSup(klass, action)
    }

    fun catch(action: suspend FlowCollector<T>.(Throwable) -> Unit) {
        // The error is swallowed unless action rethrows, so later steps see a normal completion.
        req = req.catch(action)
    }

    fun success(action: suspend (value: T) -> Unit) {
        // An exception thrown by action reaches only catch steps added after this call.
        req = req.onEach(action)
    }

    fun error(action: (Throwable) -> Unit) {
        // Rethrows after the callback, so later catch steps and completion still get the error.
        req = req.catch { action.invoke(it);throw it }
    }

    /**
     * 请求结束，收集完所有内容时，调用的方法
     * @receiver ViewModelReqBuilder<T>
     * @param action Function1<Throwable?, Unit>
     */
    fun completion(action: (Throwable?) -> Unit) {
        // It receives null on normal completion. It receives the cause only if no earlier catch
        // step handled the failure.
        req = req.onCompletion { action.invoke(it) }
    }

    fun onCatchDef() {
        req = req.onCatchDef(viewModel)
    }
}
