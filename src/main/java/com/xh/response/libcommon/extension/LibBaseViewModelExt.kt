/*
 * Pushes UI events from a LibBaseViewModel by assigning BaseViewState values to its baseViewState,
 * and maps caught throwables onto those events. Flow operators tie a flow to the same view model:
 * loading shows and hides progress through onLoading, and onCatchDef routes any upstream exception
 * into catchDef.
 */
package com.xh.response.libcommon.extension

import com.xh.response.libcommon.base.LibBaseViewModel
import com.xh.response.libcommon.base.core.BaseViewState
import com.xh.response.libcommon.exception.CustomException
import com.xh.xhcore.common.http.strategy.LogUtils
import com.pribelio.http.exception.ApiPathNullException
import com.pribelio.http.exception.XhNetException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

//---------{精简通用}-----------------------------------------
fun LibBaseViewModel.showProgress(vararg args: String) {
    baseViewState.value = BaseViewState.ShowProgress(args.toMutableList())
}

fun LibBaseViewModel.hideProgress() {
    baseViewState.value = BaseViewState.HideProgress
}

fun LibBaseViewModel.toast(msg: String) {
    baseViewState.value = BaseViewState.Toast(msg)
}

fun LibBaseViewModel.requestFailed(exception: XhNetException) {
    // The list holds code, tip, httpMsg and msg in that order, with each null text as an empty
    // string.
    val failList = exception.failBean.getFailedContentList()
    baseViewState.value = BaseViewState.RequestFailed(failList.toMutableList())
}

/**
 * 协程异常捕获：这里只处理异常展示部分：具体的异常后面还需要自己单独再捕获
 */
fun LibBaseViewModel.catchDef(throwable: Throwable) {
    LogUtils.e("发生异常：${throwable.message}")
    throwable.printStackTrace()
    when (throwable) {
        is XhNetException -> {
            requestFailed(throwable)
        }
        is CustomException -> {
            // A CustomException whose showMsg is null or blank produces no toast at all.
            throwable.showMsg().takeIf { !it.isNullOrBlank() }?.let { toast(it) }
        }
        is ApiPathNullException -> {
            toast(throwable.message.orEmpty())
        }
        else -> {
            toast("出现未知异常，请稍后再试")
        }
    }
}
//---------{状态扩展}-----------------------------------------
/**
 * 加载扩展
 */
fun <T> Flow<T>.loading(libBaseViewModel: LibBaseViewModel, vararg args: String): Flow<T> {
    return onLoading({
        libBaseViewModel.showProgress(*args)
    }, {
        libBaseViewModel.hideProgress()
    })
}

/**
 * 捕获异常
 */
fun <T> Flow<T>.onCatchDef(libBaseViewModel: LibBaseViewModel): Flow<T> {
    // catch consumes the exception, so the flow completes normally after catchDef runs and
    // collectors see no error.
    return catch {
        libBaseViewModel.catchDef(it)
    }
}
