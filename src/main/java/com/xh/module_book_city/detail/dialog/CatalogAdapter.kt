/*
 * Binds each chapter title string to a catalog row and numbers the rows from the adapter position.
 */
package com.xh.module_book_city.detail.dialog

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.module_book_city.R

class CatalogAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.book_city_item_category_layout){

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.apply {
            // layoutPosition is zero-based, so the first row reads 第1章 and the tenth reads 第10章.
            setText(R.id.item_tv_num,"第${layoutPosition+1}章")
            setText(R.id.item_tv_name,item)
        }
    }
}
