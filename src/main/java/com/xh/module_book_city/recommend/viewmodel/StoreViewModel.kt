package com.xh.module_book_city.recommend.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.reflect.TypeToken
import com.xh.common_service.helper.MMKVHelper
import com.xh.module_book_city.constants.MMKVConstants
import com.xh.module_book_city.dto.BookDto
import com.xh.module_book_city.recommend.response.TagDto
import com.xh.module_book_city.store.model.StoreModel
import com.xh.response.libcommon.base.LibBaseViewModel
import com.xh.response.libcommon.base.core.requestNoLoading
import com.xh.response.libcommon.helper.GsonHelper
import kotlinx.coroutines.Job
import java.util.concurrent.CancellationException

class StoreViewModel : LibBaseViewModel() {
    var listJob: Job? = null//书籍列表
    private val requestModel = StoreModel()

    private val _refresh = MutableLiveData<Boolean>()
    val refresh: LiveData<Boolean>
        get() = _refresh

    private val _listError = MutableLiveData<Boolean>()
    val listError: LiveData<Boolean>
        get() = _listError

    private val _bookList = MutableLiveData<List<BookDto>>()
    val bookList: LiveData<List<BookDto>>
        get() = _bookList

    private var pageNo: Int = 0
    private val pageSize: Int = 20

    var selectAgeDto: MutableLiveData<TagDto?>

    /**
     * Reads the same "stage_value" key that RecommendViewModel.setStageSelected stores.
     */
    init {
        val json = MMKVHelper.getMMKV()?.getString(MMKVConstants.STAGE_VALUE, null)
        // 解析失败时置为 null
        selectAgeDto = MutableLiveData(
            runCatching {
                GsonHelper.gson.fromJson<TagDto>(json, object : TypeToken<TagDto>() {}.type)
            }.getOrNull()
        )
    }

    fun getBookList(refresh: Boolean, tagId: Int?) {
        // A refresh restarts at page 0; otherwise the next page is asked for. For example, a
        // refresh then two more loads fetch pages 0, 1 and 2. pageNo moves only when a page has
        // arrived, so a failed or cancelled load asks for the same page again.
        val page = if (refresh) 0 else pageNo + 1
        val flow = requestModel.getBookList(page, pageSize, selectAgeDto.value?.id, tagId)
        // Cancels the previous request, so a late reply for an older page or tag cannot overwrite
        // a newer one.
        listJob?.cancel(CancellationException("new request"))
        listJob = requestNoLoading(flow) {
            success {
                pageNo = page
                // Holds only the page just fetched, not the pages fetched before it.
                _bookList.value = it
                _refresh.value = false
            }
            error {
                _listError.value = true
                _refresh.value = false
            }
        }
    }

    /**
     * Changes the selection in memory only; nothing is written to MMKV.
     */
    fun setStageSelected(tagDto: TagDto) {
        selectAgeDto.value = tagDto
    }
}
