/*
 * showMsg returns msg, or a fixed default text when msg is null; code defaults to -1.
 */
package com.xh.response.libcommon.exception

/**
 * 用户信息异常
 */
class UserErrorException(
    val code: Int = -1,
    val msg: String? = null,
) : CustomException() {
    override fun showMsg(): String {
        return msg ?: "用户信息异常"
    }
}
