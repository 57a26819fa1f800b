/*
 * Holds a failed request's code, message, raw HTTP body and a mutable tip, and flattens them into
 * strings, with each null turned into empty text.
 */
package com.pribelio.http.exception

import java.util.Locale

/**
 * 请求失败的信息：错误码、消息、http响应内容及提示语
 */
class RequestFailBean(val code: Int, val msg: String?, val httpMsg: String?, var tip: String? = "") {


    /**
     * 获取失败的详细信息集合
     *
     * @return
     */
    fun getFailedContent(): Array<String> {
        val msg = msg ?: ""
        val httpMsg = httpMsg ?: ""
        val tip = tip ?: ""
        return arrayOf(
            code.toString(),
            tip,
            httpMsg,
            messageFormat(code, tip, msg)
        )
    }

    /**
     * Called with tip as message and msg as serverMessage, so code 500, tip "Busy" and msg "err"
     * give "Busy\r\ncode:500\r\nmessage:err".
     */
    private fun messageFormat(code: Int, message: String?, serverMessage: String?): String {
        val message = message ?: ""
        val serverMessage = serverMessage ?: ""
        return String.format(
            Locale.getDefault(),
            "%s\r\ncode:%d\r\nmessage:%s",
            message,
            code,
            serverMessage
        )
    }
}
