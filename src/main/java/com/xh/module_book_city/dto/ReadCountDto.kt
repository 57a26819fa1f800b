/*
 * Holds a single integer reading count as the whole content of this response.
 */
package com.xh.module_book_city.dto

data class ReadCountDto(
    val readingCount: Int
)
