package com.pribelio.http

/**
 * 请求的方法，method 为传给 XHRequestOkHttpProxy.setMethod 的名称
 */
enum class HttpRequestMethod(val method: String) {
    GET("GET"),
    POST("POST"),
    PUT("PUT"),
    DELETE("DELETE")
}
