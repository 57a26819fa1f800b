/*
 * Builds a GET search request for the current user's book mall, passing the user id in both the
 * path and the query and the search text as keyWord, and returns a Flow that emits the parsed
 * BookDto list.
 */
package com.xh.module_book_city.recommend.model

import com.google.gson.reflect.TypeToken
import com.xh.common_service.base.BaseRequestModel
import com.xh.module_book_city.dto.BookDto
import com.xh.response.libcommon.extension.catchXhNetTip
import com.pribelio.http.ApiRequestHelper
import com.pribelio.http.HttpRequestMethod
import kotlinx.coroutines.flow.flow

class SearchModel :BaseRequestModel(){
    fun getBookList(searchContent:String)=checkUserId {userId->
        val request = getRequest(HttpRequestMethod.GET,"/api/v1/book/mall/user/${userId}/search").addParams("userId",userId)
            .addParams("keyWord",searchContent)
        val type = object : TypeToken<List<BookDto>>() {}.type
        // The TypeToken keeps the generic List<BookDto> type at runtime for parsing, and failures
        // go through catchXhNetTip with the given message.
        flow<List<BookDto>> { emit(ApiRequestHelper.sendAsSuspend(request, type)) }.catchXhNetTip("获取推荐列表失败")
    }
}
