package com.pribelio.http.exception

/**
 * 业务失败信息，由 failBean.httpMsg 解析而来；code 为业务码
 */
open class BusinessBean(val code: Long = 0)
