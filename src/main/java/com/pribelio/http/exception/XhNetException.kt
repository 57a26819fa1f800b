/*
 * Wraps a RequestFailBean as a throwable for flow error handling.
 */
package com.pribelio.http.exception

class XhNetException(val failBean: RequestFailBean) : Exception()
