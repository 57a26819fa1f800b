/*
 * Pairs a list of books with a flag saying whether the read stage changed.
 */
package com.xh.module_book_city.dto

data class BookListDto(
    val readStageChange: Boolean,
    val books: List<BookDto>
)
