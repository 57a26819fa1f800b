/*
 * Base for HTTP request models. It builds a request with gzip off, the given method and a path
 * from warpApiPath, and it wraps user-id lookups so that their failures surface inside the
 * returned Flow.
 */
package com.xh.response.libcommon.base

import com.xh.response.libcommon.config.LibNetConfig
import com.xh.response.libcommon.manager.LibUserManager
import com.pribelio.http.BaseHttpRequest
import com.pribelio.http.HttpRequestMethod
import com.pribelio.http.callback.IHttpApiRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

open class LibBaseRequestModel : BaseHttpRequest() {

    open fun getRequest(requestMethod: HttpRequestMethod, url: String): IHttpApiRequest {
        // The empty key is passed to warpApiPath, and from there to LibNetConfig.appendBaseUrl;
        // subclasses may override warpApiPath to build the path differently.
        val httpConfig = getApiRequest().useGzipRequest(false)
            .setRequestMethod(requestMethod)
        httpConfig.setApiPath(warpApiPath("", url, httpConfig))
        return httpConfig
    }

    open fun warpApiPath(key: String, url: String, apiRequest: IHttpApiRequest): String {
        return LibNetConfig.appendBaseUrl(key, url)
    }

    open fun getUserIdWithError(): Long = LibUserManager.get().getUserIdWithError()

    open fun getChildUserIdWithError(): Long {
        return LibUserManager.get().getChildUserIdWithError()
    }

    fun <T> checkUserId(block: (Long) -> Flow<T>): Flow<T> {
        // An exception from the id lookup or from block while it builds the flow becomes a flow
        // that rethrows it on collection. Callers therefore handle it in their flow operators, not
        // at this call.
        return runCatching {
            block(getUserIdWithError())
        }.getOrElse { flow { throw it } }
    }

    fun <T> checkChildUserId(block: (Long) -> Flow<T>): Flow<T> {
        return runCatching {
            block(getChildUserIdWithError())
        }.getOrElse { flow { throw it } }
    }

    fun <T> checkUserIdAndChildUserId(block: (Long, Long) -> Flow<T>): Flow<T> {
        return runCatching {
            // The user id is read first; if that throws, the child id is never looked up.
            val userId: Long = getUserIdWithError()
            val childUserId: Long = getChildUserIdWithError()

            block(userId, childUserId)
        }.getOrElse { flow { throw it } }
    }
}
