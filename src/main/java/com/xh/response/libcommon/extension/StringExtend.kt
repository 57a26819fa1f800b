/*
 * String helpers built on java.util.regex Pattern and Android Html, each accepting a null receiver
 * without throwing.
 */
package com.xh.response.libcommon.extension

import android.os.Build
import android.text.Html
import android.text.Spanned

import java.util.regex.Pattern

/**
 * Treats null and whitespace-only text as empty, e.g. "  " gives true.
 */
fun CharSequence?.isEmpty(): Boolean {
    return this == null || this.isBlank()
}

/**
 * 去除首尾空白，并把中间连续的空白合并为一个空格
 */
fun String?.trimBlankLeaveOneBlank(): String {
    return if (this.isNullOrBlank()) {
        ""
    } else {
        val p = Pattern.compile("\\s+")
        val m = p.matcher(this.trim())
        m.replaceAll(" ")
    }
}

/** 把字符中的\uFFFC替换为空格，再合并多余空白 */
fun String?.trimSpecial(): String {
    return if (this.isNullOrBlank()) {
        ""
    } else {
        val p = Pattern.compile("\uFFFC")
        val m = p.matcher(this.trim())
        // U+FFFC is turned into a space first, so the whitespace merge then folds it into its
        // neighbours, e.g. 'a', U+FFFC, two spaces, 'b' ends as "a b".
        m.replaceAll(" ").trimBlankLeaveOneBlank()
    }
}

/**
 * 删除回车等空格
 *
 * 把字符串中所有的换行/换页/空格/回车符去除
 *
 */
fun String?.removeBlank(): String {
    val p = Pattern.compile("\\s*|\t|\r|\n")
    val m = this?.let { p.matcher(it) }
    return m?.replaceAll("") ?: ""
}

/** 去除制表符、回车符、换行符 */
fun String?.removeWrap(): String {
    val p = Pattern.compile("\t|\r|\n|\r\n")
    val m = this?.let { p.matcher(it) }
    return m?.replaceAll("") ?: ""
}

/** 判断字符串是否为url */
fun String?.isUrl(): Boolean {
    if (isNullOrEmpty()) {
        return false
    }
    val pattern = Pattern.compile("^((https|http|ftp|rtsp|mms)?:\\/\\/)[^\\s]+")
    val matcher = pattern.matcher(this)
    return matcher.matches()
}

/**
 * 将html字符串转换成span
 */
fun String?.fromHtml(): Spanned? {
    if (isNullOrBlank()) return null
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // Older APIs use the one-argument overload.
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    } else {
        Html.fromHtml(this)
    }
}
