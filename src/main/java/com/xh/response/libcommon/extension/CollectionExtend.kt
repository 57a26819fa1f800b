/*
 * Null-or-empty checks; the List, Set and Map overloads share the same null-or-isEmpty logic as
 * the Collection one.
 */
package com.xh.response.libcommon.extension

fun Collection<*>?.isListEmpty(): Boolean {
    return this == null || this.isEmpty()
}

fun List<*>?.isListEmpty(): Boolean {
    return this == null || this.isEmpty()
}

fun Set<*>?.isListEmpty(): Boolean {
    return this == null || this.isEmpty()
}

fun Map<*, *>?.isListEmpty(): Boolean {
    return this == null || this.isEmpty()
}
