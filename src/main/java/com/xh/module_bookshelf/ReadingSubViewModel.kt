/*
 * Holds the list of books being read and runs reading sessions for it. getReadingList fills
 * liveReadingList, or puts the error message into liveReadingError. startRead opens a book through
 * a KADA read client. When reading ends, the record is uploaded through the same client, and
 * refreshEvent gets the upload result.
 */
package com.xh.module_bookshelf

import androidx.lifecycle.MutableLiveData
import com.xh.component_read.ReadClientFactory
import com.xh.component_read.bean.ReadParams
import com.xh.component_read.bean.ReadRecordBean
import com.xh.component_read.bean.ReadType
import com.xh.component_read.inter.IReadClient
import com.xh.component_read.inter.IReadStatusListener
import com.xh.component_read.inter.IUploadListener
import com.xh.module_bookshelf.model.ReadingInfo
import com.xh.response.libcommon.base.LibBaseViewModel
import com.xh.response.libcommon.base.core.requestNoLoading

/**
 * 记录正在阅读的列表
 *
 */
class ReadingSubViewModel : LibBaseViewModel() {
    val liveReadingList = MutableLiveData<MutableList<ReadingInfo>>()
    val liveReadingError = MutableLiveData<String>()
    val refreshEvent = MutableLiveData<Boolean>()
    /**
     * One client per ViewModel, shared by startRead and upload.
     */
    private val readClient: IReadClient = ReadClientFactory.createReadClient(ReadType.KADA)
    fun getReadingList() {
        requestNoLoading(BookShelfModel.getReadingList()) {
            success {
                // A fresh mutable list replaces the previous value on each successful fetch.
                liveReadingList.value = it.toMutableList()
            }
            error {
                liveReadingError.value = it.message
            }
        }
    }

    /**
     * 开始阅读
     */
    fun startRead(bookId: Int, bookUrl: String) {
        readClient.startRead(ReadParams(bookId, bookUrl), object :
            IReadStatusListener {
            override fun onEndRead(readRecordBean: ReadRecordBean) {
                // Each finished session is uploaded automatically, so callers of startRead never
                // need to call upload themselves.
                upload(readRecordBean)
            }
        })
    }

    /**
     * 上传数据
     */
    fun upload(readRecordBean: ReadRecordBean) {
        readClient.upload(readRecordBean, object : IUploadListener {
            override fun onUploadEnd(success: Boolean) {
                // Carries true or false from the upload. setValue must run on the main thread, so
                // this relies on the callback arriving there.
                refreshEvent.value = success
            }
        })
    }

}
