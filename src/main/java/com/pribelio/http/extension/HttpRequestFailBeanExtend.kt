/*
 * Lists the code, tip, body and raw message; getFailedContent instead formats the last entry.
 */
package com.pribelio.http.extension

import com.pribelio.http.exception.RequestFailBean

/**
 * 获取失败的详细信息集合
 * [code, tip, httpMsg, msg]
 */
fun RequestFailBean.getFailedContentList(): List<String> {
    val msg = msg ?: ""
    val httpMsg = httpMsg ?: ""
    val tip = tip ?: ""
    return arrayOf(code.toString(), tip, httpMsg, msg).toList()
}
