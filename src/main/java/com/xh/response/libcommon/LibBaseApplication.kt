/*
 * Base application for the app modules. attachBaseContext installs MultiDex. onCreate registers
 * the shared activity lifecycle tracker and installs default pull-to-refresh header and footer
 * factories for SmartRefreshLayout. Subclasses change these defaults by overriding the open create
 * methods. The OnApplicationListener id getters return empty strings, and exitApp delegates to
 * AppManager.
 */
package com.xh.response.libcommon

import android.content.Context
import androidx.multidex.MultiDex
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.xh.response.libcommon.manager.AppManager
import com.xh.xhcore.common.base.XhBaseApplication

abstract class LibBaseApplication:XhBaseApplication() ,OnApplicationListener {
    override fun onCreate() {
        super.onCreate()
        // Registration happens in onCreate, so only activities created after this point are pushed
        // to the task stack or counted.
        registerLifecycleCallbacks()
        initDefaultSmartRefreshLayout()
    }


    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs in attachBaseContext, before onCreate. This lets classes from secondary dex files
        // load before any application code uses them.
        MultiDex.install(base)
    }

    /**
     * 维护 Activity 生命周期
     */
    open fun registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(AppActivityLifecycleManager.instance)
    }

    /**
     * 初始化默认的SmartRefreshLayout
     */
    open fun initDefaultSmartRefreshLayout() {
        // These creators are static, so they apply to every SmartRefreshLayout built afterwards.
        // The lambdas only delegate, which lets a subclass override the open methods instead of
        // re-registering.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            return@setDefaultRefreshHeaderCreator createDefaultRefreshHeaderCreator(context,layout)
        }

        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
            return@setDefaultRefreshFooterCreator  createDefaultRefreshFooterCreator(context,layout)
        }
    }

    open fun createDefaultRefreshHeaderCreator(context: Context,layout: RefreshLayout):RefreshHeader{
        // Both primary color slots get the same color resource, so the header is tinted with a
        // single color.
        layout.setPrimaryColorsId(R.color.rs_lib_color_59d1a3, R.color.rs_lib_color_59d1a3)
        return MaterialHeader(context)
    }

    open fun createDefaultRefreshFooterCreator(context: Context,layout: RefreshLayout) :RefreshFooter{
        return ClassicsFooter(context)
    }

    /**
     * Returns an empty id; subclasses that need a real value must override it.
     */
    override fun getApplicationId(): String {
        return ""
    }

    @Deprecated(message = "该方式已过期了，在[BaseXHAppConfig]中统一配置")
    override fun initRootUrlMap() {
    }

    @Deprecated(message = "该方式已过期了", replaceWith = ReplaceWith(expression = "\"\""))
    override fun getC(): String {
        return ""
    }
    @Deprecated(message = "该方式已过期了", replaceWith = ReplaceWith(expression = "\"\""))
    override fun getM(): String {
        return ""
    }
    @Deprecated(message = "该方式已过期了", replaceWith = ReplaceWith(expression = "\"\""))
    override fun getS(): String {
        return ""
    }

    override fun getAppId(): String {
        return ""
    }

    /**
     * Delegates shutdown to AppManager rather than handling activities here.
     */
    override fun exitApp() {
        AppManager.exitApp()
    }
}
