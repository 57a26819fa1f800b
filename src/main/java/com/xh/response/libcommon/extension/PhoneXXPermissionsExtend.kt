/*
 * Requests runtime permissions through XXPermissions with a shared callback. phoneCameraPermission
 * and phoneFilePermission pass a label and a permission list to phonePermissionAll, which builds
 * the request and hands it to phoneRequestAll. That callback forwards grants and denials to the
 * caller's lambdas and, by default, adds toasts naming the label.
 */
package com.xh.response.libcommon.extension

import android.Manifest
import android.app.Activity
import android.content.Context
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

//-------------------------------------------------------------------------
//-------------{手机单个权限}------------------------------------
fun XXPermissions.phoneRequestAll(
    permissionInfo: String,
    context: Context,
    useDefDenied: Boolean = true,
    onGranted: () -> Unit,
    onDenied: (() -> Unit)? = null,
) {
    this.request(object : OnPermissionCallback {
        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
            // A partial grant invokes nothing here, so the caller's onGranted runs only when every
            // requested permission is held.
            if (all) {
                onGranted()
            }
        }

        override fun onDenied(
            permissions: MutableList<String>,
            never: Boolean
        ) {
            super.onDenied(permissions, never)
            // The caller's onDenied runs before the default handling and regardless of
            // useDefDenied, so with the defaults both it and a toast occur.
            onDenied?.invoke()
            if (!useDefDenied) {
                return
            }
            // never marks a permanent denial: the user gets a toast and is sent to the settings
            // page for the denied permissions; otherwise only a failure toast is shown.
            if (never) {
                "被永久拒绝授权，请手动授予${permissionInfo}".toast()
                XXPermissions.startPermissionActivity(context, permissions)
            } else {
                "获取${permissionInfo}权限失败".toast()
            }
        }
    })
}

/**
 * 需要相机权限
 * @param onDeniedT 失败回调：默认使用提示弹出
 * @param onGrantedT 授权回调
 */
fun Activity.phoneCameraPermission(
    onDeniedT: (() -> Unit)? = null,
    onGrantedT: () -> Unit
) {
    phonePermissionAll(
        "相机",
        arrayListOf(Manifest.permission.CAMERA),
        onDeniedT,
        onGrantedT
    )
}

/**
 * 需要文件权限
 * @param onDeniedT 失败回调：默认使用提示弹出
 * @param onGrantedT 授权回调
 */
fun Activity.phoneFilePermission(
    onDeniedT: (() -> Unit)? = null,
    onGrantedT: () -> Unit
) {
    phonePermissionAll(
        "文件读写",
        arrayListOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ),
        onDeniedT,
        onGrantedT
    )
}

/**
 * 多权限调用
 *
 * @param permissionInfo 提示信息
 * @param permissions 请求权限列表
 * @param onDeniedT 失败回调：默认使用提示弹出
 * @param onGrantedT 授权回调
 */
fun Activity.phonePermissionAll(
    permissionInfo: String,
    permissions: List<String>,
    onDeniedT: (() -> Unit)? = null,
    onGrantedT: () -> Unit
) {
    XXPermissions
        .with(this)
        .permission(permissions)
        .phoneRequestAll(
            permissionInfo,
            context = this,
            onGranted = onGrantedT,
            onDenied = onDeniedT
        )
}
//-------------------------------------------------------------------------
