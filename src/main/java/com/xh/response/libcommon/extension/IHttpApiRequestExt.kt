/*
 * Wraps IHttpApiRequest in Kotlin helpers: setWarpApiPath builds the full path through
 * LibNetConfig.appendBaseUrl before calling setApiPath, and sendAsFlowWithTip turns
 * ApiRequestHelper.sendAsSuspend into a cold Flow that emits one result, with catchXhNetTip(tip)
 * chained on.
 */
package com.xh.response.libcommon.extension

import com.google.gson.reflect.TypeToken
import com.xh.response.libcommon.config.LibNetConfig
import com.pribelio.http.ApiRequestHelper
import com.pribelio.http.callback.IHttpApiRequest
import java.lang.reflect.Type
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

//---------{网络扩展}-----------------------------------------
/**
 * 设置请求路径
 *
 * @param key baseUrlKey
 * @param api api路径
 */
@JvmOverloads
fun IHttpApiRequest.setWarpApiPath(api: String, key: String = ""): IHttpApiRequest =
    setApiPath(LibNetConfig.appendBaseUrl(key, api))

/**
 * 错误信息提示的flow请求
 * @return 返回flow
 */
inline fun <reified T> IHttpApiRequest.sendAsFlowWithTip(tip:String): Flow<T> {
    // Reified T lets an anonymous TypeToken subclass capture the full generic type, such as
    // List<Foo>, which erasure would otherwise lose.
    val scType = object : TypeToken<T>() {}.type
    return flow {
        emit(
            ApiRequestHelper.sendAsSuspend<T>(
                request = this@sendAsFlowWithTip,
                type = scType
            )
        )
    }.catchXhNetTip(tip)
}
/**
 * 错误信息提示的flow请求，指定返回类型
 * @return 返回flow
 */
fun <T> IHttpApiRequest.sendAsFlowWithTip(type: Type, tip:String): Flow<T> {
    return flow {
        emit(
            ApiRequestHelper.sendAsSuspend<T>(
                request = this@sendAsFlowWithTip,
                type = type
            )
        )
    }.catchXhNetTip(tip)
}
