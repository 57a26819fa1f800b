/*
 * Wraps PackageManager and the battery service for common device queries, and starts other apps by
 * package name. The version getters share getPackageInfo, which logs what it finds and turns any
 * exception into null. The callers then map null to "" or -1. isAppInstalled reports an app as
 * installed only when it is found and enabled. launchIntentForPackage tries a package-specific
 * action first, then falls back to the standard launch intent after checking isAppInstalled, and
 * shows a toast when neither path applies or the first start fails.
 */
package com.xh.response.libcommon.utils

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import com.xh.response.libcommon.extension.toast
import com.xh.xhcore.common.http.strategy.LogUtils

object PackageInfoUtil {
    private const val TAG = "PackageInfoUtil"
    @JvmStatic
    fun getVersionName(packageName: String, context: Context): String =
        getPackageInfo(packageName, context)
            ?.versionName
            ?: ""

    /**
     * From API 28 the long version code is used. Earlier versions widen the int code. Both return
     * -1 when the package is not found.
     */
    @JvmStatic
    fun getVersionCode(packageName: String, context: Context): Long =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getPackageInfo(packageName, context)?.longVersionCode ?: -1L
        } else {
            getPackageInfo(packageName, context)
                ?.versionCode?.toLong() ?: -1L
        }

    @JvmStatic
    private fun getPackageInfo(packageName: String, context: Context): PackageInfo? =
        try {
            // An unknown package throws NameNotFoundException, which the generic catch below turns
            // into null.
            val packageInfo = context.packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                LogUtils.i(
                    TAG,
                    "获取包名：${packageName}的信息，versionCode：${packageInfo?.longVersionCode}，versionName：${packageInfo?.versionName}"
                )
            } else {
                LogUtils.i(
                    TAG,
                    "获取包名：${packageName}的信息，versionCode：${packageInfo?.versionCode}，versionName：${packageInfo?.versionName}"
                )
            }
            packageInfo
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    /**
     * @return 获取当前手机电量百分比数
     */
    @JvmStatic
    fun getCurrentElectricity(context: Context?): Int {
        // Returns -1 when there is no context.
        return if (context == null) {
            -1
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val batteryManager = context
                    .getSystemService(Context.BATTERY_SERVICE) as BatteryManager
                // This property already gives the charge as a percentage.
                batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
            } else {
                // Registering a null receiver subscribes nothing and just returns the last sticky
                // battery intent, or null.
                val batteryBroadcast = ContextWrapper(context.applicationContext)
                    .registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
                if (batteryBroadcast == null) {
                    -1
                } else {
                    // The level is relative to the scale. For example, level 45 with scale 50
                    // gives 4500 / 50 = 90.
                    val level = batteryBroadcast.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                    val scale = batteryBroadcast.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                    (level * 100) / scale
                }
            }
        }
    }

    /**
     * 检测目标应用是否安装
     * @param packageName 包名
     */
    @JvmStatic
    fun isAppInstalled(context: Context, packageName: String?): Boolean {
        // Null or empty names return false without querying the package manager.
        if (packageName.isNullOrEmpty()) {
            return false
        }
        return try {
            val packageManager = context.packageManager
            // The uninstalled-packages flag widens the lookup. The result is still the enabled
            // flag, so a found but disabled app counts as not installed.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                packageManager.getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES)?.enabled ?: false
            } else {
                packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)?.enabled ?: false
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }


    @JvmStatic
    fun launchIntentForPackage(context: Context, packageName: String, bundle: Bundle? = null) {
        val pm = context.packageManager
        // Tries the custom "<package>.launcher" action inside that package first. Both paths
        // attach the bundle.
        val resolveIntent = Intent("$packageName.launcher")
        // Limits resolution to activities inside the target package.
        resolveIntent.setPackage(packageName)
        bundle?.let { resolveIntent.putExtras(it) }
        val resolveInfoList: List<ResolveInfo> = pm.queryIntentActivities(resolveIntent, 0)
        if (resolveInfoList.isNotEmpty()) {
            try {
                // NEW_TASK lets a non-Activity context start the activity.
                resolveIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                context.startActivity(resolveIntent)
            } catch (e: Exception) {
                LogUtils.e(e)
                "应用未安装或启动失败".toast()
            }
        } else if (isAppInstalled(context, packageName)) {
            // If the package has no launch intent, this is null and nothing is started and no
            // toast is shown.
            val intent = context.packageManager.getLaunchIntentForPackage(packageName)
            intent?.run {
                // An empty Bundle stands in when none was given, so putExtras always gets a value.
                putExtras(bundle ?: Bundle())
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                context.startActivity(this)
            }
        } else {
            "应用未安装或启动失败".toast()
        }
    }
}
