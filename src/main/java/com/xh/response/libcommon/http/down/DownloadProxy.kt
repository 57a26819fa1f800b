/*
 * Starts single-file and batch downloads through an OkHttp-based download proxy and relays the
 * outcome to a caller's OnDownloadCallback. Each entry point rejects empty input at once with code
 * 10001, builds a fresh proxy, sets its fields, installs an adapter callback that logs and
 * forwards results, and only then calls request(). No state is shared between calls, because every
 * call creates its own proxy.
 */
package com.xh.response.libcommon.http.down

import android.text.TextUtils

object DownloadProxy {
    private const val TAG = "DownloadProxy"

    @JvmStatic
    fun download(
        saveDir: String, url: String, jsonParam: String? = null, exchangeToMainThread: Boolean = true,
        callback: OnDownloadCallback
    ) {
        // An empty URL is reported at once on the calling thread, before any proxy exists,
        // whatever exchangeToMainThread says.
        if (TextUtils.isEmpty(url)) {
            com.xh.xhcore.common.http.strategy.LogUtils.e(TAG, "文件下载失败：没有可下载的url")
            callback.failed(10001, "没有可下载的url")
            return
        }
        val proxy: com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy =
            com.xh.xhcore.common.http.strategy.xh.download.XHDownloadProxy.createOkHttp()
        proxy.url = url
        proxy.savePath = saveDir
        proxy.requestJsonParams = jsonParam
        proxy.exchangeToMainThread = exchangeToMainThread
        // Only the single-file path sets downloadAgainWhenFail; downloadForBatch never sets it.
        proxy.downloadAgainWhenFail = true
        // The adapter must be assigned before request() below, or results would not reach the
        // caller's callback.
        proxy.callback = object : com.xh.xhcore.common.http.XHRequestCallBack.XHDownloadCallBack() {
            override fun success(savePath: String) {
                // The parameter is shadowed by a var so that it can be replaced with saveDir.
                var savePath: String = savePath
                // fall back to the requested directory when no path is reported
                if (TextUtils.isEmpty(savePath)) {
                    savePath = saveDir
                }
                com.xh.xhcore.common.http.strategy.LogUtils.i(
                    TAG, "文件下载成功：localFilePath-->" + savePath +
                            "，url-->" + url
                )
                callback.success(savePath)
            }

            // This adapter does not override onProgress, so single downloads forward no progress
            // to the caller.
            override fun failed(code: Int, msg: String) {
                com.xh.xhcore.common.http.strategy.LogUtils.e(
                    TAG, "文件下载失败：code-->" + code + "，msg-->" + msg +
                            "，url-->" + url
                )
                callback.failed(code, msg)
            }
        }
        // request() is the last step, after every field including the callback has been set.
        proxy.request()
    }

    @JvmStatic
    fun downloadForBatch(
        batchDownloadUrl: String, saveDir: String, urls: List<String>,
        jsonParam: String, isExchangeToMainThread: Boolean = true, callback: OnDownloadCallback
    ) {
        // Only an empty list is rejected; blank entries inside a non-empty list are passed on
        // unchecked.
        if (urls.isEmpty()) {
            com.xh.xhcore.common.http.strategy.LogUtils.e(TAG, "批量下载失败：没有可下载的url")
            callback.failed(10001, "没有可下载的url")
            return
        }
        val proxy: com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy =
            com.xh.xhcore.common.http.strategy.xh.download.XHDownloadProxy.createOkHttp()
        proxy.batchDownloadUrl = batchDownloadUrl
        proxy.savePath = saveDir
        proxy.urls = urls.toTypedArray()
        proxy.requestJsonParams = jsonParam
        proxy.exchangeToMainThread = isExchangeToMainThread
        proxy.callback = object : com.xh.xhcore.common.http.XHRequestCallBack.XHDownloadCallBack() {
            override fun success(savePath: String?) {
                var savePath: String? = savePath
                // A null or empty path falls back to saveDir, so success(null) reports saveDir to
                // the caller.
                if (savePath == null || TextUtils.isEmpty(savePath)) {
                    savePath = saveDir
                }
                com.xh.xhcore.common.http.strategy.LogUtils.i(
                    TAG,
                    "批量下载成功：localFilePath-->$savePath"
                )
                callback.success(savePath)
            }

            // Progress values are forwarded unchanged to the caller.
            override fun onProgress(id: Int, total: Double, now: Double, s: String?) {
                callback.onProgress(id, total, now, s)
            }

            override fun failed(code: Int, msg: String?) {
                com.xh.xhcore.common.http.strategy.LogUtils.e(
                    TAG, "批量下载失败：code-->" + code + "，msg-->" + msg
                )
                callback.failed(code, msg)
            }
        }
        proxy.request()
    }

    /**
     * Adds success(savePath) to the base interface; the failed and onProgress calls used above
     * come from the inherited interface.
     */
    abstract interface OnDownloadCallback : com.xh.response.libcommon.http.OnBaseDownloadAndUploadCallback {
        fun success(savePath: String)
    }
}
