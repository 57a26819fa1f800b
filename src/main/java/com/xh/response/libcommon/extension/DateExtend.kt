/*
 * Date helpers: SimpleDateFormat formats the current time or epoch millis, and Joda DateTime
 * builds a month label that leaves out the year when the date falls in the current year.
 */
package com.xh.response.libcommon.extension

import org.joda.time.DateTime
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 当前时间转换字符串
 */
fun formatToNowDateStr(pattern: String = "yyyy-MM-dd HH:mm:ss"): String {
    return SimpleDateFormat(pattern).format(Date())
}

fun Long.formatToDateStr(pattern: String = "yyyy-MM-dd HH:mm:ss"): String {
    return SimpleDateFormat(pattern).format(Date(this))
}

fun DateTime?.isThisYear(): Boolean {
    if (this == null) return false
    // Compares only the year field, taken in the default time zone, against the current time.
    return DateTime(System.currentTimeMillis()).year == year
}

fun Long?.toMonthWithYearNothingDateStr(
    monthPattern: String = "M月",
    monthWithYearPattern: String = "yyyy年MM月"
): String {
    // A null timestamp yields an empty string rather than a label.
    this ?: return ""
    val dateTime = DateTime(this)
    return if (dateTime.isThisYear()) {
        // 如果是当前年的直接使用当前格式
        dateTime.toString(monthPattern)
    } else {
        dateTime.toString(monthWithYearPattern)
    }
}
