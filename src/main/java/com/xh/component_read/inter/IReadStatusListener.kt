/*
 * Reading start and end callbacks; empty defaults let implementers override either one alone.
 */
package com.xh.component_read.inter

import com.xh.component_read.bean.ReadRecordBean

interface IReadStatusListener {

    fun onStartRead() {

    }

    fun onEndRead(readRecordBean: ReadRecordBean) {

    }


}
