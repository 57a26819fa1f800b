package com.pribelio.http.exception

/**
 * 没有设置接口路径就发起请求
 */
class ApiPathNullException(msg: String) : RuntimeException(msg)
