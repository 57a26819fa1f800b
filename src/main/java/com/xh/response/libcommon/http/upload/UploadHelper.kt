/*
 * Wraps a callback-based upload proxy in a Flow of upload events. upload chooses the endpoint from
 * the number of paths and fills the proxy. It then hands the proxy to uploadAsFlow, which installs
 * a callback that pushes progress, success or failure into the flow before calling request(). A
 * success or failure closes the channel, and awaitClose then cancels the request if it is still
 * live. parseResult turns the raw success payload into file entries: for one file the payload
 * string is the URL, and for several files it must be a JSON array.
 */
package com.xh.response.libcommon.http.upload

import com.google.gson.reflect.TypeToken
import com.xh.response.libcommon.config.UploadConfig
import com.xh.response.libcommon.exception.customError
import com.xh.response.libcommon.helper.GsonHelper
import com.xh.xhcore.common.http.XHRequestCallBack
import com.xh.xhcore.common.http.strategy.LogUtils
import com.xh.xhcore.common.http.strategy.xh.upload.XHUploadOkHttpProxy
import com.xh.xhcore.common.http.strategy.xh.upload.XHUploadProxy
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

object UploadHelper {
    private const val TAG = "UploadHelper"

    /**
     * 上传文件（单文件或多文件）
     * @param localPaths 需要上传的文件路径集合（传1个则为单文件上传，否则为多文件上传）
     * @param jsonParams 上传的json格式参数，默认是超时时间配置
     * @param aliYunExtraPath 阿里云额外的保存路径，同[com.xh.response.libcommon.config.UploadConfig.aliYunExtraPath]
     * @return 上传结果，[UploadResult]
     */
    fun upload(
        localPaths: List<String>,
        jsonParams: String? = """{"timeout":30000}""",
        aliYunExtraPath: List<String?>? = UploadConfig.aliYunExtraPath
    ): Flow<UploadResult> = XHUploadProxy.createOkHttp().run {
        //本次上传使用的接口地址、文件路径、上传json参数
        if (localPaths.size == 1) {
            // One path uses uploadUrl and sets only localPath; uploadAsFlow later treats this as
            // single-file mode because localPaths is assigned only in the other branch.
            url = UploadConfig.uploadUrl
            localPath = localPaths.firstOrNull()
        } else {
            // An empty list also lands here, giving a zero-length array and fileCount 0, which
            // parseResult can never accept because it requires a non-empty array.
            url = UploadConfig.uploadZipUrl
            this.localPaths = localPaths.toTypedArray()
        }
        requestJsonParams = jsonParams
        this.aliyunExtraPath = aliYunExtraPath
        uploadAsFlow(this)
    }

    /**
     * 封装基于Flow模式的文件上传操作
     */
    private fun uploadAsFlow(oldProxy: XHUploadOkHttpProxy): Flow<UploadResult> = callbackFlow {
        // The mode is re-derived from whether the path array was set, which mirrors the branch
        // taken in upload.
        val isMultiFile = oldProxy.localPaths != null
        //不切换到主线程回调
        oldProxy.exchangeToMainThread = false
        //（异步回调上传结果）
        oldProxy.callback = object : XHRequestCallBack.XHUploadCallBack() {
            override fun success(reqId: Int, filePath: String?) {
                runCatching {
                    // For example, three paths give fileCount 3, so parseResult demands a
                    // three-element array.
                    val fileCount = if (isMultiFile) oldProxy.localPaths?.size ?: 0 else 1
                    parseResult(fileCount, filePath)
                }.onSuccess { resultList ->
                    runCatching {
                        // Waits for room behind the progress events, so the result is never dropped.
                        trySendBlocking(
                            UploadResult.Success(
                                reqId, resultList, isMultiFile
                            )
                        )
                        close()
                    }
                }.onFailure {
                    // Parse errors are routed to failed with code -1 and the exception message, so
                    // the collector receives a Failed event rather than an exception.
                    failed(-1, it.message)
                }
            }

            override fun onProgress(
                id: Int, total: Double, now: Double, jsonParam: String?
            ) {
                runCatching {
                    // trySend does not wait, so a progress event is dropped when the buffer is
                    // full instead of holding up the callback thread.
                    trySend(
                        UploadResult.Progress(
                            id = id,
                            total = total,
                            now = now,
                            jsonParam = jsonParam
                        )
                    )
                }
            }

            override fun failed(code: Int, msg: String?) {
                if (isMultiFile) logE("多文件上传失败，code-->$code，msg-->$msg") else logE(
                    "单文件上传失败，code-->$code，msg-->$msg"
                )
                runCatching {
                    // Failures also use a blocking send, so this terminal event reaches the
                    // collector before close ends the flow.
                    trySendBlocking(
                        UploadResult.Failed(
                            code, msg, isMultiFile
                        )
                    )
                    close()
                }
            }
        }
        // The callback and thread flag are assigned before request() so that they are in place for
        // every callback; the returned handle is kept for cancellation.
        val request = oldProxy.request()
        awaitClose { //接收[close]后取消请求
            // This runs after close() and also when the collector cancels; the isCanceled check
            // avoids cancelling a request twice.
            request.run { if (!isCanceled) cancel() }
        }
    }

    /**
     * 解析返回数据
     */
    internal fun parseResult(fileCount: Int, data: String?): MutableList<UploadResult.SuccessFile> {
        logI("解析数据，fileCount-->$fileCount，data-->$data")
        //单文件上传
        if (fileCount == 1) {
            // A null or blank payload is rejected; otherwise the whole string becomes the URL, and
            // the MD5 is left null.
            if (data.isNullOrBlank()) customError("单文件上传成功数据解析出错")
            return mutableListOf(
                UploadResult.SuccessFile(
                    data, null//没有MD5
                )
            )
        }
        //多文件上传（文件集合必须不为空且长度和文件数一样，每个文件地址不能为null）
        val fileList = runCatching {
            // Malformed JSON becomes null, so it reaches the same error as a size mismatch; for
            // example, fileCount 2 with a one-element array is rejected.
            GsonHelper.gson.fromJson<MutableList<UploadResult.SuccessFile>>(
                data, object : TypeToken<MutableList<UploadResult.SuccessFile>>() {}.type
            )
        }.getOrNull()?.takeIf { !it.isNullOrEmpty() && fileCount == it.size }
            ?: customError("多文件上传成功数据解析出错")
        // Gson can fill the non-null url field with null; calling isBlank on such an entry throws,
        // which is caught here and reported as the parse error.
        runCatching { fileList.forEach { it.url.isBlank() } }.onFailure {
            customError("多文件上传成功数据解析出错")
        }
        return fileList
    }

    private fun logI(text: String) {
        LogUtils.i(TAG, text)
    }

    internal fun logE(text: String) {
        LogUtils.e(TAG, text)
    }

    /**
     * Events emitted by the upload flow: any number of Progress events, followed by a Success or
     * Failed event that closes it.
     */
    sealed class UploadResult {

        /**
         * @param reqId 请求任务id
         * @param files 上传成功的文件集合
         * @param isMultiFile true多文件 false单文件
         */
        data class Success(
            val reqId: Int, val files: MutableList<SuccessFile>, val isMultiFile: Boolean
        ) : UploadResult()

        data class Failed(
            val code: Int, val msg: String?, val isMultiFile: Boolean
        ) : UploadResult()

        data class Progress(
            val id: Int, val total: Double, val now: Double, val jsonParam: String?
        ) : UploadResult()

        /**
         * @param url 上传成功的文件地址
         * @param md5 文件md5
         */
        data class SuccessFile(
            val url: String, val md5: String? = null
        )
    }
}
