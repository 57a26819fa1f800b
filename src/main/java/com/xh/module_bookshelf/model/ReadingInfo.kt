/*
 * Pairs a book's shelf record with its reading plan as two mutable nested data holders, with no
 * logic of its own.
 */
package com.xh.module_bookshelf.model

data class ReadingInfo(
    var bookShelfDTO: BookShelfDTO,
    var readPlanDTO: ReadPlanDTO
) {
    data class BookShelfDTO(
        var bookAuthor: String,
        var bookCover: String,
        var bookId: Int,
        var bookName: String,
        var bookReadState: Int,
        var bookSourceType: Int,
        var bookUrl: String,
        var userId: Int
    )

    /**
     * Has its own bookId, which nothing here ties to the shelf entry's bookId.
     */
    data class ReadPlanDTO(
        var bookId: Int,
        var costTime: Long,
        var currentTime: Long,
        var planStartTime: Long,
        var planUnit: Int,
        var planGoal: Int
    )
}
