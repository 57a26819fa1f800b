package com.xh.response.libcommon.http.upload

import com.xh.response.libcommon.extension.isUrl

data class UploadItem(val localPath: String, var serverPath: String? = null) :
    IUploadItem {

    init {
        // An item that is already remote uses its local path as the server path
        if (!isICanUpload && serverPath.isNullOrBlank()) {
            setIServerPath(localPath)
        }
    }

    override val iLocalPath: String
        get() = localPath
    /**
     * Uploadable only while no server path is set and the local path is not a URL, so setting a
     * server path ends it.
     */
    override val isICanUpload: Boolean
        get() = iServerPath.isNullOrBlank() && !iLocalPath.isUrl()

    override val iServerPath: String?
        get() = serverPath

    override fun setIServerPath(path: String) {
        serverPath = path
    }
}
