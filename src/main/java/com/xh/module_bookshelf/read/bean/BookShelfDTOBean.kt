/*
 * One bookshelf entry: user and book ids, read state, source type, display fields and a plan flag.
 */
package com.xh.module_bookshelf.read.bean

data class BookShelfDTOBean(
        val userId:Int,
        val bookId:Int,
        val bookReadState:Int,
        val bookSourceType:Int,
        val bookName:String,
        val bookCover:String,
        val bookAuthor:String,
        val bookUrl:String,
        val planState:Boolean,
)
