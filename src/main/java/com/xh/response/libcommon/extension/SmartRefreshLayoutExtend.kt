/*
 * Null-tolerant helpers for a SmartRefreshLayout RefreshLayout: one ends an active refresh or
 * load-more, the other enables load-more only when a list has items.
 */
package com.xh.response.libcommon.extension

import com.scwang.smart.refresh.layout.api.RefreshLayout

fun RefreshLayout?.finish() {
    if (this == null) return
    state.apply {
        // Acts only while a drag or opening is in progress and not already finishing. A header
        // state ends refresh, and a footer state ends load-more.
        if ((isDragging || isOpening || isReleaseToOpening) && !isFinishing) {
            if (isHeader) {
                finishRefresh()
            } else if (isFooter) {
                finishLoadMore()
            }
        }
    }
}

fun <E> RefreshLayout?.setEnableLoadMore(list: Collection<E>?) {
    if (this == null) {
        return
    }
    // A null list counts as empty, so it disables load-more.
    val isEmpty = list?.isEmpty() ?: true
    setEnableLoadMore(!isEmpty)
}
