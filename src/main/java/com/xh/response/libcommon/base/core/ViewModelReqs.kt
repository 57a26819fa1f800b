package com.xh.response.libcommon.base.core

import androidx.lifecycle.viewModelScope

import com.xh.response.libcommon.base.LibBaseViewModel

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * 正常请求数据，带loading
 * @receiver LibBaseViewModel
 * @param req Flow<T>  请求的数据
 * @param loadingMsg String?  加载框显示msg
 * @param block Function1<ViewModelReqBuilder<T>, Unit>   执行体
 */
fun <T> LibBaseViewModel.request(
    req: Flow<T>,
    loadingMsg: String? = null,
    block: ViewModelReqBuilder<T>.() -> Unit
) =
    requestCustom(req) {
        // block runs first, so loading and the default catch wrap every step the caller added. The
        // default catch only sees errors block left unhandled.
        block()
        // A null or blank message shows the loading box with no arguments.
        if (loadingMsg.isNullOrBlank()) {
            loading()
        } else {
            loading(loadingMsg)
        }
        onCatchDef()
    }

/**
 * 正常请求数据，不带loading的
 * @receiver LibBaseViewModel
 * @param req Flow<T>
 * @param block Function1<ViewModelReqBuilder<T>, Unit>
 */
fun <T> LibBaseViewModel.requestNoLoading(
    req: Flow<T>,
    block: ViewModelReqBuilder<T>.() -> Unit
) =
    requestCustom(req) {
        block()
        onCatchDef()
    }

/**
 * 用户自定义请求数据的方法，基础
 * @receiver LibBaseViewModel
 * @param req Flow<T>
 * @param block Function1<ViewModelReqBuilder<T>, Unit>
 */
fun <T> LibBaseViewModel.requestCustom(
    req: Flow<T>,
    block: ViewModelReqBuilder<T>.() -> Unit
): Job = ViewModelReqBuilder(this, req).let {
    block(it)
    // Nothing runs until this launch. Collection ends with viewModelScope, or earlier through the
    // returned Job.
    viewModelScope.launch {
        // No collector action is given, so values are handled only by steps such as success.
        it.req.collect()
    }
}
