/*
 * Sealed base for list layout descriptions, so the factory's when must cover each subclass.
 */
package com.xh.module_book_city

sealed class LayoutManagerData(val orientation:Int)
