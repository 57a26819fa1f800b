/*
 * Closed set of UI commands that a view model emits, each mapped by MVVMCommonHelper onto a view
 * callback.
 */
package com.xh.response.libcommon.base.core

sealed class BaseViewState {
    data class ShowProgress(val args: MutableList<String> = mutableListOf()) : BaseViewState()
    object HideProgress : BaseViewState()
    data class Toast(val msg: String) : BaseViewState()
    data class RequestFailed(val content: MutableList<String>) : BaseViewState()
}
