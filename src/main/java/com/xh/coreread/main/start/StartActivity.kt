/*
 * Launch screen that passes three gates before opening HomeActivity: a logged-in user must exist,
 * the micro-service configuration must load, and real-time control must let the app continue.
 * After that, start() loads the user data. Results arrive through StartViewModel LiveData, and
 * each observer is attached before its request is made. The configuration and user-data failures
 * show non-cancelable dialogs whose retry repeats only that step and whose exit closes the app;
 * the login gate offers only exit.
 */
package com.xh.coreread.main.start

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import android.widget.TextView
import com.xh.common_service.manager.UserManager
import com.xh.coreread.R
import com.xh.coreread.main.HomeActivity
import com.xh.coreread.main.app.App
import com.xh.coreread.main.start.viewmodel.StartViewModel
import com.xh.response.libcommon.base.LibBaseActivity
import com.xh.response.libcommon.manager.AppManager
import com.xh.xhcore.common.base.XhBaseApplication
import com.xuehai.service.control.ControlDialog
import com.xuehai.service.control.ControlRealTimeManager
import com.xuehai.service.control.ControlReq

class StartActivity : LibBaseActivity<StartViewModel>() {

    private val versionName: TextView by lazy { findViewById<TextView>(R.id.version_name) }

    /**
     * The version label is filled before the login gate, so it shows even when the exit dialog
     * appears.
     */
    override fun initView() {
        versionName.text = "版本号:" + XhBaseApplication.sVersionName
        if (!isLauncherForPlatform()) {
            onShowExit()
            return
        }
        init()
    }

    /**
     * 判断是app from智通平台
     */
    private fun isLauncherForPlatform(): Boolean {

        // Login state is the only check: any logged-in user passes.
        val isLogin = UserManager.instance?.isLogin!!
        if (!isLogin) {
            //未登录
            return false
        }
        return true
    }

    /**
     * Both the OK button and cancelling the dialog exit the app, so this path never reaches the
     * home screen.
     */
    private fun onShowExit() {
        AlertDialog.Builder(this)
            .setTitle("请从智通平台登陆")
            .setPositiveButton("确定") { dialog, which ->
                App.getApplication().exitApp()
            }.setOnCancelListener {
                App.getApplication().exitApp()
            }.show()
    }

    /**
     * The observer is attached once here; each retry from the failure dialog calls
     * startMicroService again, and the same observer handles the new result.
     */
    private fun init() {

        mViewModel.microServiceSuccess.observe(this) { isSuccess ->
            if (isSuccess) {
                checkControlAndShow()
            } else {
                onShowMicroServiceFailed()
            }
        }
        mViewModel.startMicroService()
    }

    private fun onShowMicroServiceFailed() {
        AlertDialog.Builder(this)
            .setTitle("应用配置获取失败")
            .setPositiveButton("重试") { dialog, which ->
                mViewModel.startMicroService()
            }
            .setNegativeButton("退出") { dialog, which ->
                App.getApplication().exitApp()
            }
            .setOnCancelListener {
                App.getApplication().exitApp()
            }
            .setCancelable(false)
            .show()
    }

    private fun checkControlAndShow() {

        // checkControl returns whether it showed a control dialog. If it did, that dialog's
        // callbacks continue with toNext or exit the app. Otherwise toNext runs at once, so each
        // pass reaches toNext by only one route.
        val controlDialogShow = ControlRealTimeManager.get()
            .checkControl(
                ControlReq(this, XhBaseApplication.sPackageName)
            ,
                5,
                object : ControlDialog.ControlCallBack() {
                    override fun onSure() {
                        toNext()
                    }

                    override fun onExit() {
                        AppManager.exitApp()
                    }
                })
        if (!controlDialogShow) {
            // 无需管控
            toNext()
        }
    }

    /**
     * Registers the success and error observers, then asks the view model to load user data. On
     * success it opens HomeActivity and finishes this screen, so Back does not return here. The
     * retry button calls start again and is handled by the same observers.
     */
    fun toNext() {
        mViewModel.startEvent.observe(this) {
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        }
        mViewModel.startErrorEvent.observe(this) {
            AlertDialog.Builder(this)
                .setTitle("获取用户信息失败")
                .setPositiveButton("重试") { dialog, which ->
                    mViewModel.start()
                }
                .setNegativeButton("退出") { dialog, which ->
                    App.getApplication().exitApp()
                }
                .setOnCancelListener {
                    App.getApplication().exitApp()
                }
                .setCancelable(false)
                .show()
        }
        mViewModel.start()
    }



    override fun getLayoutResId(): Int {
        return R.layout.app_start_page_layout
    }
}
