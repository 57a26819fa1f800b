/*
 * Multitype binder for the choice rows of MultiChoicePopWindow. Each row is built in code as a
 * centred 16sp TextView, as wide as the list and 48dp tall. Binding sets its text from the item's
 * name and attaches a click handler through shakeClickNoMsg. That handler reports the row's
 * current position and item to the optional callback.
 */
package com.xh.response.libcommon.widget.itembinder

import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.xh.response.libcommon.extension.shakeClickNoMsg
import com.xh.response.libcommon.widget.CommonItemClickCallBack
import com.xh.response.libcommon.widget.MultiChoicePopWindow

/**
 * MultiChoicePopWindow 的选项行：显示 item.name，点击时回调 callback
 */
class PopupChoiceItemBinder(private val callback: CommonItemClickCallBack<MultiChoicePopWindow.Item>?) :
    ItemViewBinder<MultiChoicePopWindow.Item, PopupChoiceItemBinder.ViewHolder>() {

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val textView = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, resources.displayMetrics).toInt()
            )
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }
        return ViewHolder(textView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: MultiChoicePopWindow.Item) {
        holder.textView.text = item.name
        holder.textView.shakeClickNoMsg {
            // The position is read when the click happens, not at bind time, so a row that moved
            // reports where it is now. A detached holder gives NO_POSITION, and then there is no
            // callback.
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) callback?.onItemClick(position, item)
        }
    }
}
