/*
 * Exception whose showMsg returns customMsg; customError throws one built from message.toString().
 */
package com.xh.response.libcommon.exception

/**
 * 自定义业务异常
 */
open class CustomException(val customMsg: String? = null) : Exception() {
    open fun showMsg(): String? {
        return customMsg
    }
}

fun customError(message: Any): Nothing =
    throw CustomException(message.toString())
