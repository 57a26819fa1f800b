/*
 * Shows tag texts in a list and tracks one selected position; the tag view in that row is disabled
 * and all others enabled, and selectId reads that tag's id.
 */
package com.xh.module_book_city.store.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.module_book_city.R
import com.xh.module_book_city.recommend.response.TagDto

class TagStoreAdapter : BaseQuickAdapter<TagDto, BaseViewHolder>(R.layout.book_city_item_tag_store_layout) {

    override fun convert(holder: BaseViewHolder, item: TagDto) {
        holder.setText(R.id.item_tv_tag, item.context)
            .setEnabled(R.id.item_tv_tag, holder.layoutPosition != selectionPosition)
    }

    var selectionPosition: Int = 0

    /**
     * Reads data at the stored position, so an empty list with the default 0 throws.
     */
    val selectId: Int? get() {
        return data[selectionPosition].id
    }
}
