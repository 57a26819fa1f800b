package com.xh.module_book_city

/**
 * Neither orientation nor spanCount has a default, so both must be given.
 */
class StaggeredManager (orientation: Int,val spanCount:Int):LayoutManagerData(orientation)
