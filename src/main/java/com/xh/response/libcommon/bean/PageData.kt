/*
 * Pairs a nullable list of items with a flag marking a refresh load.
 */
package com.xh.response.libcommon.bean

data class PageData<T : Any?>(
    /**
     * 是否刷新
     */
    val isRefresh: Boolean,

    /**
     * 自定义信息
     */
    val data: List<T>?
)
