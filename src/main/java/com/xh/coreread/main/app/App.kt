/*
 * Sets up the application process. The instance is kept in a static field from attachBaseContext
 * onward. An activity-lifecycle listener asks for file permission on every start and reapplies the
 * default density on every resume. onCreate registers fragment and provider routes by hand, an
 * exit hook for real-time control, analytics with a user login, and a launcher-logout listener;
 * the control hook and the logout listener both end in AppManager.exitApp. XHAppConfig supplies
 * the environment-dependent settings through getAppConfig.
 */
package com.xh.coreread.main.app

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.sensorsdata.analytics.android.sdk.PlatformType
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.UserProperty
import com.xh.common_service.RouterPathConst
import com.xh.common_service.helper.MMKVHelper
import com.xh.common_service.helper.PermissionHelper
import com.xh.module_book_city.recommend.RecommendFragment
import com.xh.module_book_city.service.BookCityService
import com.xh.module_bookshelf.ReadingFragment
import com.xh.response.libcommon.AppActivityLifecycleManager
import com.xh.response.libcommon.LibBaseApplication
import com.xh.response.libcommon.base.LibBaseActivity
import com.xh.response.libcommon.manager.AppManager
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.config.BaseXHAppConfig
import com.xh.xhcore.common.http.strategy.LogUtils
import com.xh.xhcore.common.util.DensityUtil
import com.xh.xhcore.common.util.XHDeviceUtil
import com.xuehai.provider.core.CPVDManager
import com.xuehai.provider.core.CPVDReceiver
import com.xuehai.service.control.ControlRealTimeManager
import com.xuehai.service.control.TimeControl

class App: LibBaseApplication() {

    companion object {
        /**
         * Set in attachBaseContext, which runs before onCreate; reading it before then throws
         * UninitializedPropertyAccessException, as with any unset lateinit.
         */
        private lateinit var appContext: App

        private const val SA_SERVER_URL: String = ""

        @JvmStatic
        fun getApplication(): App {
            return appContext
        }
    }

    /**
     * Registers the inner AppLifecycleManager, whose overrides add the permission check and
     * density reset on top of the base callbacks.
     */
    override fun registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(AppLifecycleManager())
    }

    /**
     * Each override calls super first, so the base manager's handling runs before the added step.
     */
    inner class AppLifecycleManager : AppActivityLifecycleManager() {


        /**
         * Called if an activity has changed state to "started".
         * 在 Activity 回到前台时被调用。
         */
        override fun onActivityStarted(activity: Activity) {
            super.onActivityStarted(activity)
            checkPermission(activity)
        }

        /**
         * Density is reset on each resume, not only at creation, so an activity returning to the
         * foreground gets the default adaptation again; an Exception from it is logged and
         * swallowed so the resume carries on.
         */
        override fun onActivityResumed(activity: Activity) {
            super.onActivityResumed(activity)
            try {
                //重新应用默认的屏幕密度适配
                DensityUtil.setDefault(activity)
            } catch (e: Exception) {
                LogUtils.e(e)
            }

        }

        /**
         * Only activities built on LibBaseActivity get a callback, which initialises MMKV once
         * file permission is granted; any other activity still triggers the check, but with a null
         * callback, so nothing runs on grant.
         */
        private fun checkPermission(activity: Activity) {
            if (activity is LibBaseActivity<*>) {
                PermissionHelper.checkFilePermission(
                    activity,
                    object : PermissionHelper.IPermissionCallBack {
                        override fun onGranted() {
                            MMKVHelper.init()
                        }
                    }
                )
            } else {
                PermissionHelper.checkFilePermission(activity, null)
            }
        }
    }

    /**
     * appContext is assigned right after super, before onCreate, so the static accessor already
     * works during the base class's onCreate and anything it starts.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        appContext = this
    }

    /**
     * Builds a new XHAppConfig bound to this application on each call; it supplies the Tinker,
     * environment, micro-service and density settings.
     */
    override fun getAppConfig(): BaseXHAppConfig {
        return XHAppConfig(this)
    }


    override fun onCreate() {
        super.onCreate()
        // ARouter must be initialised before getInstance() is used to add the route groups below.
        ARouter.init(this)
        // ARouter's scan finds no generated route classes here, so the app adds its own routes.
        val route = { type: RouteType, clazz: Class<*>, path: String ->
            RouteMeta.build(type, clazz, path, path.split("/")[1], -1, Int.MIN_VALUE)
        }
        // Each RouteMeta takes its group from the second '/'-separated segment of its path: a path
        // like '/shelf/reading' splits into '', 'shelf', 'reading' and gives group 'shelf'. A path
        // with no '/' makes split return a single element, so index 1 throws. Priority -1 and
        // extra Int.MIN_VALUE are passed unchanged.
        ARouter.getInstance().addRouteGroup {
            it[RouterPathConst.PATH_BOOK_CITY_RECOMMEND] = route(RouteType.FRAGMENT, RecommendFragment::class.java, RouterPathConst.PATH_BOOK_CITY_RECOMMEND)
            it[RouterPathConst.PATH_BOOK_CITY_SERVICE] = route(RouteType.PROVIDER, BookCityService::class.java, RouterPathConst.PATH_BOOK_CITY_SERVICE)
        }
        ARouter.getInstance().addRouteGroup {
            it[RouterPathConst.PATH_MY_BOOK_READING] = route(RouteType.FRAGMENT, ReadingFragment::class.java, RouterPathConst.PATH_MY_BOOK_READING)
        }
        // When real-time control ends an activity, the whole app is closed through AppManager, not
        // just that activity; the TimeControl argument is not used.
        ControlRealTimeManager.get().init(this)
            .setControlCallBack(object : ControlRealTimeManager.ControlRealTimeCallBack() {
                override fun onExit(activity: Activity, timeControl: TimeControl) {
                    AppManager.exitApp()
                }
            })

        // Analytics start after routes and control are set up; initSensorsDataAPI also logs the
        // user in, so the user id and school id are read at this point.
        initSensorsDataAPI()

        // Listens under this app's id for the launcher's logout broadcast and exits the app when
        // it arrives.
        CPVDManager.registerCPVD(this, appId, object : CPVDReceiver.BroadcastCallback() {
            override fun onLauncherLogout() {
                super.onLauncherLogout()
                AppManager.exitApp()
            }
        })
    }

    /**
     * Configures analytics for the ZTY_PAD platform type, with the JavaScript bridge on and the
     * device UUID as the anonymous id, then starts the SDK. startWithConfigOptions runs before the
     * sharedInstance calls, which act on the started SDK: fragment page-view tracking, then a
     * login with the user id and the school id serialised to JSON as a user property.
     */
    private fun initSensorsDataAPI() {
        val options = SAConfigOptions(PlatformType.ZTY_PAD, SA_SERVER_URL)
        // 15: 启动、退出、点击、页面浏览四类自动埋点
        options.setAutoTrackEventType(15)
            .enableJavaScriptBridge(true)
            .setAnonymousId(XHDeviceUtil.getUUID(this))
        SensorsDataAPI.startWithConfigOptions(this, options)
        SensorsDataAPI.sharedInstance(this)
            .trackFragmentAppViewScreen()

        SensorsDataAPI.sharedInstance()
            .login(
                XhBaseApplication.getXHUserId(),
                UserProperty(XhBaseApplication.getSchoolId()).toJson()
            )
    }



    // 全局下拉刷新样式
    override fun createDefaultRefreshHeaderCreator(
        context: Context,
        layout: RefreshLayout
    ): RefreshHeader {
        //设置 Header 为 Material 样式
        val materialHeader = MaterialHeader(context)
        // The spinner colour comes from app_main_color, so every refresh layout using this default
        // header shares the app colour.
        materialHeader.setColorSchemeResources(
            com.xh.coreread.R.color.app_main_color
        )
        return materialHeader
    }

    override fun getApplicationId(): String {
        return "com.sensorsdata.analytics.android.sdk"
    }

    /**
     * The same MicroServerConst.APP_ID that XHAppConfig returns.
     */
    override fun getAppId(): String {
        return MicroServerConst.APP_ID
    }
}
