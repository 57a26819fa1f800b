/*
 * Uploads only those items of a list that still need uploading, and writes each returned URL back
 * onto its item as the server path. upload filters the list and passes the local paths to
 * UploadHelper.upload. If asked, it wraps the resulting flow with uploadThrowFailed and then with
 * the caller's block, and finally matches each success back to its item. uploadWithList runs the
 * same flow but emits the original item list in place of the result.
 */
package com.xh.response.libcommon.http.upload

import com.xh.response.libcommon.extension.uploadSuccessEach
import com.xh.response.libcommon.extension.uploadThrowFailed
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

object UploadItemHelper {

    /**
     * 根据 itemList 对图片进行上传处理
     *
     * @param itemList 需要上传的列表
     * @param withError 是否启用统一的文件上传错误提示
     * @param block 获取上传结果的回调
     */
    fun uploadWithList(
        itemList: List<IUploadItem>, withError: Boolean = false,
        block: (Flow<UploadHelper.UploadResult>.() -> Flow<UploadHelper.UploadResult>)? = null
    ): Flow<List<IUploadItem>> = upload(itemList, withError, block).map { itemList }

    /**
     * 根据 itemList 对图片进行上传处理
     *
     * @param itemList 需要上传的列表
     * @param withError 是否启用统一的文件上传错误提示
     * @param block 获取上传结果的回调
     */
    fun upload(
        itemList: List<IUploadItem>,
        withError: Boolean = false,
        block: (Flow<UploadHelper.UploadResult>.() -> Flow<UploadHelper.UploadResult>)? = null
    ): Flow<UploadHelper.UploadResult.Success> {
        // This placeholder result is returned when nothing needs uploading, so callers still
        // receive one emission: index -1, an empty list and false.
        val success = UploadHelper.UploadResult.Success(-1, ArrayList(), false)
        if (itemList.isEmpty()) return flowOf(success)
        val canUploadItemList = itemList.filter { it.isICanUpload }
        if (canUploadItemList.isEmpty()) return flowOf(success)
        val localPaths = canUploadItemList.map { it.iLocalPath }
        return UploadHelper.upload(localPaths)
            .let {
                if (withError) it.uploadThrowFailed()
                else it
            }
            .let {
                if (block != null) it.block() else it
            }
            .uploadSuccessEach(localPaths) { index, _, uploadSuccess ->
                canUploadItemList.getOrNull(index)?.apply {
                    setIServerPath(uploadSuccess.url)
                }
            }
    }

}
