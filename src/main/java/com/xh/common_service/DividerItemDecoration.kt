/*
 * Sets RecyclerView item gaps from dimen sizes resolved once at construction, or 0 with no
 * context. Single-span lists get a right gap where isBottomEdge holds and a left inset on item 0.
 * Grids give inner columns half gaps at the sides and every item a bottom gap.
 */
package com.xh.common_service

import android.content.Context
import android.graphics.Rect

import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

import com.xh.response.libcommon.widget.decoration.ListSpacingDecoration

class DividerItemDecoration(context: Context?, @DimenRes firstLeft: Int, @DimenRes spacingDimen: Int):
    ListSpacingDecoration(context,spacingDimen) {

    private var dividerSpacing: Int

    private var firstLeft: Int

    init {
        dividerSpacing = context?.resources?.getDimensionPixelSize(spacingDimen) ?: 0
        this.firstLeft = context?.resources?.getDimensionPixelSize(firstLeft) ?: 0
    }

    override fun setSpacings(outRect: Rect?, parent: RecyclerView?, childCount: Int, childIndex: Int, itemSpanSize: Int, spanIndex: Int) {
        val totalSpan = getTotalSpan(parent)
        if (totalSpan <= 1) {
            if (isBottomEdge(parent, childCount, childIndex, itemSpanSize, spanIndex)) {
                outRect!!.right = dividerSpacing
            }
            if(childIndex == 0){
                // 处理第一个item的左边距
                outRect!!.left = firstLeft
            }
        } else {
            // The column comes from childIndex alone, not the passed spanIndex: with totalSpan 3,
            // childIndex 4 gives column 1, so it gets half the gap on each side, while columns 0
            // and 2 get no side gap.
            val spanIndex = childIndex % totalSpan
            if (spanIndex != 0 && spanIndex != totalSpan - 1) {
                outRect!!.left = dividerSpacing / 2
                outRect.right = dividerSpacing / 2
            }
            outRect!!.bottom = dividerSpacing
        }
    }

}
