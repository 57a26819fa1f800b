/*
 * Item decoration that derives each RecyclerView item's insets from one dimension resource.
 * getItemOffsets reads the item's adapter position, the total span count, and the item's span size
 * and span index from the layout manager, then hands them to setSpacings. Subclasses override
 * setSpacings to vary the insets by position. The default puts half the spacing on every side, so
 * two neighbours together make one full spacing. isBottomEdge and getTotalSpan are public so
 * overrides can ask where an item sits.
 */
package com.xh.response.libcommon.widget.decoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * 列表间距：按条目的位置（总数、序号、所占列数、所在列）设置 spacingDimen 间距
 */
open class ListSpacingDecoration(context: Context?, @DimenRes spacingDimen: Int) : RecyclerView.ItemDecoration() {

    /**
     * A null context gives 0, so every offset is zero.
     */
    private val spacing: Int = context?.resources?.getDimensionPixelSize(spacingDimen) ?: 0

    /**
     * Integer division: a spacing of 5 px gives 2 px per side, so neighbours end up 4 px apart
     * rather than 5.
     */
    private val halfSpacing: Int = spacing / 2

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The base ItemDecoration sets outRect to all zeros, so the early return below leaves the
        // item with no offsets.
        super.getItemOffsets(outRect, view, parent, state)
        val childIndex = parent.getChildAdapterPosition(view)
        // An item being removed has NO_POSITION. An unknown layout manager gives -1 spans. Either
        // case skips setSpacings.
        if (childIndex == RecyclerView.NO_POSITION || getTotalSpan(parent) < 1) return
        // Taken from the layout manager's itemCount, so it is the adapter's size, not just the
        // attached children. It is 0 without a manager.
        val childCount = parent.layoutManager?.itemCount ?: 0
        setSpacings(outRect, parent, childCount, childIndex, getItemSpanSize(parent, childIndex), getItemSpanIndex(parent, childIndex))
    }

    /**
     * 默认每个条目四周各留一半间距；子类按位置覆盖
     */
    open fun setSpacings(outRect: Rect?, parent: RecyclerView?, childCount: Int, childIndex: Int, itemSpanSize: Int, spanIndex: Int) {
        outRect?.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing)
    }

    /**
     * 列数（线性列表为 1），取不到时为 -1
     */
    fun getTotalSpan(parent: RecyclerView?): Int {
        return when (val manager = parent?.layoutManager) {
            is GridLayoutManager -> manager.spanCount
            is StaggeredGridLayoutManager -> manager.spanCount
            is LinearLayoutManager -> 1
            else -> -1
        }
    }

    private fun getItemSpanSize(parent: RecyclerView, childIndex: Int): Int {
        val manager = parent.layoutManager
        // Only GridLayoutManager has a span lookup. Every other manager counts an item as one span
        // wide.
        return if (manager is GridLayoutManager) manager.spanSizeLookup.getSpanSize(childIndex) else 1
    }

    private fun getItemSpanIndex(parent: RecyclerView, childIndex: Int): Int {
        // A grid asks its lookup. A staggered grid uses the position modulo the span count, e.g.
        // position 7 in 3 spans gives 1. Linear lists always give 0.
        return when (val manager = parent.layoutManager) {
            is GridLayoutManager -> manager.spanSizeLookup.getSpanIndex(childIndex, manager.spanCount)
            is StaggeredGridLayoutManager -> childIndex % manager.spanCount
            else -> 0
        }
    }

    /**
     * GridLayoutManager is a LinearLayoutManager, so it takes the first branch. Any other manager,
     * or none, counts as vertical.
     */
    private fun isVertical(parent: RecyclerView?): Boolean {
        val manager = parent?.layoutManager
        return when (manager) {
            is LinearLayoutManager -> manager.orientation == RecyclerView.VERTICAL
            is StaggeredGridLayoutManager -> manager.orientation == RecyclerView.VERTICAL
            else -> true
        }
    }

    /**
     * 竖直列表：位于最后一行；水平列表：位于每一列的最下方
     */
    fun isBottomEdge(parent: RecyclerView?, childCount: Int, childIndex: Int, itemSpanSize: Int, spanIndex: Int): Boolean {
        // Horizontal case: the item's spans end at the last span. E.g. spanIndex 2 with size 1 in
        // 3 spans gives 3 == 3, so true.
        return if (isVertical(parent)) isLastLine(parent, childCount, childIndex) else spanIndex + itemSpanSize == getTotalSpan(parent)
    }

    /* 与最后一个条目位于同一行 */
    private fun isLastLine(parent: RecyclerView?, childCount: Int, childIndex: Int): Boolean {
        val manager = parent?.layoutManager
        if (manager is GridLayoutManager) {
            val lookup = manager.spanSizeLookup
            // In a grid, the span group is the row. Comparing with the last item's row handles
            // items that span more than one column.
            return lookup.getSpanGroupIndex(childIndex, manager.spanCount) ==
                    lookup.getSpanGroupIndex(childCount - 1, manager.spanCount)
        }
        // Without a grid, the last totalSpan positions count as the last line. E.g. 10 items in 3
        // spans gives positions 7, 8 and 9. A linear list gives only the last item.
        return childIndex >= childCount - getTotalSpan(parent)
    }
}
