package com.pribelio.http.callback

/**
 * 请求结果回调：parseResponse 收到响应原文，callFailure 收到传输失败，onSuccessData 收到解析后的 data 原文
 */
interface IHttpCallback {

    fun parseResponse(response: String?)

    fun callFailure(code: Int, httpMsg: String?, bussMsg: String?)

    fun onSuccessData(result: String?)
}
