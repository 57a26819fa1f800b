package com.xh.module_book_city.dto

/**
 * statusValue runs 0 to 3 in declaration order, so -1 matches no entry.
 */
enum class ReadStatus(val statusValue: Int) {
    WAIT_READ(0),//待阅读
    READING(1),//阅读中
    READ(2),//已读完
    READ_FINISH(3)//已完成
}
