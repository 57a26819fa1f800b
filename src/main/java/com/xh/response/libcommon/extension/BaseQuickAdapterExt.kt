/*
 * Converts between RecyclerView adapter positions and data-list indices for a BaseQuickAdapter
 * that may have header views: checkPositionContinue subtracts the header count from a holder's
 * position, and getNotifyItemPosition adds it back for notify calls.
 */
package com.xh.response.libcommon.extension

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

fun BaseQuickAdapter<*, *>.checkPositionContinue(
    viewHolder: BaseViewHolder,
    block: (position: Int) -> Unit,
) {
    val index = viewHolder.bindingAdapterPosition
    // No adapter position, e.g. mid-removal: block is then skipped.
    if (index != RecyclerView.NO_POSITION) {
        //去掉header后, 传出相对于数据list的index
        block(index - headerLayoutCount)
    }
}

fun BaseQuickAdapter<*, *>.getNotifyItemPosition(position: Int): Int {
    return if (hasHeaderLayout()) {
        position + headerLayoutCount
    } else {
        position
    }
}
