/*
 * Rejects text input that contains any character in the pattern's ranges. When a match is found,
 * the whole inserted source is dropped and handed to the callback. create builds the filter and
 * attaches a callback, which by default shows a fixed toast message.
 */
package com.xh.response.libcommon.filter

import android.text.InputFilter
import android.text.Spanned
import com.xh.response.libcommon.extension.toast
import java.util.regex.Pattern

class EmojiFilter : InputFilter {
    /**
     * 正则表达式的特殊字符范围
     */
    private val mEmojiPattern = Pattern.compile(
        "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
        Pattern.UNICODE_CASE or Pattern.CASE_INSENSITIVE
    )

    var mCallBack: ((CharSequence) -> Unit)? = null

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        //在正则表达式中搜索字符串中的emoji表情
        val containsEmoji = !source.isNullOrEmpty() && mEmojiPattern.matcher(source).find()
        if (containsEmoji) {
            mCallBack?.invoke(source!!)
            // Returning an empty string discards all of source, not only the matching characters.
            // Returning null keeps the input as typed.
            return ""
        }
        return null
    }

    companion object {

        fun create(callBack: ((CharSequence) -> Unit) = { "不能包含表情或者特殊字符".toast() }): InputFilter {
            val stringFilter = EmojiFilter()
            stringFilter.mCallBack = callBack

            return stringFilter
        }
    }
}
