/*
 * Searches for the given text through SearchModel without a loading indicator and publishes the
 * result. Both success and failure set refresh to false, so a pull-to-refresh stops either way;
 * failure also sets listError.
 */
package com.xh.module_book_city.recommend.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.xh.module_book_city.dto.BookDto
import com.xh.module_book_city.recommend.model.SearchModel
import com.xh.response.libcommon.base.LibBaseViewModel
import com.xh.response.libcommon.base.core.requestNoLoading

class SearchViewModel : LibBaseViewModel() {
    private val requestModel = SearchModel()

    private val _refresh = MutableLiveData<Boolean>()
    val refresh: LiveData<Boolean>
        get() = _refresh

    private val _listError = MutableLiveData<Boolean>()
    val listError: LiveData<Boolean>
        get() = _listError

    private val _bookList = MutableLiveData<List<BookDto>>()
    val bookList: LiveData<List<BookDto>>
        get() = _bookList

    fun getBookList(newContent: String) {
        val flow = requestModel.getBookList(newContent)
        requestNoLoading(flow) {
            success {
                // Each result replaces the whole list rather than adding to it.
                _bookList.value = it
                _refresh.value = false
            }
            error {
                _listError.value = true
                _refresh.value = false
            }
        }
    }


}
