/*
 * Wraps the user start-data GET request in a Flow of StartInfo.
 */
package com.xh.coreread.main.start.viewmodel

import com.google.gson.reflect.TypeToken
import com.xh.common_service.base.BaseRequestModel
import com.pribelio.http.ApiRequestHelper
import com.pribelio.http.HttpRequestMethod
import com.pribelio.http.extension.catchXhNetTip
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class StartModel : BaseRequestModel() {
    fun start(): Flow<StartInfo> = checkUserId {
        // checkUserId supplies the id placed in the path.
        getRequest(HttpRequestMethod.GET, "/api/v1/user/$it/start").run {
            // Nothing is sent until the flow is collected; the TypeToken supplies the StartInfo
            // type for parsing.
            flow<StartInfo> { emit(ApiRequestHelper.sendAsSuspend(this@run, object : TypeToken<StartInfo>() {}.type)) }
                .catchXhNetTip("获取用户信息失败")
        }
    }
}
