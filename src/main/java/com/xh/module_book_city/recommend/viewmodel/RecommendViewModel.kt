/*
 * Loads the home page tags through RecommendModel and publishes them as LiveData. It then chooses
 * between asking the user to pick an age stage and initialising the page with a stage saved in
 * MMKV. getTagInfo decides which path to take from a flag that only setStageSelected writes.
 * setStageSelected stores the chosen stage, then signals init or refresh.
 */
package com.xh.module_book_city.recommend.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.reflect.TypeToken
import com.xh.common_service.helper.MMKVHelper
import com.xh.module_book_city.constants.MMKVConstants
import com.xh.module_book_city.recommend.model.RecommendModel
import com.xh.module_book_city.recommend.response.TagDto
import com.xh.response.libcommon.base.LibBaseViewModel
import com.xh.response.libcommon.base.core.request
import com.xh.response.libcommon.helper.GsonHelper

class RecommendViewModel : LibBaseViewModel() {
    private val requestModel = RecommendModel()

    private val _ageTags = MutableLiveData<ArrayList<TagDto>>()
    val ageTags: LiveData<ArrayList<TagDto>>
        get() = _ageTags

    private val _categoryTags = MutableLiveData<ArrayList<TagDto>>()
    val categoryTags: LiveData<ArrayList<TagDto>>
        get() = _categoryTags

    private val _tagError = MutableLiveData<Boolean>()
    val tagError: LiveData<Boolean>
        get() = _tagError

    private val _showStage = MutableLiveData<Boolean>()
    val showStage: LiveData<Boolean>
        get() = _showStage

    /**
     * Written by both getTagInfo and setStageSelected. Holds null when no stage is saved or the
     * saved JSON does not parse.
     */
    var selectAgeDto = MutableLiveData<TagDto?>()

    private val _refresh = MutableLiveData<Boolean>()
    val refresh: LiveData<Boolean>
        get() = _refresh

    private val _init = MutableLiveData<Boolean>()
    val init: LiveData<Boolean>
        get() = _init


    fun getTagInfo() {
        // Cleared before each request so an earlier failure does not linger; only the error
        // callback sets it again.
        _tagError.value = false
        val flow = requestModel.getTagInfo()
        request(flow) {
            //首页标签成功
            success {
                _ageTags.value = it.ageTag
                val cateTag = ArrayList<TagDto>()
                // The category list always starts with this fixed entry, built with a null first
                // argument, ahead of the server's type tags. For example, two type tags give a
                // list of three.
                cateTag.add(TagDto(null, "推荐"))
                // Gson leaves typeTag null when the response has none.
                cateTag.addAll(it.typeTag.orEmpty())
                _categoryTags.value = cateTag
                // Defaults to false, so until setStageSelected has run once, the stage chooser is
                // shown instead of initialising.
                val stageInit = MMKVHelper.getBoolean(MMKVConstants.STAGE_INIT_CONSTANTS, false)
                if (!stageInit) {//选择阶段
                    _showStage.value = true
                } else {//初始化
                    val json = MMKVHelper.getMMKV()?.getString(MMKVConstants.STAGE_VALUE, null)
                    // 解析失败时置为 null
                    selectAgeDto.value = runCatching {
                        GsonHelper.gson.fromJson<TagDto>(json, object : TypeToken<TagDto>() {}.type)
                    }.getOrNull()
                    _init.value = true
                }
            }
            //首页标签错误
            error { _tagError.value = true }
        }
    }

    /**
     * 选择默认的年龄段
     */
    fun setStageSelected(tagDto: TagDto, init: Boolean) {
        // Both keys are saved before signalling, so the next getTagInfo takes the init branch and
        // restores this stage.
        MMKVHelper.put(MMKVConstants.STAGE_INIT_CONSTANTS, true)
        MMKVHelper.put(MMKVConstants.STAGE_VALUE, tagDto)
        //更新选中的年龄段
        selectAgeDto.value = tagDto
        //首页初始化或刷新
        if (init) {
            _init.value = true
        } else {
            _refresh.value = true
        }
    }

}
