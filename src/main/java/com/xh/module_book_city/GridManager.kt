/*
 * Describes a grid list: span count, orientation (vertical by default) and reverse flag.
 */
package com.xh.module_book_city

import androidx.recyclerview.widget.RecyclerView

class GridManager (orientation: Int = RecyclerView.VERTICAL,val reverseLayout :Boolean = false, val spanCount :Int):
    LayoutManagerData(orientation)
