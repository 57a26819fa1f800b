package com.pribelio.http.exception

/**
 * 同时使用 setParams() 与 addParams() 设置参数
 */
class ParamsDoubleTypeException(msg: String) : RuntimeException(msg)
