/*
 * Holds a book id, request data, start and end times, and timeLong.
 */
package com.xh.component_read.bean

data class ReadRecordBean(
    val bookId: Int,
    val requestData: String,
    val startTime: Long,
    val endTime: Long,
    val timeLong: Long,
)
