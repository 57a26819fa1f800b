package com.pribelio.http.exception

/**
 * 解析请求返回值失败时抛出，message 为提示语
 */
class XhCustomException(msg: String) : Exception(msg)
