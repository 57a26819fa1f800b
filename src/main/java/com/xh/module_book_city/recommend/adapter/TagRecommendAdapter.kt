/*
 * Shows each TagDto's context text in a tag row and disables only the row whose layout position
 * equals selectionPosition, so the selected tag gets the view's disabled look.
 */
package com.xh.module_book_city.recommend.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.module_book_city.R
import com.xh.module_book_city.recommend.response.TagDto

class TagRecommendAdapter : BaseQuickAdapter<TagDto, BaseViewHolder>(R.layout.book_city_item_tag_recommend_layout) {


    /**
     * A plain field: changing it redraws nothing until the caller notifies the adapter.
     */
    var selectionPosition: Int = 0

    override fun convert(holder: BaseViewHolder, item: TagDto) {
        holder.setText(R.id.item_tv_tag, item.context)
            .setEnabled(R.id.item_tv_tag, holder.layoutPosition != selectionPosition)
    }
}
