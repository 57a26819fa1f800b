/*
 * Callback that receives one TagDto when a stage choice is reported.
 */
package com.xh.module_book_city.recommend.dialog

import com.xh.module_book_city.recommend.response.TagDto

interface IStageChangeListener {
    
    fun onStageChange(tagDto: TagDto)
}
