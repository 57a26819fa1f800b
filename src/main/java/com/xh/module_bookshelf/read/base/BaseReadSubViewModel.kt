/*
 * Loads a user's bookshelf page by page for one reading state, asks the server whether a reading
 * plan can be made and then makes it, and launches a reader whose end-of-read record is uploaded.
 * The shared page counter drives paging: queryFirstPageData resets it and queryNextPageData
 * advances it, and both go through queryOnePageData. That method's success handler replaces or
 * appends the list depending on page, and both its handlers clear isRefreshing. Plan creation is
 * two POSTs to the same endpoint: checkWhetherMakePlan with isFirst=true, then makePlan with
 * isFirst=false and the chosen goal.
 */
package com.xh.module_bookshelf.read.base

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.reflect.TypeToken
import com.xh.common_service.base.BaseRequestModel
import com.xh.component_read.ReadClientFactory
import com.xh.component_read.bean.ReadParams
import com.xh.component_read.bean.ReadRecordBean
import com.xh.component_read.bean.ReadType
import com.xh.component_read.inter.IReadClient
import com.xh.component_read.inter.IReadStatusListener
import com.xh.component_read.inter.IUploadListener
import com.xh.module_bookshelf.ReadingFragment
import com.xh.module_bookshelf.read.bean.BookSelfBean
import com.xh.module_bookshelf.read.bean.BookShelfDTOBean
import com.xh.response.libcommon.base.LibBaseViewModel
import com.xh.response.libcommon.base.core.request
import com.xh.response.libcommon.base.core.requestNoLoading
import com.xh.response.libcommon.extension.catchXhNetTip
import com.xh.response.libcommon.extension.toast
import com.pribelio.http.ApiRequestHelper
import com.pribelio.http.HttpRequestMethod
import kotlinx.coroutines.flow.flow

class BaseReadSubViewModel : LibBaseViewModel() {
    private val TAG = "BaseReadSubViewModel"
    private val _isRefreshing = MutableLiveData<Boolean>()
    var isRefreshing: LiveData<Boolean> = _isRefreshing

    private val _totalSize = MutableLiveData<Int>()
    var totalSize: LiveData<Int> = _totalSize

    private val _bookShelfDTOBeanList = MutableLiveData<List<BookShelfDTOBean>>()
    var bookShelfDTOBeanList: LiveData<List<BookShelfDTOBean>> = _bookShelfDTOBeanList

    /**
     * Zero-based page index shared by all three query methods; it decides whether a success
     * replaces or extends the list.
     */
    private var page = 0

    /**
     * 查询第一页数据
     */
    fun queryFirstPageData(readState: String) {
        // Resetting to 0 before the request makes the success handler replace the list instead of
        // appending to it.
        page = 0
        queryOnePageData(readState)
    }

    /**
     * page is advanced before the request and moved back if the request fails, so the next pull
     * asks for the same page again.
     */
    fun queryNextPageData(readState: String) {
        page++
        queryOnePageData(readState)
    }

    private fun queryOnePageData(readState: String) {
        val requestModel = BaseRequestModel()
        requestNoLoading(requestModel.checkUserId {
            val request = requestModel.getRequest(
                HttpRequestMethod.GET,
                "/api/v1/read/shelf/users/${it}/getShelfList"
            )
                .addParams("readState", when (readState) {
                    // Reading states map to server codes TO_READ 0, READ_ONCE 2, READ_COMPLETE 3;
                    // any other state falls back to 0, the same as TO_READ.
                    ReadingFragment.TO_READ -> 0
                    ReadingFragment.READ_ONCE -> 2
                    ReadingFragment.READ_COMPLETE -> 3
                    else -> 0
                })
                .addParams("page", page)
                .addParams("size", 10)
            // The TypeToken carries the full generic type so ApiRequestHelper can parse the
            // response body into BookSelfBean.
            val type = object : TypeToken<BookSelfBean>() {}.type
            flow<BookSelfBean> {
                emit(ApiRequestHelper.sendAsSuspend(request, type))
            }
        }) {
            success {
                Log.d(TAG, "queryNewData: success")
                // totalSize is overwritten with the server count on every successful page, not
                // only the first.
                _totalSize.value = it.count
                if (page == 0) {
                    _bookShelfDTOBeanList.value = it.bookShelfDTOList
                } else {
                    // Builds a new list from the current items plus the new page, e.g. 10 shown
                    // and page 1 returns 10 gives a list of 20; inside apply, it still refers to
                    // the response because the inner lambda names its item it1.
                    _bookShelfDTOBeanList.value = ArrayList<BookShelfDTOBean>().apply {
                        _bookShelfDTOBeanList.value?.let { it1 ->
                            addAll(it1)
                        }
                        addAll(it.bookShelfDTOList)
                    }
                }
                _isRefreshing.value = false
            }
            error {
                Log.d(TAG, "queryNewData: error")
                // The guard keeps page at 0 when the first page fails, so only a failed later page
                // is rolled back.
                if (page > 0) page--
                it.message.toast()
                _isRefreshing.value = false
            }
        }
    }

    fun checkWhetherMakePlan(
        bookId: String?,
        canMakePlan: () -> Unit,
        bookShelfListFull: (String) -> Unit
    ) {
        val requestModel = BaseRequestModel()
        request(requestModel.checkUserId {
            val request = requestModel.getRequest(
                HttpRequestMethod.POST,
                "/api/v1/read/book/start?isFirst=true"
            )
                .addParams("planUnit", 1)
                .addParams("bookId", bookId?.toInt())
                .addParams("userId", it)
                .addParams("planCost", "0")
            // The body is parsed as a String but never read; any success alone triggers
            // canMakePlan.
            val type = object : TypeToken<String>() {}.type
            flow<String> {
                emit(ApiRequestHelper.sendAsSuspend(request, type))
            }.catchXhNetTip("检测在读失败")
        }) {
            success {
                canMakePlan()
            }
            // 书架已满时返回业务码 1000
            onBusinessCode(1000) {
                bookShelfListFull(it.failBean.msg.toString())
            }
        }
    }

    fun makePlan(bookId: String?, days: String, invokeSuccess: () -> Unit) {
        val requestModel = BaseRequestModel()
        request(requestModel.checkUserId {
            val request = requestModel.getRequest(
                HttpRequestMethod.POST,
                "/api/v1/read/book/start?isFirst=false"
            )
                .addParams("planUnit", 1)
                .addParams("bookId", bookId?.toInt())
                .addParams("userId", it)
                .addParams("planGoal", days)
            val type = object : TypeToken<Boolean>() {}.type
            flow<Boolean> {
                emit(ApiRequestHelper.sendAsSuspend(request, type))
            }
        }) {
            success {
                // The callback runs only when the server returns true; a false result does nothing
                // and shows no message.
                if (it) {
                    invokeSuccess()
                }
            }
            error {
                it.message.toast()
            }
        }
    }

    private val _readStateChange = MutableLiveData<Int>()
    var readStateChange: LiveData<Int> = _readStateChange

    /**
     * One reader client is created per view model and shared by startRead and upload.
     */
    private val readClient: IReadClient = ReadClientFactory.createReadClient(ReadType.KADA)

    /**
     * A null bookId is sent as 0, while bookUrl must be non-null because of the !! in the
     * ReadParams call.
     */
    fun startRead(bookId: String?, bookUrl: String?) {
        readClient.startRead(
            ReadParams(bookId?.toInt() ?: 0, bookUrl!!),
            object : IReadStatusListener {

                override fun onEndRead(readRecordBean: ReadRecordBean) {
                    // When reading ends, its record is passed straight to upload.
                    upload(readRecordBean)
                }
            })
    }

    fun upload(readRecordBean: ReadRecordBean) {
        readClient.upload(readRecordBean, object : IUploadListener {
            override fun onUploadEnd(success: Boolean) {
                // The counter rises on every upload completion, whether success is true or false,
                // e.g. null becomes 1 and then 2, so observers react to each change rather than to
                // a particular value.
                _readStateChange.value = (_readStateChange.value ?: 0) + 1
            }
        })
    }
}
