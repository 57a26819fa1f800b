package com.pribelio.http.callback

import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy
import com.pribelio.http.HttpRequestMethod
import okhttp3.Interceptor

/**
 * Request description built by chaining: every setter returns an IHttpApiRequest, and call starts
 * the request with the callback. call may return null instead of an XHRequestOkHttpProxy, so
 * callers must check it before use.
 */
interface IHttpApiRequest {

    /**
     * 设置请求的接口地址
     * @param api String 请求的接口地址
     */
    fun setApiPath(api: String): IHttpApiRequest

    /**
     * 设置所使用的服务器
     * @param serverType String 需要使用服务器的key
     */
    fun setServerType(serverType: String): IHttpApiRequest

    /**
     * 请求的方法
     * @param requestMethod HttpRequestMethod 请求的方法
     */
    fun setRequestMethod(requestMethod: HttpRequestMethod): IHttpApiRequest

    /**
     * 请求的参数
     * @param params Any?
     */
    fun setParams(params: Any?): IHttpApiRequest

    /**
     * request超时时间
     * @param timeout Long
     */
    fun setTimeout(timeout: Long): IHttpApiRequest

    /**
     * 添加请求的header
     * @param key String
     * @param value Any?
     */
    fun addHeaders(key: String, value: Any?): IHttpApiRequest

    /**
     * 批量添加请求Header
     * @param headers Map<String, Any?>
     */
    fun addHeaders(headers: Map<String, Any?>): IHttpApiRequest

    /**
     * 表单上传，请求key，value
     * @param key String
     * @param value Any?
     */
    fun addParams(key: String, value: Any?): IHttpApiRequest

    /**
     * Map form of addParams; each entry is one form key and value, as with the single-pair
     * overload.
     */
    fun addParams(params: Map<String, Any?>): IHttpApiRequest

    /**
     * 发起请求
     * @param callback IHttpCallback
     */
    fun call(callback: IHttpCallback): XHRequestOkHttpProxy?

    /**
     * 响应数据回调是否切换至主线程
     * @param exchangeToMainThread Boolean
     * @return IHttpApiRequest
     */
    fun setExchangeToMainThread(exchangeToMainThread: Boolean): IHttpApiRequest

    /**
     * 发起请求前拦截器设置
     * @param interceptors MutableList<Interceptor>
     * @return IHttpApiRequest
     */
    fun setInterceptors(interceptors: MutableList<Interceptor>): IHttpApiRequest

    /**
     * 设置是否打印日志
     * @param printLog Boolean
     * @return IHttpApiRequest
     */
    fun setPrintLog(printLog: Boolean): IHttpApiRequest

    /**
     * 使用GZIP压缩
     */
    fun useGzipRequest(useGzip: Boolean = true): IHttpApiRequest
}
