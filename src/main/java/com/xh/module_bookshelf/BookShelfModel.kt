/*
 * Builds user-scoped bookshelf requests and exposes each as a cold Flow. Each public method passes
 * its body to checkUserId, puts the supplied `it` into the path, builds the request with
 * getRequest and parses the response through apiRequestFlow.
 */
package com.xh.module_bookshelf

import com.google.gson.reflect.TypeToken
import com.xh.common_service.base.BaseRequestModel
import com.xh.module_bookshelf.model.ReadingInfo
import com.xh.module_bookshelf.model.StatisticsInfo
import com.pribelio.http.ApiRequestHelper
import com.pribelio.http.HttpRequestMethod
import com.pribelio.http.callback.IHttpApiRequest
import com.pribelio.http.extension.catchXhNetTip
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

object BookShelfModel : BaseRequestModel() {

    // Sends the request once and emits the parsed response of type T.
    private inline fun <reified T> apiRequestFlow(request: IHttpApiRequest): Flow<T> {
        // The anonymous TypeToken subclass keeps generic arguments such as List<ReadingInfo> at
        // runtime, which works only because T is reified here.
        val type = object : TypeToken<T>() {}.type
        // The request runs only when the flow is collected, and runs again on each new collection.
        return flow { emit(ApiRequestHelper.sendAsSuspend(request, type)) }
    }

    fun getStatisticsInfo() = checkUserId {
        val req = getRequest(
            HttpRequestMethod.GET,
            "/api/v1/user/${it}/refresh",
        )
        // Unlike the other methods, this one adds no catchXhNetTip.
        apiRequestFlow<StatisticsInfo>(req)
    }

    fun getBook(readState: Int, page: Int) = checkUserId {
        val req = getRequest(
            HttpRequestMethod.GET,
            "/api/v1/read/shelf/users/${it}/getShelfList?readState=$readState&page=$page&size=10",
        )
        apiRequestFlow<String>(req).catchXhNetTip("获取列表失败")
    }

    fun getReadingList() = checkUserId {
        val req = getRequest(
            HttpRequestMethod.GET,
            "/api/v1/read/users/${it}/readingList",
        )
        apiRequestFlow<List<ReadingInfo>>(req).catchXhNetTip("获取列表失败")
    }

    fun deleteReading(bookId: Int) = checkUserId {
        val req = getRequest(
            HttpRequestMethod.PUT,
            "/api/v1/read/book/users/${it}/delete?bookId=$bookId",
        )
        apiRequestFlow<Boolean>(req).catchXhNetTip("移除失败")
    }

    fun finishReading(bookId: Int, planState: Int) = checkUserId {
        val req = getRequest(
            HttpRequestMethod.PUT,
            "/api/v1/read/book/users/${it}/finish?bookId=$bookId&planState=$planState",
        )
        apiRequestFlow<ReadingInfo.ReadPlanDTO>(req).catchXhNetTip("操作失败")
    }
}
