/*
 * Binds each BookDto to a search result row showing its name, author and rounded cover, and opens
 * the book detail screen when the row is tapped, passing the cover view along with the item.
 */
package com.xh.module_book_city.search.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common_service.helper.CornerTransform
import com.xh.module_book_city.Navigation
import com.xh.module_book_city.R
import com.xh.module_book_city.dto.BookDto
import com.xh.response.libcommon.extension.shakeClickNoMsg
import com.xh.xhcore.common.util.DensityUtil

class BookSearchAdapter : BaseQuickAdapter<BookDto, BaseViewHolder>(R.layout.book_city_item_book_search_layout) {
    /**
     * Worked out once per adapter: 16dp converted to pixels for the cover's corner radius.
     */
    private val radius = DensityUtil.dp2px(16F)
    override fun convert(holder: BaseViewHolder, item: BookDto) {
        holder.setText(R.id.item_tv_name, item.bookName)
        holder.setText(R.id.item_tv_auth, item.bookAuthor)
        // The default image shows until the cover loads.
        Glide.with(context).load(item.bookCover)
            .placeholder(R.mipmap.book_city_img_default)
            .apply(bitmapTransform(CornerTransform(context, radius)))
            .into(holder.getView<ImageView>(R.id.item_iv_pic))
        holder.itemView.shakeClickNoMsg {
            Navigation.navigationBookDetail(context, item,holder.getView(R.id.item_iv_pic))
        }
    }
}
