/*
 * Starts a reading from ReadParams, reporting to IReadStatusListener, and uploads a
 * ReadRecordBean, reporting to IUploadListener.
 */
package com.xh.component_read.inter

import com.xh.component_read.bean.ReadParams
import com.xh.component_read.bean.ReadRecordBean

interface IReadClient {
    fun startRead(readParams: ReadParams, readingListener: IReadStatusListener)
    fun upload(readRecordBean: ReadRecordBean, uploadListener: IUploadListener)
}
