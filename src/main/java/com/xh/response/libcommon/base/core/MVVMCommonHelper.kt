/*
 * Connects a LibBaseViewModel's baseViewState to an IBaseView, so each emitted BaseViewState runs
 * the matching progress, toast or failure callback on the view.
 */
package com.xh.response.libcommon.base.core

import androidx.lifecycle.LifecycleOwner

import com.xh.response.libcommon.base.LibBaseViewModel
import com.xh.xhcore.common.base.IBaseView

object MVVMCommonHelper {

    /**
     * 根据 LibBaseViewModel里的state，在view中回调
     */
    fun handleBaseView(
        owner: LifecycleOwner,
        viewModel: LibBaseViewModel,
        view: IBaseView
    ) {
        viewModel.baseViewState.observe(owner) {
            // List payloads are spread into varargs, so the default empty ShowProgress args calls
            // showProgress with no arguments.
            when (it) {
                BaseViewState.HideProgress -> view.hideProgress()
                is BaseViewState.RequestFailed -> view.requestFailed(*it.content.toTypedArray())
                is BaseViewState.ShowProgress -> view.showProgress(
                    *it.args.toTypedArray()
                )
                is BaseViewState.Toast -> view.showToast(it.msg)
            }
        }
    }
}
