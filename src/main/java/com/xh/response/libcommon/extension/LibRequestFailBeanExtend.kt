/*
 * Flattens a RequestFailBean into four strings, code first, with null text fields as empty
 * strings.
 */
package com.xh.response.libcommon.extension

import com.pribelio.http.exception.RequestFailBean

/**
 * FailBean - 列表定义
 * @return
 */
fun RequestFailBean.getFailedContentList(): List<String> {
    return listOf(
        code.toString(),
        tip ?: "",
        httpMsg ?: "",
        msg ?: "",
    )
}
