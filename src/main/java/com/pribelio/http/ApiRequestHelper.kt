/*
 * Turns a callback-based IHttpApiRequest call into a suspend function or a cold Flow, and parses
 * the returned string body into the requested Type. sendAsSuspend passes the request a callback:
 * both success paths parse the body with parseObject and resume the coroutine, and the failure
 * path resumes it with an XhNetException. Cancelling the coroutine cancels the call handle the
 * request returned. parseObject returns the raw string for a String target; otherwise it parses
 * JSON, and a null result or any exception becomes XhCustomException.
 */
package com.pribelio.http

import com.google.gson.reflect.TypeToken
import com.xh.xhcore.common.http.strategy.LogUtils
import com.xh.xhcore.common.util.JsonUtil
import com.pribelio.http.callback.IHttpApiRequest
import com.pribelio.http.exception.RequestFailBean
import com.pribelio.http.exception.XhCustomException
import com.pribelio.http.exception.XhNetException
import com.pribelio.http.impl.HttpCallback2Impl
import java.lang.reflect.Type
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.suspendCancellableCoroutine

object ApiRequestHelper {

	private const val TAG = "IHttpApiRequestHelper"

	@Suppress("RemoveRedundantQualifierName")
	inline fun <reified T> typeOf(): Type {
		// The anonymous subclass keeps T's full generic type, so List<String> stays parameterized
		// rather than being erased to List.
		return object : TypeToken<T>() {}.type
	}

	/**
	 * 是否是String类型的泛型
	 */
	fun isTypeString(type: Type): Boolean {
		// A parameterized or wildcard type never matches here, so such types always go to JSON
		// parsing.
		return type is Class<*> && "java.lang.String" == type.canonicalName
	}

	/**
	 * 把一个 Http 请求包装成 Flow
	 */
	inline fun <reified T> sendAsFlow(request: IHttpApiRequest, type: Type): Flow<T> = flow {
		// Each collection sends a new request, emits one value and completes; a failure is thrown
		// from collect.
		emit(sendAsSuspend<T>(request, type))
	}

	/**
	 * 把一个 Http 请求包装成普通函数<br/>
	 * 可以这么用：result = sendAsSuspend(request, type)
	 */
	suspend fun <T> sendAsSuspend(request: IHttpApiRequest, type: Type): T =
		suspendCancellableCoroutine { continuation ->
			val proxy = request.call(object : HttpCallback2Impl<String>(false) {
				// Both success callbacks are handled the same way, and a parse error resumes the
				// coroutine with that exception instead of a value.
				override fun onSuccessData(result: String?) {
					runCatching {
						parseObject<T>(result, type)
					}.apply {
						if (isSuccess) {
							continuation.resume(getOrThrow())
						}
						exceptionOrNull()?.let {
							continuation.resumeWithException(it)
						}
					}
				}

				override fun onSuccess(t: String?) {
					runCatching {
						parseObject<T>(t, type)
					}.apply {
						if (isSuccess) {
							continuation.resume(getOrThrow())
						}
						exceptionOrNull()?.let {
							continuation.resumeWithException(it)
						}
					}
				}

				override fun onFailure(code: Int, httpMsg: String?, msg: String?) {
					continuation.resumeWithException(
						XhNetException(
							RequestFailBean(
								code,
								msg,
								httpMsg
							)
						)
					)
				}
			})
			// The handle may be null, so it is checked before it is cancelled.
			continuation.invokeOnCancellation {
				if (proxy != null && !proxy.isCanceled) {
					proxy.cancel()
				}
			}
		}

	/**
	 * 重写解析json操作，使其更安全
	 */
	@Suppress("RemoveRedundantQualifierName")
	internal fun <T> parseObject(data: String?, type: Type): T {
		return try {
			@Suppress("IfThenToElvis")
			val _data = data ?: ""
			if (isTypeString(type)) {
				@Suppress("UNCHECKED_CAST")
				_data as T
			} else {
				@Suppress("UNCHECKED_CAST")
				return (JsonUtil.parseObject(_data, type) as T?) ?: throw XhCustomException("服务器数据异常，请稍候再试").also {
					// The log records only whether the body was empty, not its content.
					LogUtils.e(TAG,"解析请求返回值出现了null（type=$type data={${if (data?.isEmpty() != false) "数据为空" else "数据不为空"}}）")
				}
			}
		} catch (e: Exception) {
			LogUtils.e(TAG,"解析请求返回值 Gson 解析失败了（type=$type data={${if (data?.isEmpty() != false) "数据为空" else "数据不为空"}}）")
			e.printStackTrace()
			throw XhCustomException("服务器数据异常，请稍候再试")
		}
	}

	/**
	 * sendAsFlow<User>(request) is the same as sendAsFlow<User>(request, typeOf<User>()).
	 */
	inline fun <reified T> sendAsFlow(request: IHttpApiRequest): Flow<T> = sendAsFlow(request, typeOf<T>())

}
