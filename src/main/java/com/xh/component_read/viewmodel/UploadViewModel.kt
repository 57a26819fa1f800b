/*
 * Collects UploadModel's upload flow through request and publishes true or false in uploadSuccess.
 */
package com.xh.component_read.viewmodel

import androidx.lifecycle.MutableLiveData
import com.xh.component_read.bean.ReadRecordBean
import com.xh.component_read.model.UploadModel
import com.xh.response.libcommon.base.LibBaseViewModel
import com.xh.response.libcommon.base.core.request

class UploadViewModel : LibBaseViewModel() {
    private val requestModel = UploadModel()
    var uploadSuccess = MutableLiveData<Boolean>()
    fun upload(recordBean: ReadRecordBean) {
        val flow = requestModel.upload(recordBean)
        request(flow) {
            // These callbacks set value rather than calling postValue, so they must run on the
            // main thread.
            success { uploadSuccess.value = true }
            error { uploadSuccess.value = false }
        }
    }
}
