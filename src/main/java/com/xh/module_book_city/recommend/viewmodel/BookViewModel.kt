/*
 * Holds the state of the recommended-book screen: the chosen age stage, the book list, an error
 * flag, a refresh flag and an unRecommend flag. getBookList fills in the age stage from the JSON
 * saved in MMKV when none is chosen, then requests books for a category and that stage id.
 * checkRefresh compares the saved stage with the current one and, when they differ, stores the
 * saved stage and sets refresh to true.
 */
package com.xh.module_book_city.recommend.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.reflect.TypeToken
import com.xh.common_service.helper.MMKVHelper
import com.xh.module_book_city.constants.MMKVConstants
import com.xh.module_book_city.dto.BookDto
import com.xh.module_book_city.recommend.model.RecommendModel
import com.xh.module_book_city.recommend.response.TagDto
import com.xh.response.libcommon.base.LibBaseViewModel
import com.xh.response.libcommon.base.core.requestNoLoading
import com.xh.response.libcommon.helper.GsonHelper

class BookViewModel : LibBaseViewModel() {
    private val requestModel = RecommendModel()
    //选择的年龄段
    var selectAgeDto = MutableLiveData<TagDto>()

    private val _refresh = MutableLiveData<Boolean>()
    val refresh: LiveData<Boolean> = _refresh
    //列表错误标识
    private val _listError = MutableLiveData<Boolean>()
    val listError: LiveData<Boolean> = _listError
    //书籍列表
    private val _bookList = MutableLiveData<List<BookDto>>()
    val bookList: LiveData<List<BookDto>> = _bookList
    val unRecommend = MutableLiveData(false)

    fun getBookList(categoryId: Int?) {
        _listError.value = false
        if (selectAgeDto.value == null) {
            val stageValue = MMKVHelper.getMMKV()?.getString(MMKVConstants.STAGE_VALUE, null)
            // A missing key or malformed JSON gives null instead of throwing, so the request is
            // then sent with a null stage id.
            selectAgeDto.value = runCatching {
                GsonHelper.gson.fromJson<TagDto>(stageValue, object : TypeToken<TagDto>() {}.type)
            }.getOrNull()
        }
        requestNoLoading(requestModel.getBookList(categoryId, selectAgeDto.value?.id)) {
            success {
                _bookList.value = it.books
                unRecommend.value = it.readStageChange
                // Both the success and error branches reset refresh to false, which ends the
                // refresh started by pageRefresh.
                _refresh.value = false
            }
            error {
                _listError.value = true
                _refresh.value = false
            }
        }
    }

    fun pageRefresh() {
        _refresh.value = true
    }

    fun checkRefresh() {
        val stageValue = MMKVHelper.getMMKV()?.getString(MMKVConstants.STAGE_VALUE, null)
        val currentDto = runCatching {
            GsonHelper.gson.fromJson<TagDto>(stageValue, object : TypeToken<TagDto>() {}.type)
        }.getOrNull()
        // Data-class equality compares both id and context, so saving the same stage again does
        // not start a reload.
        if (selectAgeDto.value != currentDto) {
            selectAgeDto.value = currentDto
            pageRefresh()
        }
    }

}
