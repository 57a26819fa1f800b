/*
 * Supplies the default API request object; subclasses can override getApiRequest to supply
 * another.
 */
package com.pribelio.http

import com.pribelio.http.callback.IHttpApiRequest

open class BaseHttpRequest {

	/* 获取Api请求对象 */
	open fun getApiRequest(): IHttpApiRequest {
		return HttpRequestHelper.createHttpApiRequest()
	}

}
