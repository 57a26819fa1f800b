/*
 * Immutable event payload holding only a letter id, compared by value.
 */
package com.xh.response.libcommon.event

data class OpenLetterDetail(val letterId: String)
