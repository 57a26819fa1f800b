/*
 * Configures a RecyclerView in one call from a layout description and an adapter, and turns off
 * overscroll effects.
 */
package com.xh.module_book_city

import android.view.View
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.init(manager: LayoutManagerData,adapter: RecyclerView.Adapter<*>){
    layoutManager = ManagerFactoryImpl.createManager(context,manager)
    overScrollMode = View.OVER_SCROLL_NEVER
    this.adapter = adapter
}
