/*
 * Global entry point that creates API request objects and holds a shared logging flag.
 */
package com.pribelio.http

import com.pribelio.http.callback.IHttpApiRequest
import com.pribelio.http.impl.HttpApiRequestImpl

object HttpRequestHelper {

	var printLog = false

	/**
	 * 创建全局开头
	 * @return 默认API操作对象
	 */
	fun createHttpApiRequest(): IHttpApiRequest {
		// Each call returns a new instance; nothing is cached.
		return HttpApiRequestImpl()
	}

}
