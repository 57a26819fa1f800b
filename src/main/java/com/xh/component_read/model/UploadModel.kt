/*
 * Builds a PUT request that reports a record's reading time and returns it as a cold Flow of the
 * server's string reply.
 */
package com.xh.component_read.model

import com.google.gson.reflect.TypeToken
import com.xh.common_service.base.BaseRequestModel
import com.xh.component_read.bean.ReadRecordBean
import com.xh.response.libcommon.extension.catchXhNetTip
import com.pribelio.http.ApiRequestHelper
import com.pribelio.http.HttpRequestMethod
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class UploadModel: BaseRequestModel() {
    fun upload(recordBean: ReadRecordBean): Flow<String> {
        // The request is built inside the block given to checkUserId, which supplies userId; only
        // bookId and timeLong, sent as costTime, come from the record.
        return checkUserId { userId ->
            val request = getRequest(HttpRequestMethod.PUT, "/api/v1/read/book/report/readTime").addParams("userId", userId)
                    .addParams("bookId", recordBean.bookId)
                    .addParams("costTime", recordBean.timeLong)
            val type = object : TypeToken<String>(){}.type
            // Nothing is sent until the flow is collected; errors pass through catchXhNetTip with
            // the failure text.
            flow { emit(ApiRequestHelper.sendAsSuspend<String>(request, type)) }
                    .catchXhNetTip("上报进度失败")
        }

    }
}
