/*
 * Fetches one page of book-store books as a Flow. The request is built inside checkUserId, whose
 * lambda value is used both in the path and as the userId query parameter, alongside tag, reading
 * stage and paging values. The flow emits a single parsed list, and failures pass through
 * catchXhNetTip with a message.
 */
package com.xh.module_book_city.store.model

import com.google.gson.reflect.TypeToken
import com.xh.common_service.base.BaseRequestModel
import com.xh.module_book_city.dto.BookDto
import com.xh.response.libcommon.extension.catchXhNetTip
import com.pribelio.http.ApiRequestHelper
import com.pribelio.http.HttpRequestMethod
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class StoreModel : BaseRequestModel() {

    /**
     * 获取书城中的书籍列表
     */
    fun getBookList(pageNo: Int, pageSize: Int, ageTagID: Int?, tagId: Int?): Flow<List<BookDto>> {
        return checkUserId {
            val request = getRequest(HttpRequestMethod.GET, "/api/v1/book/mall/user/${it}/election")
                .addParams("userId", it)
                .addParams("tagId", tagId)
                .addParams("readStage", ageTagID)
                .addParams("pageNo", pageNo)
                .addParams("pageSize", pageSize)
            // TypeToken keeps the generic List<BookDto> type so the response parses into a list.
            val type = object : TypeToken<List<BookDto>>() {}.type
            // The request is sent only when the flow is collected.
            flow {
                emit(ApiRequestHelper.sendAsSuspend<List<BookDto>>(request, type))
            }.catchXhNetTip("获取书城列表失败")
        }
    }

}
