/*
 * Turns an IHttpApiRequest into a cold Flow that emits one value, the result of
 * ApiRequestHelper.sendAsSuspend parsed into a Type. That Type is either built from the reified T
 * or passed in by the caller. The WithTip variants pass the flow through catchXhNetTip(tip).
 */
package com.pribelio.http.extension

import com.google.gson.reflect.TypeToken
import com.pribelio.http.ApiRequestHelper
import com.pribelio.http.callback.IHttpApiRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.lang.reflect.Type

/**
 * 获取请求结果
 */
inline fun <reified T> IHttpApiRequest.sendAsFlow(): Flow<T> {
    // The anonymous TypeToken subclass keeps generic arguments such as List<Foo> that a plain
    // class literal would lose.
    val type = object : TypeToken<T>() {}.type
    // Nothing is sent until the flow is collected, and each collection sends the request again.
    return flow {
        emit(ApiRequestHelper.sendAsSuspend(this@sendAsFlow, type))
    }
}

/**
 * 获取请求结果 自定义type以支持各种泛型类型对象
 */
inline fun <reified T> IHttpApiRequest.sendAsFlow(type: Type): Flow<T> =
    flow {
        emit(ApiRequestHelper.sendAsSuspend(this@sendAsFlow, type))
    }

/**
 * 获取请求结果，并用[catchXhNetTip]处理异常
 */
inline fun <reified T> IHttpApiRequest.sendAsFlowWithTip(tip: String): Flow<T> {
    val type = object : TypeToken<T>() {}.type
    return flow {
        emit(ApiRequestHelper.sendAsSuspend<T>(this@sendAsFlowWithTip, type))
    }.catchXhNetTip(tip)
}

/**
 * 获取请求结果 自定义type以支持各种泛型类型对象，并用[catchXhNetTip]处理异常
 */
inline fun <reified T> IHttpApiRequest.sendAsFlowWithTip(type: Type, tip: String): Flow<T> =
    flow {
        emit(ApiRequestHelper.sendAsSuspend<T>(this@sendAsFlowWithTip, type))
    }.catchXhNetTip(tip)
