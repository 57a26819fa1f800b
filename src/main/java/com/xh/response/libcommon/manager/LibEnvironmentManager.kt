/*
 * Holds one process-wide environment name, production until initEnv replaces it; getEnvironment
 * and getEnv return the same value, and isProduction compares it with the production constant.
 */
package com.xh.response.libcommon.manager

/**
 * 功能：环境变量管理器
 */
object LibEnvironmentManager {

    const val ENVIRONMENT_DEVELOP = "DEV"
    const val ENVIRONMENT_TEST = "TEST"
    const val ENVIRONMENT_STAGING = "STAGING"
    const val ENVIRONMENT_PRODUCTION = "PRODUCTION"

    private var environment = ENVIRONMENT_PRODUCTION  // 默认是生产环境

    fun getEnvironment(): String {
        return environment
    }

    /**
     * Any string is accepted, and a value other than the production constant makes isProduction
     * false.
     */
    fun initEnv(environment: String) {
        this.environment = environment
    }

    fun getEnv(): String = environment

    /**
     * 当前环境是否为生产环境
     */
    fun isProduction(): Boolean = isEnv(ENVIRONMENT_PRODUCTION)

    private fun isEnv(env: String): Boolean = environment == env
}
