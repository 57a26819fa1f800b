/*
 * Holds a shared BaseViewState LiveData for subclasses, and simple shows one flow passed to both
 * request and requestNoLoading, each with an onBusinessCode(10) handler and a success block.
 */
package com.xh.response.libcommon.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.xh.response.libcommon.base.core.BaseViewState
import com.xh.response.libcommon.base.core.request
import com.xh.response.libcommon.base.core.requestNoLoading
import kotlinx.coroutines.flow.flow

open class LibBaseViewModel: ViewModel() {
    val baseViewState = MutableLiveData<BaseViewState>()
    fun simple(){
        // A single-value flow; both calls below receive this same instance.
        val flow = flow {
            emit(1)
        }
        request(flow) {
            onBusinessCode(10){ }
            success {  }
        }
        requestNoLoading(flow) {
            onBusinessCode(10){ }
            success {  }
        }


    }
}
