package com.pribelio.http.interceptor

import com.xh.xhcore.common.http.strategy.LogUtils
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import java.util.concurrent.TimeUnit

/**
 * 打印请求与响应日志，printLog 为 false 时直接放行
 */
class LoggerInterceptor(private val printLog: Boolean) : Interceptor {

    companion object {
        private const val TAG = "HttpLogger"

        /* 响应体最多打印的字节数 */
        private const val MAX_BODY_LOG = 64 * 1024L
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!printLog) {
            return chain.proceed(request)
        }
        // One-shot and duplex bodies can be written only once, so they are not read here.
        val requestBody = request.body?.takeIf { !it.isOneShot() && !it.isDuplex() }
            ?.let { body -> Buffer().also { body.writeTo(it) }.readUtf8() }
        LogUtils.d(TAG, "--> ${request.method} ${request.url}\nheaders: ${request.headers}\nbody: ${requestBody ?: ""}")

        val startNs = System.nanoTime()
        val response = chain.proceed(request)
        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)
        // peekBody leaves the response body unread for the caller.
        LogUtils.d(TAG, "<-- ${response.code} ${request.url} (${tookMs}ms)\nbody: ${response.peekBody(MAX_BODY_LOG).string()}")
        return response
    }
}
