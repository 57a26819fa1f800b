/*
 * Implementers expose a local path and an upload flag, and receive the server path through
 * setIServerPath.
 */
package com.xh.response.libcommon.http.upload

/**
 * 可上传的条目：本地路径、是否需要上传、上传后的服务器路径
 */
interface IUploadItem {

    val iLocalPath: String

    val isICanUpload: Boolean

    val iServerPath: String?

    fun setIServerPath(path: String)
}
