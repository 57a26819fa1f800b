package com.pribelio.http.exception

/**
 * 请求方法为 null
 */
class RequestMethodNullException(msg: String) : RuntimeException(msg)
