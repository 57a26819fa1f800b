/*
 * Wraps two GET endpoints of the book mall as flows. Each flow is built inside checkUserId and
 * emits one response, parsed by Gson into its TypeToken type. The send call sits inside the flow
 * builder, so the request goes out only when that flow is collected. catchXhNetTip attaches a
 * per-call error text to failures.
 */
package com.xh.module_book_city.recommend.model

import com.google.gson.reflect.TypeToken
import com.xh.common_service.base.BaseRequestModel
import com.xh.module_book_city.dto.BookListDto
import com.xh.module_book_city.recommend.response.TagResponse
import com.xh.response.libcommon.extension.catchXhNetTip
import com.pribelio.http.ApiRequestHelper
import com.pribelio.http.HttpRequestMethod
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class RecommendModel:BaseRequestModel() {

    fun getTagInfo(): Flow<TagResponse> = checkUserId {
        val request = getRequest(HttpRequestMethod.GET, "/api/v1/book/mall/book_tag")
        val type = object : TypeToken<TagResponse>() {}.type
        flow<TagResponse> {
            emit(ApiRequestHelper.sendAsSuspend(request, type))
        }.catchXhNetTip("获取标签失败")
    }

    /**
     * userId is used twice, once in the path and once as a query parameter, next to the optional
     * tagId and readStage.
     */
    fun getBookList(tagId:Int?, readStage:Int?): Flow<BookListDto> = checkUserId { userId ->
        val request = getRequest(HttpRequestMethod.GET, "/api/v1/book/mall/user/$userId/home")
            .addParams("userId",userId)
            .addParams("tagId",tagId)
            .addParams("readStage",readStage)
        val type = object : TypeToken<BookListDto>() {}.type
        flow<BookListDto> {
            emit(ApiRequestHelper.sendAsSuspend(request, type))
        }.catchXhNetTip("获取推荐列表失败")
    }
}
