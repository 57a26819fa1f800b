/*
 * Holds a single boolean state as the whole content of this response.
 */
package com.xh.module_book_city.dto

data class JoinResponseDto(
    val state: Boolean
)
