/*
 * Enumerates reading types; KADA is the only constant.
 */
package com.xh.component_read.bean

enum class ReadType {
    KADA
}
