/*
 * Groups reading totals with a list of per-state book counts, as plain mutable data.
 */
package com.xh.module_bookshelf.model

data class StatisticsInfo(
    var planCount: Int,
    var readStateInfoDTOS: List<ReadStateInfoDTOS>,
    var totalReadCount: Int,
    var totalReadTime: Long
) {
    /**
     * Nothing prevents two entries with the same bookReadState.
     */
    data class ReadStateInfoDTOS(
        var bookReadState: Int,
        var stateCount: Int
    )
}
