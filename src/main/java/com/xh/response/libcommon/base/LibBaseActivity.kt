/*
 * Base activity that ties together a view model, optional ARouter injection, status bar styling,
 * optional EventBus registration and one reusable loading dialog. onCreate builds the view model,
 * injects, runs the parent onCreate, styles the status bar, registers with EventBus and then calls
 * registerLiveData, which hands the activity and view model to MVVMCommonHelper. The progress,
 * failure and toast hooks run on the UI thread. Subclasses change the behaviour through the open
 * flag methods, which onCreate and onDestroy both read.
 */
package com.xh.response.libcommon.base

import android.graphics.Color
import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.annotation.ColorInt
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.launcher.ARouter
import com.xh.response.libcommon.R
import com.xh.response.libcommon.base.core.MVVMCommonHelper
import com.xh.response.libcommon.base.empty.EmptyPresenter
import com.xh.response.libcommon.base.empty.EmptyView
import com.xh.response.libcommon.compat.StatusBarCompat
import com.xh.response.libcommon.dialog.TipDialog
import com.xh.response.libcommon.extension.getVmClazz
import com.xh.response.libcommon.helper.ToastHelper
import com.xh.response.libcommon.utils.EventBusUtil
import com.xh.response.libcommon.widget.CustomProgressDialog
import com.xh.xhcore.common.base.XhBaseActivity

abstract class LibBaseActivity<VM : LibBaseViewModel>
    : XhBaseActivity<EmptyView, EmptyPresenter>() {

    lateinit var mViewModel: VM

    /**
     * Built by the first showProgress and kept for reuse; onDestroy dismisses it.
     */
    private var customProgressDialog: CustomProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so code reached from the parent onCreate finds the
        // lateinit already set.
        mViewModel = createViewModel()

        if (isARouterInject()) {
            // Runs before super.onCreate, so fields filled by ARouter are set by the time the
            // parent onCreate runs.
            ARouter.getInstance().inject(this)
        }
        super.onCreate(savedInstanceState)
        if (isInitStatusBar()) initStatusBar()

        if (useEventBus()) {
            EventBusUtil.register(this)
        }

        registerLiveData()
    }

    private fun createViewModel(): VM {
        val mViewModelClass = getVmClazz(this) as Class<VM>
        // A provider keyed on this activity returns the same instance after a configuration change
        // instead of building a new one.
        return ViewModelProviders.of(this).get(mViewModelClass)
    }

    override fun initPresenter(): EmptyPresenter {
        return EmptyPresenter()
    }

    @CallSuper
    open fun initStatusBar() {
        StatusBarCompat.setStatusBarColor(this, statusBarColor())
        StatusBarCompat.compatStatusBarColor(this, isDark())
    }

    @CallSuper
    open fun registerLiveData() {
        MVVMCommonHelper.handleBaseView(this, mViewModel, this)
    }

    override fun showProgress(vararg args: String) {
        super.showProgress(*args)
        runOnUiThread {
            // A visible dialog is dismissed and shown again, so repeated calls reuse one window;
            // the text in args is read only when the dialog is first built.
            if (customProgressDialog != null && customProgressDialog!!.isShowing)
                customProgressDialog!!.dismiss()
            if (customProgressDialog == null) {
                customProgressDialog = CustomProgressDialog(
                        this,
                        args.firstOrNull() ?: "",
                        R.style.libcommon_Dialog_Fullscreen,
                        R.drawable.loading_48
                )
            }
            customProgressDialog?.show()
        }
    }

    override fun hideProgress() {
        super.hideProgress()
        runOnUiThread {
            if (customProgressDialog != null) {
                // dismiss can throw IllegalArgumentException once the dialog's window is detached;
                // the exception is only logged.
                try {
                    customProgressDialog!!.dismiss()
                    customProgressDialog!!.hide()
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun requestFailed(vararg content: String) {
        runOnUiThread {
            TipDialog.show(this, content, true) {
                // Null or blank strings from the dialog callback produce no toast.
                if (!it.isNullOrBlank()) showToast(it)
            }
        }
    }

    override fun showToast(content: String?) {
        if (content == null) return
        ToastHelper.showToast(content)
    }

    fun getStatusBarHeight(): Int {
        return StatusBarCompat.getStatusBarHeight(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        customProgressDialog?.dismiss()
        // useEventBus must answer here as it did in onCreate, or this unregister will not match
        // the register.
        if (useEventBus()) {
            EventBusUtil.unregister(this@LibBaseActivity)
        }
    }

    @ColorInt
    open fun statusBarColor(): Int = Color.WHITE

    open fun isInitStatusBar(): Boolean = true

    open fun isARouterInject(): Boolean = true

    open fun isDark(): Boolean = true

    open fun useEventBus(): Boolean {
        return false
    }
}
