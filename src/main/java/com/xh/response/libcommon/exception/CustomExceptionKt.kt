package com.xh.response.libcommon.exception

/**
 * Returns Nothing, so it can follow ?:; any message is stringified.
 */
fun customError(message: Any): Nothing =
    throw CustomException(message.toString())
