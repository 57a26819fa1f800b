/*
 * Supplies the app's framework configuration: Tinker switched off, APM and extended DNS on,
 * width-based density adaptation with system font scaling blocked, a fixed non-debug flag, and the
 * same app id as App. Two methods read the environment code from the CPVDUserData user record and
 * map it independently. One maps it to the whole-link environment, the other to the SERVER_ID root
 * in the default micro-service map. Each calls getUser again, so both follow the record as it
 * stands when called.
 */
package com.xh.coreread.main.app

import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.config.BaseXHAppConfig
import com.xh.xhcore.common.config.DensityAdaptationMode
import com.xh.xhcore.common.config.DensityConfigBuilder
import com.xh.xhcore.common.config.TinkerConfig
import com.xh.xhcore.common.config.WholeLinkEnvironment
import com.xh.xhcore.common.matrix.APMConfig
import com.xuehai.provider.core.db.CPVDUserData

class XHAppConfig(private val application: XhBaseApplication) : BaseXHAppConfig() {


    /**
     * Patching is disabled; the screen-off restart and rollback options are still set on the same
     * builder.
     */
    override fun getTinkerConfig(): TinkerConfig {
        return TinkerConfig().setTinkerEnable(false)
            .setPatchRestartOnScreenOff(true)
            .setPatchRollbackOnScreenOff(true)
    }

    override fun getWholeLinkEnvironment(): WholeLinkEnvironment {
        // Code 2 gives DEBUG; code 3, and a missing user or environment, give NONE; code 1 and
        // every other code give RELEASE. For example, code 4 gives RELEASE here, while
        // getMicroServerDefaultMap points SERVER_ID at the pre-release root for the same code.
        return when (CPVDUserData.getUser(application)?.environment) {
            2 -> {

                WholeLinkEnvironment.DEBUG
            }
            1 -> {
                WholeLinkEnvironment.RELEASE
            }
            3 -> {
                WholeLinkEnvironment.NONE
            }
            null -> {
                WholeLinkEnvironment.NONE
            }
            else -> {
                WholeLinkEnvironment.RELEASE
            }
        }
    }

    /**
     * Starts with the release root for SERVER_ID and then overwrites only that value by code: 3
     * takes the develop root, 2 the test root and 4 the pre-release root, while any other code or
     * no user keeps release. The other two keys are rewritten in each branch with the values they
     * already hold, so the map always has the same three keys.
     */
    override fun getMicroServerDefaultMap(): MutableMap<String, String> {
        val defaultMap = mutableMapOf<String, String>()
        defaultMap[MicroServerConst.SERVER_ID] = MicroServerConst.RELEASE_URL_ROOT
        defaultMap[MicroServerConst.MICRO_SERVER_FILE_BOX_ID] =
            MicroServerConst.MICRO_BOX_SERVICE
        defaultMap[MicroServerConst.MICRO_SERVICE_TYPE_ID] =
            MicroServerConst.ALL_SERVICE_CONTROL_ROOT

        when (CPVDUserData.getUser(application)?.environment) {
            3 -> {
                defaultMap[MicroServerConst.SERVER_ID] = MicroServerConst.DEVELOP_URL_ROOT
                defaultMap[MicroServerConst.MICRO_SERVER_FILE_BOX_ID] =
                    MicroServerConst.MICRO_BOX_SERVICE
                defaultMap[MicroServerConst.MICRO_SERVICE_TYPE_ID] =
                    MicroServerConst.ALL_SERVICE_CONTROL_ROOT
            }
            2 -> {
                defaultMap[MicroServerConst.SERVER_ID] = MicroServerConst.TEST_URL_ROOT
                defaultMap[MicroServerConst.MICRO_SERVER_FILE_BOX_ID] =
                    MicroServerConst.MICRO_BOX_SERVICE
                defaultMap[MicroServerConst.MICRO_SERVICE_TYPE_ID] =
                    MicroServerConst.ALL_SERVICE_CONTROL_ROOT
            }
            4 -> {
                defaultMap[MicroServerConst.SERVER_ID] = MicroServerConst.PRE_RELEASE_URL_ROOT
                defaultMap[MicroServerConst.MICRO_SERVER_FILE_BOX_ID] =
                    MicroServerConst.MICRO_BOX_SERVICE
                defaultMap[MicroServerConst.MICRO_SERVICE_TYPE_ID] =
                    MicroServerConst.ALL_SERVICE_CONTROL_ROOT
            }
        }
        return defaultMap
    }

    override fun getAPMConfig(): APMConfig {
        return APMConfig().setEnable(true)
    }

    override fun enableExtendDNS(): Boolean{
        return true
    }

    /**
     * Width-based adaptation with a custom density of 1.74; App reapplies the default adaptation
     * on every activity resume through DensityUtil.setDefault.
     */
    override fun getDensityConfigBuilder(): DensityConfigBuilder {
        return DensityConfigBuilder()
                //此处修改适配模式
                .setDensityAdaptationMode(DensityAdaptationMode.ADAPTATION_MODE_WIDTH)
                //是否禁止系统更改字体
                .setIsForbidFontSizeChangeBySystem(true)
                //自定义密度
                .setCustomDensity(1.74f)

    }

    override fun getAppId(): String {
        // App.getAppId() returns the same constant.
        return MicroServerConst.APP_ID
    }

    /**
     * Returns false whatever the actual build variant is.
     */
    override fun isAppBuildTypeDebug(): Boolean {
        return false
    }



}
