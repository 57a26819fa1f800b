/*
 * Drives a book detail screen: each public method hands a call built by BookDetailModel to the
 * inherited request helper and turns the outcome into LiveData the screen observes. joinShelf and
 * makePlan edit the cached bookDetail object in place after a true reply, so they update nothing
 * there if the detail has not loaded.
 */
package com.xh.module_book_city.detail.viewmodel

import androidx.lifecycle.MutableLiveData
import com.xh.module_book_city.detail.model.BookDetailModel
import com.xh.module_book_city.dto.BookDto
import com.xh.module_book_city.dto.ReadStatus
import com.xh.response.libcommon.base.LibBaseViewModel
import com.xh.response.libcommon.base.core.request

class BookDetailViewModel : LibBaseViewModel() {

    private val requestModel: BookDetailModel = BookDetailModel()
    val bookDetail = MutableLiveData<BookDto>()
    val joinSuccess = MutableLiveData<Boolean>()
    val readingCount = MutableLiveData<Boolean>()
    val startRead = MutableLiveData<Boolean>()
    val detailSuccess = MutableLiveData<Boolean>()
    val unStartMsg = MutableLiveData<String>()
    fun getBookDetail(bookId: String?) {
        request(requestModel.getBookDetail(bookId)) {
            success { bookDetail.value = it }
            // detailSuccess is only ever set to false here; a successful load shows up through
            // bookDetail instead.
            error { detailSuccess.value = false }
        }
    }

    fun joinShelf(bookId: String?) {
        request(requestModel.joinShelf(bookId)) {
            success {
                // Nothing changes when the server answers false.
                if (!it) return@success
                // Changing a field of the cached object does not notify bookDetail observers, so
                // joinSuccess carries the change.
                bookDetail.value?.inShelf = true
                joinSuccess.value = true
            }
        }
    }

    fun getReadCount(bookId: String?) {
        request(requestModel.getReadCount(bookId)) {
            success {
                readingCount.value = true
            }
            // Business code 1000: reading has not started yet, show the server message
            onBusinessCode(1000) { errorInfo ->
                unStartMsg.value = errorInfo.failBean.msg
                // unStartMsg is set first, so an observer reacting to false can already read the
                // message.
                readingCount.value = false
            }
        }
    }

    fun makePlan(bookId: String?, days: String) {
        request(requestModel.makePlan(bookId, days)) {
            success {
                if (!it) return@success
                bookDetail.value?.status = ReadStatus.READING.statusValue
                startRead.value = it
            }
        }
    }
}
