/*
 * Base request model that puts a fixed server type on each API request. When wrapping paths, it
 * passes KEY_BASE_URL up and drops whatever key the caller supplies.
 */
package com.xh.common_service.base

import com.xh.response.libcommon.base.LibBaseRequestModel
import com.pribelio.http.callback.IHttpApiRequest

open class BaseRequestModel: LibBaseRequestModel() {

    companion object {
        /* 接口的第一层path部分 */
        val KEY_BASE_URL = "task-reward-stu"
    }

    override fun getApiRequest(): IHttpApiRequest {
        return super.getApiRequest().setServerType("SA104020")
    }

    override fun warpApiPath(key: String, url: String, apiRequest: IHttpApiRequest):String {
        return super.warpApiPath(KEY_BASE_URL, url, apiRequest)
    }
}
