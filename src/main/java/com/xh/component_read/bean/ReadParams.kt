/*
 * Pairs a book id with a string payload for starting a reading.
 */
package com.xh.component_read.bean

data class ReadParams(val bookId: Int, val data: String)
