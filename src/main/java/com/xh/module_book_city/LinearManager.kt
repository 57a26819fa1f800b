/*
 * Describes a single-column or single-row list, vertical and not reversed by default.
 */
package com.xh.module_book_city

import androidx.recyclerview.widget.RecyclerView

class LinearManager (orientation: Int = RecyclerView.VERTICAL, val reverseLayout:Boolean = false):LayoutManagerData(orientation)
