/*
 * Base fragment that gets its view model, optionally registers with EventBus and calls
 * registerLiveData in onCreate, with the same order as the activity base. The view model comes
 * from the fragment's own scope or, when useSameViewModelForAct returns true, from the host
 * activity's scope, so the fragment and activity share one instance. The progress and failure
 * hooks run through the host activity's runOnUiThread and do nothing while activity is null.
 */
package com.xh.response.libcommon.base

import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.lifecycle.ViewModelProviders
import com.xh.response.libcommon.R
import com.xh.response.libcommon.base.core.MVVMCommonHelper
import com.xh.response.libcommon.base.empty.EmptyPresenter
import com.xh.response.libcommon.base.empty.EmptyView
import com.xh.response.libcommon.dialog.TipDialog
import com.xh.response.libcommon.extension.getVmClazz
import com.xh.response.libcommon.helper.ToastHelper
import com.xh.response.libcommon.utils.EventBusUtil
import com.xh.response.libcommon.widget.CustomProgressDialog
import com.xh.xhcore.common.base.XhBaseFragment

abstract class LibBaseFragment<VM : LibBaseViewModel>
    : XhBaseFragment<EmptyView, EmptyPresenter>() {

    lateinit var mViewModel: VM

    private var customProgressDialog: CustomProgressDialog? = null

    override fun initPresenter(): EmptyPresenter {
        return EmptyPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so code reached from the parent onCreate finds the
        // lateinit already set.
        mViewModel = createViewModel()
        super.onCreate(savedInstanceState)
        if (useEventBus()) {
            EventBusUtil.register(this)
        }
        registerLiveData()
    }

    private fun createViewModel(): VM {
        val mViewModelClass = getVmClazz(this) as Class<VM>

        return if (useSameViewModelForAct()) {
            // requireActivity throws IllegalStateException when the fragment is detached, and in
            // onCreate the fragment is attached. The activity scope returns the instance that the
            // host or sibling fragments already created for the same class.
            ViewModelProviders.of(requireActivity()).get(mViewModelClass)
        } else {
            // In fragment scope the instance lasts as long as this fragment and is separate from
            // every other fragment's instance.
            ViewModelProviders.of(this).get(mViewModelClass)
        }
    }

    @CallSuper
    open fun registerLiveData() {
        MVVMCommonHelper.handleBaseView(this, mViewModel, this)
    }

    override fun showProgress(vararg args: String) {
        super.showProgress(*args)
        // With no host activity nothing is shown and no dialog is built.
        activity?.let { activity ->
            activity.runOnUiThread {
                // The text in args is used only when the dialog is first built; later calls show
                // that same instance again.
                if (customProgressDialog != null && customProgressDialog!!.isShowing)
                    customProgressDialog!!.dismiss()
                if (customProgressDialog == null) {
                    customProgressDialog = CustomProgressDialog(
                            activity,
                            args.firstOrNull() ?: "",
                            R.style.libcommon_Dialog_Fullscreen,
                            R.drawable.loading_48
                    )
                }
                customProgressDialog?.show()
            }
        }
    }

    override fun hideProgress() {
        super.hideProgress()
        activity?.let { activity ->
            activity.runOnUiThread {
                if (customProgressDialog != null) {
                    // dismiss may throw IllegalArgumentException once the window is detached; the
                    // exception is only logged.
                    try {
                        customProgressDialog!!.dismiss()
                        customProgressDialog!!.hide()
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun requestFailed(vararg content: String) {
        activity?.let { activity ->
            activity.runOnUiThread {
                TipDialog.show(activity, content, true) {
                    // Null or blank strings from the dialog callback are dropped.
                    if (!it.isNullOrBlank()) showToast(it)
                }
            }
        }
    }

    override fun showToast(content: String?) {
        if (content == null) return
        ToastHelper.showToast(content)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is built on the host activity, which outlives this fragment.
        customProgressDialog?.dismiss()
        // This must answer as it did in onCreate, so that unregister pairs with register.
        if (useEventBus()) {
            EventBusUtil.unregister(this@LibBaseFragment)
        }
    }

    /**
     * 使用同一个Act级的ViewModel
     */
    open fun useSameViewModelForAct(): Boolean {
        // The default of false keeps each fragment's view model private to it.
        return false
    }

    open fun useEventBus(): Boolean {
        return false
    }
}
