/*
 * Binds each BookDto to a recommendation row. Each row shows the book's name and author, and its
 * cover is loaded by Glide with a placeholder and rounded corners. Clicking the row opens the book
 * detail screen, and the cover ImageView is passed to that navigation.
 */
package com.xh.module_book_city.recommend.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common_service.helper.CornerTransform
import com.xh.module_book_city.Navigation
import com.xh.module_book_city.R
import com.xh.module_book_city.dto.BookDto
import com.xh.response.libcommon.extension.shakeClickNoMsg
import com.xh.xhcore.common.util.DensityUtil

class BookRecommendAdapter :
    BaseQuickAdapter<BookDto, BaseViewHolder>(R.layout.book_city_item_book_recommend_layout) {

    /**
     * Corner radius in pixels for the cover, converted from 16dp once when the adapter is built.
     */
    private val radius: Int = DensityUtil.dp2px(16F)

    override fun convert(holder: BaseViewHolder, item: BookDto) {
        holder.setText(R.id.item_tv_name, item.bookName)
            .setText(R.id.item_tv_auth, item.bookAuthor)

        Glide.with(context)
            .load(item.bookCover)
            .placeholder(R.mipmap.book_city_img_default)
            .apply(RequestOptions.bitmapTransform(CornerTransform(context, radius)))
            .into(holder.getView<ImageView>(R.id.item_iv_pic))

        // The lambda captures the item being bound now, so a recycled row opens the book it
        // currently shows.
        holder.itemView.shakeClickNoMsg {
            Navigation.navigationBookDetail(
                context, item,
                holder.getView(R.id.item_iv_pic)
            )
        }
    }
}
