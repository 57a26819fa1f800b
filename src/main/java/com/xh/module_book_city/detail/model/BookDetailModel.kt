/*
 * Wraps the book-detail network calls: fetching a book, adding it to the shelf, starting a read
 * and setting a reading plan. Each method passes its work to checkUserId, which hands the lambda a
 * userId. The lambda builds the request with getRequest and wraps one suspend send in a cold flow.
 * It then attaches catchXhNetTip with a failure message. Nothing is sent until the returned flow
 * is collected.
 */
package com.xh.module_book_city.detail.model

import com.google.gson.reflect.TypeToken
import com.xh.common_service.base.BaseRequestModel
import com.xh.module_book_city.dto.BookDto
import com.xh.response.libcommon.extension.catchXhNetTip
import com.pribelio.http.ApiRequestHelper
import com.pribelio.http.HttpRequestMethod
import java.lang.reflect.Type
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class BookDetailModel : BaseRequestModel() {

    fun getBookDetail(bookId: String?): Flow<BookDto> {
        return checkUserId { userId ->
            getRequest(
                HttpRequestMethod.GET,
                "/api/v1/book/mall/book/" + bookId + "/particular"
            )
                .addParams("userId", userId)
                .addParams("bookId", bookId)
                .let { request ->
                    val type: Type = object : TypeToken<BookDto>() {}.type
                    // The TypeToken keeps the generic type for parsing the response. The flow
                    // emits one value and completes, and each new collection sends the request
                    // again.
                    flow { emit(ApiRequestHelper.sendAsSuspend<BookDto>(request, type)) }
                }
                .catchXhNetTip("获取书本详情失败")
        }
    }

    /**
     * A non-numeric bookId makes toInt() throw NumberFormatException while the request is built,
     * outside the flow that catchXhNetTip covers. A null bookId puts the text "null" into the URL.
     */
    fun joinShelf(bookId: String?): Flow<Boolean> {
        return checkUserId { userId ->
            getRequest(
                HttpRequestMethod.POST,
                "/api/v1/read/shelf/users/" + userId + "/add?bookId=" + bookId?.toInt()
            )
                .addParams("userId", userId)
                .addParams("bookId", bookId?.toInt())
                .let { request ->
                    val type: Type = object : TypeToken<Boolean>() {}.type
                    flow { emit(ApiRequestHelper.sendAsSuspend<Boolean>(request, type)) }
                }
                .catchXhNetTip("加入书架失败")
        }
    }

    /**
     * This call shares its endpoint with makePlan. It sends isFirst=true and planCost "0", where
     * makePlan sends isFirst=false and a planGoal.
     */
    fun getReadCount(bookId: String?) : Flow<String> {
        return checkUserId { userId ->
            getRequest(
                HttpRequestMethod.POST,
                "/api/v1/read/book/start?isFirst=true"
            )
                .addParams("planUnit", 1)
                .addParams("bookId", bookId?.toInt())
                .addParams("userId", userId)
                .addParams("planCost", "0")
                .let { request ->
                    val type: Type = object : TypeToken<String>() {}.type
                    flow { emit(ApiRequestHelper.sendAsSuspend<String>(request, type)) }
                }
                .catchXhNetTip("检测在读失败")
        }
    }

    /**
     * days is sent unchanged as planGoal, next to the same planUnit of 1 that getReadCount uses.
     */
    fun makePlan(bookId: String?, days: String) : Flow<Boolean> {
        return checkUserId { userId ->
            getRequest(
                HttpRequestMethod.POST,
                "/api/v1/read/book/start?isFirst=false"
            )
                .addParams("planUnit", 1)
                .addParams("bookId", bookId?.toInt())
                .addParams("userId", userId)
                .addParams("planGoal", days)
                .let { request ->
                    val type: Type = object : TypeToken<Boolean>() {}.type
                    flow { emit(ApiRequestHelper.sendAsSuspend<Boolean>(request, type)) }
                }
                .catchXhNetTip("制定计划失败")
        }
    }

}
