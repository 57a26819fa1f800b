/*
 * Builds the upload endpoints and a storage path from the current app ID. Every getter recomputes
 * its value on each read, so the results follow the ID held by XHAppConfigProxy at that moment.
 */
package com.xh.response.libcommon.config

import com.xh.response.libcommon.extension.formatToNowDateStr
import com.xh.xhcore.common.config.XHAppConfigProxy

object UploadConfig {
    /**
     * 应用ID
     */
    val appId: String
        get() = XHAppConfigProxy.getInstance().appId

    /**
     * 应用文件上传路径
     */
    val uploadUrl: String
        get() {
            return "http://storage.example/XHFileServer/file/upload/$appId"
        }

    /**
     * 应用压缩文件上传路径
     */
    val uploadZipUrl: String
        get() {
            return "http://storage.example/XHFileServer/file/zip/upload/$appId"
        }

    /**
     * 阿里云上传附加路径
     */
    val aliYunExtraPath: List<String>
        get() {
            // Created anew on each read, so the second segment is whatever formatToNowDateStr
            // returns at that call.
            return arrayListOf("response-family", formatToNowDateStr("yyyyMMdd"))
        }

}
