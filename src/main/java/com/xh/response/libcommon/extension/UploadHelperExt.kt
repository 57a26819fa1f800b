/*
 * Extension operators on a Flow of upload states that let a caller chain upload handling: mirror
 * each state into LiveData, turn Failed states into an XHUploadException for a downstream catch,
 * and keep only Success states, optionally pairing each returned file with a local path by index.
 * The path-pairing operators call customError when the Success file count differs from localPaths.
 * uploadThrowFailed must run before the success filters, because those drop Failed states.
 */
package com.xh.response.libcommon.extension

import androidx.lifecycle.MutableLiveData
import com.xh.response.libcommon.exception.XHUploadException
import com.xh.response.libcommon.exception.customError
import com.xh.response.libcommon.http.upload.UploadHelper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach

// 开启上传Loading：每个上传状态都写入 result
fun Flow<UploadHelper.UploadResult>.uploadLoading(result: MutableLiveData<UploadHelper.UploadResult>): Flow<UploadHelper.UploadResult> {
    // Uses value rather than postValue, so collection must happen on the main thread; each item
    // passes on unchanged.
    return this.onEach { result.value = it }
}

/**
 * 检测上传成功，过滤上传loading
 * @return Flow<UploadHelper.UploadResult.Success>，只包含上传成功的结果
 */
fun Flow<UploadHelper.UploadResult>.uploadSuccess(): Flow<UploadHelper.UploadResult.Success> {
    return this.filterIsInstance<UploadHelper.UploadResult.Success>()
}

/**
 * 检测上传成功，在逐个处理上传的文件列表
 * @param localPaths List<String>，必须与上传的本地文件列表一一对应
 * @param block [index: Int, localPath: String, result: UploadHelper.UploadResult.SuccessFile]，参数依次是上传顺序索引，本地文件路径，文件上传返回的服务器result。
 * 回调中，可以处理该文件逻辑
 * @return UploadHelper.UploadResult.Success，上传的文件结果集合
 */
fun Flow<UploadHelper.UploadResult>.uploadSuccessEach(localPaths: List<String>, block: (index: Int, localPath: String, result: UploadHelper.UploadResult.SuccessFile) -> Unit): Flow<UploadHelper.UploadResult.Success> {
    return uploadSuccess().onEach { success ->
        if (success.files.size != localPaths.size)  customError("文件上传数量不匹配")
        // Index i pairs localPaths[i] with files[i]; block runs only for its side effects, and the
        // same Success is emitted again.
        localPaths.forEachIndexed { index, localPath ->
            block(index, localPath, success.files[index])
        }
    }
}

/**
 * 检测上传成功，在逐个处理上传的文件列表
 * @param localPaths List<String>，必须与上传的本地文件列表一一对应
 * @param block [index: Int, localPath: String, result: UploadHelper.UploadResult.SuccessFile]，参数依次是上传顺序索引，本地文件路径，文件上传返回的服务器result。
 * 回调中，可以处理该文件逻辑
 * @return List<R>，上传文件返回结果的文件列表
 */
fun <R> Flow<UploadHelper.UploadResult>.uploadSuccess(localPaths: List<String>, block: (index: Int, localPath: String, result: UploadHelper.UploadResult.SuccessFile) -> R): Flow<List<R>> {
    // A new flow emits one list per Success; for example, two paths and two files give a list of
    // two R values.
    return flow {
        uploadSuccess().collect { success ->
            if (success.files.size != localPaths.size)  customError("文件上传数量不匹配")
            val list = localPaths.mapIndexed { index, localPath ->
                block(index, localPath, success.files[index])
            }
            emit(list)
        }
    }
}


/**
 * 检测失败，抛出异常，与catch操作符一起使用，以便捕捉异常
 * @return Flow<UploadHelper.UploadResult>
 */
fun Flow<UploadHelper.UploadResult>.uploadThrowFailed(): Flow<UploadHelper.UploadResult> {
    return this.onEach {
        // Copies code, msg and isMultiFile into the exception; every other state passes through
        // untouched.
        if (it is UploadHelper.UploadResult.Failed) throw XHUploadException(it.code, it.msg, it.isMultiFile)
    }
}
