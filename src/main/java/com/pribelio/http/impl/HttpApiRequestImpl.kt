/*
 * Collects the settings for one HTTP call through chained setters and passes them to
 * XHRequestOkHttpProxy when call() runs. call() stores the callback, checks the path and runs
 * request(). request() builds the proxy, puts the parameters in the query or the body depending on
 * the method, and starts the call with a RequestCallback. Before forwarding the result, that
 * RequestCallback calls clearParams(), which resets the path, headers, parameters, timeout, method
 * and thread flag, so the same instance can send the next call. Interceptor, GZIP, log and server
 * type settings carry over to later calls.
 */
package com.pribelio.http.impl

import com.google.gson.Gson
import com.xh.xhcore.common.http.XHRequestCallBack
import com.xh.xhcore.common.http.strategy.okhttp.interceptors.GzipRequestInterceptor
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy
import com.pribelio.http.HttpRequestHelper
import com.pribelio.http.HttpRequestMethod
import com.pribelio.http.callback.IHttpApiRequest
import com.pribelio.http.callback.IHttpCallback
import com.pribelio.http.exception.ApiPathNullException
import com.pribelio.http.exception.ParamsDoubleTypeException
import com.pribelio.http.exception.QueryParamException
import com.pribelio.http.exception.RequestMethodNullException
import com.pribelio.http.interceptor.LoggerInterceptor
import okhttp3.Interceptor

class HttpApiRequestImpl : IHttpApiRequest {

    companion object {
        /**
         * 15 000 ms; clearParams() also restores the timeout to this value.
         */
        private const val DEFAULT_TIME_OUT = 15 * 1000L //超时间，单位：毫秒
    }

    private var apiPath: String? = null //接口路径
    private val headers: MutableMap<String, Any> = mutableMapOf() //请求Header，Key-Value
    private val params: MutableMap<String, Any> = mutableMapOf() //请求Params，Key-Value，注意，这和paramsForJson只能使用一个
    private var paramsForJson: String? = null //请求Params，传递JSON类型参数使用，注意，这和params只能使用一个
    private var timeout = DEFAULT_TIME_OUT //超时时间
    private var requestMethod: HttpRequestMethod = HttpRequestMethod.GET //请求类型，默认GET
    private var callback: IHttpCallback? = null //请求后的回调
    private var exchangeToMainThread: Boolean = false //是否切换到主线程回调，默认false
    private var customInterceptors: List<Interceptor>? = null //自定义拦截器
    private var useGzip = true //是否使用GZIP压缩
    /**
     * Read from HttpRequestHelper.printLog once, when the instance is created; later changes there
     * don't reach this instance.
     */
    private var printLog: Boolean = HttpRequestHelper.printLog //是否打印请求日志
    private var serverType: String = ""

    override fun setPrintLog(printLog: Boolean): IHttpApiRequest {
        this.printLog = printLog
        return this
    }

    override fun setApiPath(api: String): IHttpApiRequest {
        this.apiPath = api
        return this
    }

    override fun addHeaders(key: String, value: Any?): IHttpApiRequest {
        this.headers[key] = value as Any
        return this
    }

    override fun addHeaders(headers: Map<String, Any?>): IHttpApiRequest {
        if (headers.isNotEmpty()) {
            this.headers.putAll(headers as Map<String, Any>)
        }
        return this
    }

    override fun addParams(key: String, value: Any?): IHttpApiRequest {
        if (value != null) {
            this.params[key] = value
        }
        return this
    }

    override fun addParams(params: Map<String, Any?>): IHttpApiRequest {
        if (params.isNotEmpty()) {
            // Unlike the single-key overload, this copies entries whose value is null.
            this.params.putAll(params as Map<String, Any>)
        }
        return this
    }

    override fun setParams(params: Any?): IHttpApiRequest {
        // This only guards one order. addParams() after setParams() is allowed, and request() then
        // uses the map and ignores the JSON.
        if (this.params.isNotEmpty()) {
            throw ParamsDoubleTypeException("使用【setParams()】设置参数的时候，不能使用【addParams()】设置参数")
        }

        // A String is taken as ready JSON. Anything else is serialized by Gson, e.g. a map of a to
        // 1 becomes {"a":1}.
        this.paramsForJson = params as? String ?: Gson().toJson(params)
        return this
    }

    override fun setTimeout(timeout: Long): IHttpApiRequest {
        // Zero or negative values are ignored, so the timeout stays positive.
        if (timeout > 0) {
            this.timeout = timeout
        }
        return this
    }

    override fun setRequestMethod(requestMethod: HttpRequestMethod): IHttpApiRequest {
        if (requestMethod == null) {
            throw RequestMethodNullException("请求类型不能传Null")
        }
        this.requestMethod = requestMethod
        return this
    }

    override fun setExchangeToMainThread(exchangeToMainThread: Boolean): IHttpApiRequest {
        this.exchangeToMainThread = exchangeToMainThread
        return this
    }

    override fun setInterceptors(interceptors: MutableList<Interceptor>): IHttpApiRequest {
        this.customInterceptors = interceptors
        return this
    }

    override fun useGzipRequest(useGzip: Boolean): IHttpApiRequest {
        this.useGzip = useGzip
        return this
    }

    override fun setServerType(serverType: String): IHttpApiRequest {
        this.serverType = serverType
        return this
    }

    private fun setCallback(callback: IHttpCallback?) {
        this.callback = callback
    }

    override fun call(callback: IHttpCallback): XHRequestOkHttpProxy {
        setCallback(callback)
        // The callback is already stored when this throws.
        if (apiPath.isNullOrEmpty()) {
            throw ApiPathNullException("请求的接口路径不能为空的，请调用【setApiPath()】设置")
        }
        return request(apiPath!!)
    }

    private fun request(apiPath: String): XHRequestOkHttpProxy {
        /**
         * 首先对接口进行包装设置
         */
        val okHttpProxy =
            XHRequestOkHttpProxy.createOkHttp().setHeaders(headers).setInterceptors(getInterceptors())
                .setMethod(requestMethod.method).setServerType(serverType).setBusinessUrl(apiPath)

        // GZIP goes in as a network interceptor, while logging and custom interceptors go through
        // setInterceptors().
        if (useGzip) {
            okHttpProxy.setNetworkInterceptor(GzipRequestInterceptor()) //使用GZIP
        }

        /**
         * 参数自动拼接
         */
        when (requestMethod) {
            // Example: GET with a=1 and b=x appends both to the URL as text via toString(). DELETE
            // appends them the same way and also sends the map as the body.
            HttpRequestMethod.GET, HttpRequestMethod.DELETE -> {
                if (params.isNotEmpty()) { //通过addParams()添加的参数
                    for ((key, value) in params) {
                        okHttpProxy.addQueryParam(key, value.toString()) //在URL后面追加参数
                    }

                    if (requestMethod == HttpRequestMethod.DELETE) {
                        okHttpProxy.setRequestBody(params) //使用DELETE的保证addParams()添加的参数是在RequestBody中
                    }
                } else { // 通过Json的形式传递的参数
                    // JSON set through setParams() is rejected for GET and DELETE. The proxy is
                    // already built at this point, but no request has been sent.
                    if (!paramsForJson.isNullOrEmpty()) {
                        throw QueryParamException("使用【${requestMethod.method}】请求时请使用【addParams()】添加参数")
                    }
                }
            }
            else -> { //其他请求类型
                // For other methods, the addParams() map becomes the body. Otherwise the
                // setParams() string is sent as the body, and with neither, no body is set.
                if (params.isNotEmpty()) { //通过addParams()添加的参数
                    okHttpProxy.setRequestBody(params)
                } else { // 通过Json的形式传递的参数
                    if (!paramsForJson.isNullOrEmpty()) {
                        okHttpProxy.setRequestBody(paramsForJson.toString()) //这里直接提交JSON
                    }
                }
            }
        }
        // The proxy always gets a new RequestCallback, which resets this instance and then calls
        // the stored callback.
        okHttpProxy.setExchangeToMainThread(exchangeToMainThread).setTimeout(timeout).setCallback(RequestCallback())
            .request()
        return okHttpProxy
    }

    /**
     * Restores per-call state to its defaults. The callback, custom interceptors, useGzip,
     * printLog and serverType keep their values.
     */
    private fun clearParams() {
        apiPath = null
        headers.clear()
        params.clear()
        paramsForJson = null
        timeout = DEFAULT_TIME_OUT
        requestMethod = HttpRequestMethod.GET
        exchangeToMainThread = false
    }

    private fun getInterceptors(): List<Interceptor> {
        val interceptors = mutableListOf<Interceptor>()
        // The logger is always first, ahead of any custom interceptors.
        interceptors.add(LoggerInterceptor(printLog))
        customInterceptors?.let {
            interceptors.addAll(it)
        }
        return interceptors
    }

    /**
     * Inner class so it can reach clearParams() and the stored callback of the enclosing instance.
     */
    private inner class RequestCallback : XHRequestCallBack.HttpCallBack<String?>() {
        override fun success(t: String?) {
            // State is cleared before the user's callback runs, so a request started from inside
            // that callback begins from the defaults.
            this@HttpApiRequestImpl.clearParams()
            callback?.parseResponse(t)
        }

        override fun failed(code: Int, msg: String?) {
            this@HttpApiRequestImpl.clearParams()
            callback?.callFailure(code, msg, businessErrorMsg)
        }
    }
}
