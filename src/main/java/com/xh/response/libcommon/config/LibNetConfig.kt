/*
 * Keeps one process-wide map from keys to base URLs, used to turn relative paths into full
 * addresses.
 */
package com.xh.response.libcommon.config

object LibNetConfig {
    var baseUrlMap = hashMapOf<String, String>()

    fun appendBaseUrl(key: String, url: String): String {
        return if (url.startsWith("/")) {
            getBaseUrl(key)?.let { baseUrl ->
                if (baseUrl.isNotEmpty()) {
                    baseUrl + url
                } else {
                    url
                }
            } ?: url
        } else {
            url
        }
    }

    fun addBaseUrl(key: String, value: String) {
        baseUrlMap[key] = value
    }

    fun removeBaseUrl(key: String) {
        baseUrlMap.remove(key)
    }

    fun getBaseUrl(key: String): String? {
        return baseUrlMap[key]
    }

}
