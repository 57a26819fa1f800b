/*
 * Rejects a text-field edit when it would break a rule about one symbol string. For each edit,
 * LimitSymbolFilter keeps the edit unless characters are inserted and the source contains the
 * symbol. In that case it passes the same six arguments to its LimitSymbolConfig. The two configs
 * cap either the total number of occurrences or the length of a run of back-to-back occurrences.
 * Each returns "" to drop the edit or null to keep it, and may report a rejection through its
 * callback first. replaceLineBlanks is a separate helper that collapses runs of blank lines in a
 * whole string.
 */
package com.xh.response.libcommon.filter

import android.text.InputFilter
import android.text.Spanned

/**
 * [InputFilter] 根据 [InputFilter.filter] 返回值确定是否丢弃内容
 */
class LimitSymbolFilter(private val config: LimitSymbolConfig) : InputFilter {

    /**
     * Returning null keeps the edit unchanged. When end <= 0 nothing is inserted, so no limit can
     * be exceeded. The symbol check scans the whole source, not only start..end.
     */
    override fun filter(
        source: CharSequence, start: Int, end: Int,
        dest: Spanned, dstart: Int, dend: Int
    ): CharSequence? {
        // start = 0, end = 0
        // source = 删除的内容
        return if (end <= 0 || !source.contains(config.symbol)) null
        else config.filter(source, start, end, dest, dstart, dend)
    }

    companion object {


        /** 可应用到 TextView */
        fun of(config: LimitSymbolConfig):InputFilter{
            return LimitSymbolFilter(config)
        }
    }

    /**
     * 准备输入的内容
     * @param source 准备输入的内容
     * @param start 新输入的内容开始位置
     * @param end 新输入的内容结束位置
     * @param dest 现有内容
     * @param dstart 准备输入内容的开始位置
     * @param dend 准备输入内容的结束位置
     */
    sealed class LimitSymbolConfig {
        /** 限制的符号 */
        abstract val symbol: String

        /**
         * 丢弃内容
         * @return *null*: 保留内容; *非null* : 丢弃内容，当返回内容（空字符串）时会显式提示
         */
        abstract fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence?
    }

    /**
     * 限制符号最多使用次数
     * @param maxCount  最多使用次数
     */
    data class LimitSymbolMaxCount(
        override val symbol: String,
        val maxCount: Int,
        /** 当内容超出时回调 */
        val call: ((dstart: Int, count: Int, error: LimitSymbolMaxCount) -> Unit)? = null,
    ) : LimitSymbolConfig() {
        /**
         * Adds the occurrences in source to those in dest that survive the edit. For example, with
         * symbol "@", maxCount 2 and dest "a@b@", typing "@" at the end gives 2 + 1 = 3 > 2, so ""
         * is returned and the typing is dropped.
         */
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            val sourceCount = searchCount(symbol, source.toString())
            if (sourceCount > 0) {
                // The selection being replaced leaves, so its symbols are not counted.
                val destCount = searchCount(symbol, dest.toString().removeRange(dstart, dend))
                if (destCount + sourceCount > maxCount) {
                    // The callback receives the surviving count and the incoming count, not a
                    // position.
                    call?.invoke(destCount, sourceCount, this)
                    return ""
                }
            }
            return null
        }

        /**
         * Counts non-overlapping matches by resuming the search just past each hit, so "@@" is
         * found once in "@@@". Any exception yields 0.
         */
        fun searchCount(shortStr: String, longStr: String): Int {
            return try {
                var index = 0
                var fired = 0
                while (true) {
                    index = longStr.indexOf(shortStr, index)
                    if (index == -1) break
                    else {
                        fired++;index = maxOf(index + shortStr.length, 0)
                    }
                }
                fired
            } catch (e: Throwable) {
                0
            }
        }
    }

    /**
     * 限制符号连续使用次数
     * @param successiveCount 连续使用最多次数，正整数
     * @param handleIntermediate 在内容中间插入时是否多允许一个连续符号
     */
    data class LimitSymbolSuccessiveCount(
        override val symbol: String,
        val successiveCount: Int,
        val handleIntermediate: Boolean = false,
        /** 当内容超出时回调 */
        val call: ((dstart: Int, count: Int, error: LimitSymbolSuccessiveCount) -> Unit)? = null,
    ) : LimitSymbolConfig() {

        /**
         * Only the run of symbols at the very start of source is considered. It is checked alone
         * first, then joined with the run that ends at the cursor, then also with the run that
         * starts after the replaced selection.
         */
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // 正在设置开始位置的连续符号数量
            val sStart = searchSuccessiveStartCount(symbol, source.toString())
            // The inserted run alone is too long, so the existing text is not consulted.
            if (sStart > successiveCount) {
                call?.invoke(0, sStart, this)
                return ""
            } else {
                if (sStart > 0) {
                    // 源已存在的字符串
                    val dest = dest.toString()
                    // 插入位置不在末尾时放宽一次计数
                    var validSuccessiveCount = successiveCount
                    // Inserting inside the text, rather than at its end, raises the limit by one.
                    // Example with symbol "\n" and successiveCount 2: dest is "a\n\nb" and one
                    // "\n" is typed at dstart 2. The before check gives 1 + 1 = 2, which passes.
                    // The after check gives 1 + 1 + 1 = 3, which is refused unless
                    // handleIntermediate lifts the limit to 3.
                    if (handleIntermediate && dstart < dest.length) validSuccessiveCount++
                    // 需要添加数据的焦点前端符号数量判断是否已超出限制
                    val textBefore = try {
                        dest.substring(0, dstart)
                    } catch (e: Throwable) {
                        ""
                    }
                    val sBeforFocus = searchSuccessiveEndCount(symbol, textBefore)
                    val sBefor = sBeforFocus + sStart
                    if (sBefor > validSuccessiveCount) {
                        call?.invoke(sBeforFocus, sStart, this)
                        return ""
                    } else {
                        // 需要添加数据的焦点后端符号数量判断是否已超出限制
                        // The run after the replaced selection, which the insertion joins.
                        val textAfter = try {
                            dest.substring(dend, dest.length)
                        } catch (e: Throwable) {
                            ""
                        }
                        // Adds the run that follows the selection, so the check covers the whole
                        // run the insertion would sit inside.
                        val sAffterFocus = sBeforFocus + searchSuccessiveStartCount(
                            symbol, textAfter
                        )
                        val sAffter = sAffterFocus + sStart
                        if (sAffter > validSuccessiveCount) {
                            call?.invoke(sAffterFocus, sStart, this)
                            return ""
                        }
                    }
                }
            }
            return null
        }

        companion object {
            /**
             * 根据规则转换换行
             * @param input 转换内容
             * @param successiveCount 最大连续换行数量，空行即包含换行符 "\r\n"、换行符 "\n"、空格 " "、制表符 "\t"
             */
            fun replaceLineBlanks(input:String,successiveCount:Int):String{
                // With no blank lines allowed, every "\n" is removed, but a "\r" before it stays.
                if(successiveCount<=0){
                    return input.replace("\n","")
                }else{
                    // Matches a line break followed by successiveCount more, with any whitespace
                    // between them. Because \s* also matches line breaks, a longer run is consumed
                    // in one match. With successiveCount 2, "a\n\n\n\nb" becomes "a\n\nb".
                    return input.replace(
                        "(\r?\n(\\s*\r?\n){${successiveCount}})".toRegex(),
                        "\n".repeat(successiveCount)
                    )
                }
            }
        }


        fun searchSuccessiveStartCount(shortStr: String, longStr: String): Int {
            return try {
                val shortLength = shortStr.length
                val longLength = longStr.length
                var fired = 0
                var nextIndex = 0
                while (nextIndex < longLength && longStr.indexOf(
                        shortStr, startIndex = nextIndex
                    ) == nextIndex
                ) {
                    fired++
                    nextIndex += shortLength
                }
                fired
            } catch (e: Throwable) {
                0
            }
        }

        /**
         * Counts back-to-back copies of shortStr at the end of longStr, stepping backwards one
         * symbol length at a time.
         */
        fun searchSuccessiveEndCount(shortStr: String, longStr: String): Int {
            return try {
                val shortLength = shortStr.length
                var lastIndex = longStr.lastIndex
                var fired = 0
                while (lastIndex >= 0) {
                    longStr.lastIndexOf(
                        shortStr, startIndex = lastIndex
                    ).let {
                        lastIndex -= shortLength
                        // After the step back, lastIndex + 1 is where a copy ending at the
                        // previous position would start. For "xabab" with "ab", this matches at 3
                        // and then at 1, and the method returns 2 once lastIndexOf gives -1.
                        if (it != -1 && it == lastIndex + 1) {
                            fired++
                        } else return fired
                    }
                }
                fired
            } catch (e: Throwable) {
                0
            }
        }

    }
}
