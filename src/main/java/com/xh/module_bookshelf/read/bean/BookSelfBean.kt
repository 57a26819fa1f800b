/*
 * Holds one page of bookshelf entries together with a count.
 */
package com.xh.module_bookshelf.read.bean

data class BookSelfBean(
        val bookShelfDTOList:List<BookShelfDTOBean>,
        val count:Int
)
