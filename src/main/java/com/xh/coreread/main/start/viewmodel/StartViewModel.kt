/*
 * Runs two independent startup steps for the UI and reports their outcome through LiveData: the
 * micro-service IP lookup and the user start-data fetch via StartModel.
 */
package com.xh.coreread.main.start.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.xh.response.libcommon.base.LibBaseViewModel
import com.xh.response.libcommon.base.core.request
import com.xh.xhcore.common.http.XHMicroServer
import com.xh.xhcore.common.http.XHRequestCallBack
import com.xuehai.service.box.BoxServer

class StartViewModel : LibBaseViewModel() {
    val startEvent = MutableLiveData<StartInfo>()
    val startErrorEvent = MutableLiveData<String>()

    private val _microServiceSuccess = MutableLiveData<Boolean>()

    /**
     * Read-only view of _microServiceSuccess: true when the IP list lookup succeeds, false when it
     * fails.
     */
    val microServiceSuccess: LiveData<Boolean> by lazy {
        _microServiceSuccess
    }

    fun startMicroService(): MutableLiveData<String> {
        val callMicroServerIP = MutableLiveData<String>()
        XHMicroServer.getInstance().getMicroServiceIPList(object :
            XHRequestCallBack.HttpCallBack<String>() {
            override fun success(t: String?) {
                _microServiceSuccess.value = true
            }

            override fun failed(code: Int, msg: String?) {
                _microServiceSuccess.value = false
            }

        })
        BoxServer.getInstance().checkBoxStatus(null)
        return callMicroServerIP
    }


    fun start() {
        // Each call builds a new StartModel; success posts the StartInfo to startEvent, and error
        // posts only the exception message to startErrorEvent.
        request(StartModel().start(), block = {
            success { startEvent.value = it }
            error { startErrorEvent.value = it.message }
        })
    }

}
