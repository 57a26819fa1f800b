/*
 * Upload exception carrying a code and a multi-file flag; a null msg becomes an empty customMsg.
 */
package com.xh.response.libcommon.exception

class XHUploadException(
    val code: Int,
    val msg: String?,
    val isMultiFile: Boolean,
) : CustomException(msg ?: "") {
}
