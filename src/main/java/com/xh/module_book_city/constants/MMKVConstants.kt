/*
 * Holds two string constants in a companion object as compile-time values.
 */
package com.xh.module_book_city.constants

class MMKVConstants {


    companion object {
        const val STAGE_INIT_CONSTANTS: String = "stage_init_constants"

        const val STAGE_VALUE: String = "stage_value"

    }
}
