/*
 * Turns each layout description into the matching RecyclerView layout manager. The companion
 * object is itself the factory, so callers write ManagerFactoryImpl.createManager directly.
 */
package com.xh.module_book_city

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class ManagerFactoryImpl {

    companion object:ManagerFactory(){


        override fun createManager(context: Context,manager:LayoutManagerData):RecyclerView.LayoutManager{
            // The when needs no else branch because LayoutManagerData is sealed, so adding a
            // subclass forces a new branch here. Staggered grids are built without the context.
            return when(manager){

                is LinearManager -> LinearLayoutManager(context,manager.orientation,manager.reverseLayout)
                is GridManager -> GridLayoutManager(context,manager.spanCount,manager.orientation,manager.reverseLayout)
                is StaggeredManager -> StaggeredGridLayoutManager(manager.spanCount,manager.orientation)
            }
        }

    }
}
