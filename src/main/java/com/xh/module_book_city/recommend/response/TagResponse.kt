/*
 * Holds the type tags and the age tags returned together.
 */
package com.xh.module_book_city.recommend.response

data class TagResponse(
    val typeTag: List<TagDto>,
    val ageTag: ArrayList<TagDto>
)
