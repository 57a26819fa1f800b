/*
 * Wraps the OkHttp upload proxy from the core library for either a single file or a batch of
 * files. Each call builds a proxy from XHUploadProxy.createOkHttp and sets the URL, the local path
 * or paths, the JSON params, main-thread switching and the extra paths. It then attaches an
 * adapter callback and starts the request. The adapter logs success and failure and forwards
 * success, progress and failure to the caller's OnUploadCallback.
 */
package com.xh.response.libcommon.http.upload

import com.xh.response.libcommon.http.OnBaseDownloadAndUploadCallback
import com.xh.xhcore.common.http.XHRequestCallBack
import com.xh.xhcore.common.http.strategy.LogUtils
import com.xh.xhcore.common.http.strategy.xh.upload.XHUploadOkHttpProxy
import com.xh.xhcore.common.http.strategy.xh.upload.XHUploadProxy

object UploadProxy {
    /// 文件上传简单封装
    private const val TAG = "UploadProxy"

    /// 文件上传的接口
    @JvmStatic
    fun upload(
        localFilePath: String,
        url: String,
        jsonParams: String? = null,
        aliYunExtraPath: List<String>,
        isExchangeToMainThread: Boolean = true,
        callback: OnUploadCallback
    ) {
        val uploadProxy: XHUploadOkHttpProxy = XHUploadProxy.createOkHttp()
        uploadProxy.url = url
        uploadProxy.localPath = localFilePath
        uploadProxy.requestJsonParams = jsonParams
        uploadProxy.exchangeToMainThread = isExchangeToMainThread
        uploadProxy.aliyunExtraPath = aliYunExtraPath
        uploadProxy.callback = object : XHRequestCallBack.XHUploadCallBack() {
            override fun success(id: Int, url: String?) {
                LogUtils.i(TAG, "单文件上传成功，url-->$url")
                // A null URL is passed on as an empty string because OnUploadCallback.success
                // takes a non-null String.
                callback.success(id, url ?: "")
            }

            override fun onProgress(id: Int, total: Double, now: Double, jsonParam: String?) {
                callback.onProgress(id, total, now, jsonParam)
            }

            override fun failed(code: Int, msg: String?) {
                LogUtils.i(TAG, "单文件上传失败，code-->$code，msg-->$msg")
                callback.failed(code, msg)
            }
        }
        // Every setting, including the callback, is assigned before request() so that the upload
        // starts with its full configuration.
        uploadProxy.request()
    }

    /// 文件上传的接口
    fun uploadForBatch(
        localFilePaths: List<String>,
        url: String,
        jsonParams: String? = null,
        aliYunExtraPath: List<String>,
        isExchangeToMainThread: Boolean = false,
        callback: OnUploadCallback
    ) {
        val uploadProxy: XHUploadOkHttpProxy = XHUploadProxy.createOkHttp()
        uploadProxy.url = url
        // The batch path sets localPaths as an array in place of localPath, and one callback
        // object receives the events for every file.
        uploadProxy.localPaths = localFilePaths.toTypedArray()
        uploadProxy.requestJsonParams = jsonParams
        // Unlike upload, whose default is true, this parameter defaults to false, so callbacks are
        // not switched to the main thread unless the caller asks for it.
        uploadProxy.exchangeToMainThread = isExchangeToMainThread
        uploadProxy.aliyunExtraPath = aliYunExtraPath
        uploadProxy.callback = object : XHRequestCallBack.XHUploadCallBack() {
            override fun success(id: Int, url: String?) {
                LogUtils.i(TAG, "文件批量上传成功，url-->$url")
                callback.success(id, url ?: "")
            }

            override fun onProgress(id: Int, total: Double, now: Double, jsonParam: String?) {
                callback.onProgress(id, total, now, jsonParam)
            }

            override fun failed(code: Int, msg: String?) {
                LogUtils.i(TAG, "文件批量上传失败，code-->$code，msg-->$msg")
                callback.failed(code, msg)
            }
        }
        uploadProxy.request()
    }

    /**
     * Adds a success event carrying the request id and the uploaded URL. The progress and failure
     * events it also receives come from OnBaseDownloadAndUploadCallback.
     */
    interface OnUploadCallback : OnBaseDownloadAndUploadCallback {
        fun success(reqId: Int, url: String)
    }
}
