/*
 * Upload and download code both report failures and progress through this contract.
 */
package com.xh.response.libcommon.http

/**
 * 上传与下载共用的失败与进度回调
 */
interface OnBaseDownloadAndUploadCallback {

    fun failed(code: Int, msg: String?)

    fun onProgress(id: Int, total: Double, now: Double, jsonParam: String?)
}
