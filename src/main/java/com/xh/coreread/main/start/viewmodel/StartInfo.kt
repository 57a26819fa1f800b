/*
 * Holds the grade and user name returned by the start request.
 */
package com.xh.coreread.main.start.viewmodel

data class StartInfo(
    var grade: Int,
    var userName: String
)
