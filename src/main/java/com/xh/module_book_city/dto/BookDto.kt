/*
 * Carries one book's data: its ids, name, author, source, cover, description, press, link, age
 * tags, word count, optional read cost and read count.
 */
package com.xh.module_book_city.dto

import com.xh.module_book_city.recommend.response.TagDto

/**
 * Only the catalog, shelf flag and status can be changed after creation, and the status defaults
 * to -1 when it is not given.
 */
data class BookDto(
    val bookId: String,
    val bookName: String,
    val bookAuthor: String,
    val bookSource: String,
    val bookSourceId: String,
    val bookCover: String,
    val bookDesc: String,
    val bookPress: String,
    val bookUrl: String,
    var bookCatalog: ArrayList<String>?,
    val ageTag: ArrayList<TagDto>,
    val bookWordNum: Int,
    val bookReadCost: Int?,
    val bookReadCount: String,
    var inShelf: Boolean,
    var status: Int = -1//书籍状态
)
