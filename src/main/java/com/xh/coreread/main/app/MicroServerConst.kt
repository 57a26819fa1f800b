/*
 * Holds the app id, the micro-service ids and the root addresses for each environment that
 * XHAppConfig puts into its default service map. Only the SERVER_ID entry switches among the four
 * URL roots; the other two service ids always get the same values.
 */
package com.xh.coreread.main.app

object MicroServerConst {

    /**
     * pad配置项
     */
    const val APP_ID = "CA104013"

    /**
     * 自定义服务
     */
    const val SERVER_ID = "SA104020"

    /**
     * 文件服务
     */
    const val MICRO_SERVER_FILE_BOX_ID = "SB103013"

    const val MICRO_BOX_SERVICE = ""

    /**
     * 实时管控服务
     */
    const val MICRO_SERVICE_TYPE_ID = "SB103015"

    /**
     * 全服务控制服务
     */
    const val ALL_SERVICE_CONTROL_ROOT = "http://control.platform.example"

    const val MICRO_SERVER_SEPARATOR = "#####"

    const val DEVELOP_URL_ROOT = "http://192.168.83.234:9024"

    const val PRE_RELEASE_URL_ROOT = "http://task-reward-staging.platform.example"

    const val RELEASE_URL_ROOT = "https://task-reward.platform.example"

    const val TEST_URL_ROOT = "http://task-reward.testlab.example"

}
