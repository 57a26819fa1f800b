/*
 * Caps the text at max characters by trimming inserted text to the room that remains. It calls
 * call with max whenever input is cut short or refused.
 */
package com.xh.response.libcommon.filter

import android.text.InputFilter
import android.text.Spanned

class LengthFilter(private val max: Int, val call: (Int) -> Unit) : InputFilter {

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Room left after the replaced range is removed. Example: max 10, dest length 8 and
        // dend-dstart 0 give keep 2, so inserting 5 characters keeps only the first 2.
        val keep = max - (dest.length - (dend - dstart))
        return when {
            keep <= 0 -> {
                call(max)
                ""
            }

            keep >= end - start -> {
                null
            }

            else -> {
                var lastIndex = keep + start
                // Dropping a trailing high surrogate keeps a surrogate pair from being split. If
                // that leaves nothing, the input is refused.
                if (Character.isHighSurrogate(source[lastIndex - 1])) {
                    if (--lastIndex == start) {
                        call(max)
                        return ""
                    }
                }
                call(max)
                source.subSequence(start, lastIndex)
            }
        }


    }
}
