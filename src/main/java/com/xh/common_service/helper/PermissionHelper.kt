/*
 * Requests external storage read and write access and, when it is refused, leads the user through
 * follow-up dialogs. checkFilePermission sends both permissions to XXPermissions and, in the
 * denial callback, picks one of three dialogs from whether the refusal is permanent and from the
 * stored user's type. showPermission turns each dialog's buttons into DialogCallback calls. In
 * every one of the three dialogs, cancel exits the app, while confirm opens settings, clears app
 * data or starts a fresh request with the same callback.
 */
package com.xh.common_service.helper

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.content.Context
import android.os.Build
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.xh.response.libcommon.manager.AppManager
import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog
import com.xuehai.provider.core.db.CPVDUserData

object PermissionHelper {


    /**
     * Receives only the all-granted outcome; nothing is reported on a denial.
     */
    interface IPermissionCallBack {
        fun onGranted()
    }

    /**
     * Button hooks for showPermission: onConfirm must be written, while onCancel does nothing
     * unless overridden.
     */
    abstract class DialogCallback {

        open fun onCancel() {}

        abstract fun onConfirm()

    }

    /**
     * 文件读写权限
     */
    fun checkFilePermission(
        activity: Activity,
        callBack: IPermissionCallBack? = null
    ) {
        // Both permissions go in one request, so the result callbacks see them together.
        XXPermissions.with(activity)
            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    // all is true only when every requested permission was granted; a partial
                    // grant does not reach callBack.
                    if (all) {
                        callBack?.onGranted()
                    }
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    // never means a permission was refused permanently, so asking again would not
                    // bring up the system prompt, and the user has to act outside the request.
                    if (never) {
                        // A null user falls to the else branch, the same as any user type other
                        // than 4.
                        val user = CPVDUserData.getUser(activity)
                        if (user != null && 4 == user.userType) {
                            showPermission(
                                activity,
                                "所需权限",
                                "如果没有存储权限，此应用无法正常工作。打开应用程序设置屏幕以修改应用程序权限",
                                "取消",
                                "确定",
                                object : DialogCallback() {
                                    override fun onConfirm() {
                                        // Opens the permission settings screen for the two storage
                                        // permissions; nothing here checks them again after the
                                        // user returns.
                                        XXPermissions.startPermissionActivity(
                                            activity, *arrayOf(
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                            )
                                        )
                                    }

                                    override fun onCancel() {
                                        AppManager.exitApp()
                                    }
                                }
                            )
                        } else {
                            showPermission(
                                activity,
                                "所需权限",
                                "存储功能无使用权限，需清除应用数据。",
                                "暂时退出应用",
                                "清除应用数据",
                                object : DialogCallback() {
                                    override fun onConfirm() {
                                        val activityManager =
                                            activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                                        // clearApplicationUserData exists from API 19 on; below
                                        // that, confirming only closes the dialog, which
                                        // showPermission has already dismissed.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                            try {
                                                activityManager.clearApplicationUserData()
                                            } catch (e: Exception) {
                                                // A failure is only printed; the user gets no
                                                // further dialog.
                                                e.printStackTrace()
                                            }
                                        }
                                    }

                                    override fun onCancel() {
                                        AppManager.exitApp()
                                    }
                                }
                            )
                        }
                    } else {
                        showPermission(
                            activity,
                            "您拒绝了该权限",
                            "请授予权限，否则应用无法正常工作",
                            "取消",
                            "确定",
                            object : DialogCallback() {
                                override fun onConfirm() {
                                    // The retry passes the callback on, so a grant here still
                                    // reaches the original callBack.
                                    checkFilePermission(activity, callBack)
                                }

                                override fun onCancel() {
                                    AppManager.exitApp()
                                }
                            }
                        )
                    }
                }
            })
    }

    /**
     * Shows a two-button tip dialog; the default labels apply when negativeText or positiveText is
     * left out, and with a null callback both buttons only close the dialog.
     */
    fun showPermission(
        activity: Activity,
        titleText: String,
        contentText: String,
        negativeText: String = "取消",
        positiveText: String = "确定",
        callback: DialogCallback?
    ) {
        val property = XHAlertDialog.DialogProperty()
        property.title = titleText
        property.content = contentText
        property.negativeLab = negativeText
        property.positiveLab = positiveText
        TipDialogHelper.show(
            activity,
            property,
            object : XHAlertDialog.DialogActionListener {

                // Dismissing first means a callback that exits the app or opens another dialog
                // starts with this one already closed.
                override fun onNegativeAction(dialog: Dialog?) {
                    dialog?.dismiss()
                    callback?.onCancel()
                }


                override fun onPositiveAction(dialog: Dialog?) {
                    dialog?.dismiss()
                    callback?.onConfirm()
                }

                // The report action only closes the dialog; no DialogCallback method runs.
                override fun onReportAction(dialog: Dialog?) {
                    dialog?.dismiss()
                }

            }
        )
    }

}
