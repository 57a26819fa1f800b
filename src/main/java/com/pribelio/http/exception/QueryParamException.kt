package com.pribelio.http.exception

/**
 * GET/DELETE 请求使用了 JSON 形式的参数
 */
class QueryParamException(msg: String) : RuntimeException(msg)
