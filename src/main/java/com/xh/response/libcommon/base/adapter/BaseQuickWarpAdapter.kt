/*
 * Extends BaseQuickAdapter so that item and child clicks are bound through shakeClickNoMsg, while
 * long clicks keep plain listeners. bindViewClickListener chooses between this path and the base
 * binding through isOpenShakeClick. Each listener reads the holder's bindingAdapterPosition when
 * the click happens, skips NO_POSITION, and subtracts headerLayoutCount to get the data index. It
 * then passes that index to setOnItemClick or one of its sibling methods.
 */
package com.xh.response.libcommon.base.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.response.libcommon.extension.shakeClickNoMsg

abstract class BaseQuickWarpAdapter<T, VH : BaseViewHolder> @JvmOverloads constructor(
    private val layoutResId: Int,
    data: MutableList<T>? = null
) : BaseQuickAdapter<T, VH>(layoutResId, data) {

    /**
     * Defaults to true; override it to return false and fall back to the base class binding.
     */
    open fun isOpenShakeClick() = true

    override fun bindViewClickListener(viewHolder: VH, viewType: Int) {
        if (isOpenShakeClick()) {
            bindViewShakeClickListener(viewHolder, viewType)
        } else {
            super.bindViewClickListener(viewHolder, viewType)
        }
    }

    open fun bindViewShakeClickListener(viewHolder: VH, viewType: Int) {
        // Each listener type is checked only when this runs, so a listener set afterwards is not
        // attached to this holder.
        if (getOnItemClickListener() != null) {
            viewHolder.itemView.shakeClickNoMsg {
                val position = viewHolder.bindingAdapterPosition
                if (position == RecyclerView.NO_POSITION) return@shakeClickNoMsg
                // Example: with one header, adapter position 3 maps to data index 2.
                setOnItemClick(it, position - headerLayoutCount)
            }
        }
        if (getOnItemLongClickListener() != null) {
            viewHolder.itemView.setOnLongClickListener {
                val position = viewHolder.bindingAdapterPosition
                // Returning false leaves the long click unconsumed.
                if (position == RecyclerView.NO_POSITION) return@setOnLongClickListener false
                setOnItemLongClick(it, position - headerLayoutCount)
            }
        }
        if (getOnItemChildClickListener() != null) {
            // Ids with no matching view in this item are skipped by the safe call.
            getChildClickViewIds().forEach { id ->
                viewHolder.itemView.findViewById<View>(id)?.let { childView ->
                    if (!childView.isClickable) {
                        // The view is made clickable so it can receive clicks for this registered
                        // id.
                        childView.isClickable = true
                    }
                    childView.shakeClickNoMsg {
                        val position = viewHolder.bindingAdapterPosition
                        if (position == RecyclerView.NO_POSITION) return@shakeClickNoMsg
                        setOnItemChildClick(it, position - headerLayoutCount)
                    }
                }
            }
        }
        if (getOnItemChildLongClickListener() != null) {
            getChildLongClickViewIds().forEach { id ->
                viewHolder.itemView.findViewById<View>(id)?.let { childView ->
                    if (!childView.isLongClickable) {
                        childView.isLongClickable = true
                    }
                    childView.setOnLongClickListener {
                        val position = viewHolder.bindingAdapterPosition
                        if (position == RecyclerView.NO_POSITION) return@setOnLongClickListener false
                        setOnItemChildLongClick(it, position - headerLayoutCount)
                    }
                }
            }
        }
    }
}
