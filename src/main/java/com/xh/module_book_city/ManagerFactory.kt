/*
 * Declares how a context and a layout description become a concrete RecyclerView layout manager.
 */
package com.xh.module_book_city

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

abstract class ManagerFactory {

    abstract fun createManager(context: Context,manager:LayoutManagerData):RecyclerView.LayoutManager
}
