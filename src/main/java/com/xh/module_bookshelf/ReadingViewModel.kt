/*
 * Backs the full bookshelf screen. It loads reading statistics, deletes books and finishes reading
 * plans through BookShelfModel requests, and each outcome goes to its own LiveData. It also starts
 * reading through a KADA read client and uploads the record when reading ends. Unlike the
 * reading-list ViewModel, the upload result here is not published.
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
import com.xh.module_bookshelf.model.StatisticsInfo
import com.xh.response.libcommon.base.LibBaseViewModel
import com.xh.response.libcommon.base.core.request
import com.xh.response.libcommon.base.core.requestNoLoading

/**
 * 我的书架 ALL
 */
class ReadingViewModel : LibBaseViewModel() {
    /**
     * Shared by startRead and upload.
     */
    private val readClient: IReadClient = ReadClientFactory.createReadClient(ReadType.KADA)


    // 书架数量发生变化
    var bookShelfSizeChange = MutableLiveData<Int>()

    /**
     * 阅读统计信息
     */
    var statisticsEvent = MutableLiveData<StatisticsInfo>()

    /**
     * The first value is the list position passed in, and the second is whether the delete
     * succeeded.
     */
    val liveDelete = MutableLiveData<Pair<Int, Boolean>>()
    fun getStatisticsInfo() {
        // On failure nothing is posted, so statisticsEvent keeps its last value.
        requestNoLoading(BookShelfModel.getStatisticsInfo()) {
            success {
                statisticsEvent.value = it
            }
            error {
            }

        }
    }

    /**
     * Receives the plan returned once finishReading succeeds.
     */
    val liveFinish = MutableLiveData<ReadingInfo.ReadPlanDTO>()
    val liveFinishError = MutableLiveData<String>()
    fun deleteReadingBook(pos: Int, bookId: Int) {
        request(BookShelfModel.deleteReading(bookId)) {
            success {
                // The position is echoed back so the observer knows which row to update, for
                // example deleteReadingBook(3, 42) succeeding gives Pair(3, true).
                liveDelete.value = Pair(pos, it)
            }
            error {
                // An error gives the same Pair(pos, false) as a success that returned false, so
                // observers cannot tell the two apart.
                liveDelete.value = Pair(pos, false)
            }
        }
    }

    fun finishReading(bookId: Int, planState: Int) {
        request(BookShelfModel.finishReading(bookId, planState)) {
            success {
                liveFinish.value = it
            }
            error {
                liveFinishError.value = it.message
            }
        }
    }

    /**
     * 开始阅读
     */
    fun startRead(bookId: String?, bookUrl: String?) {
        // A null bookId becomes 0, and a string like "42" becomes 42. A non-numeric id throws
        // NumberFormatException, and a null bookUrl throws NullPointerException before the client
        // is reached.
        readClient.startRead(ReadParams(bookId?.toInt() ?: 0, bookUrl!!), object :
            IReadStatusListener {
            override fun onEndRead(readRecordBean: ReadRecordBean) {
                upload(readRecordBean)
            }
        })
    }

    /**
     * 上传数据
     */
    fun upload(readRecordBean: ReadRecordBean) {
        readClient.upload(readRecordBean, object : IUploadListener {
            // The result is ignored, and no LiveData is updated.
            override fun onUploadEnd(success: Boolean) {
            }
        })
    }
}
