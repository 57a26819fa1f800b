/*
 * Binds each book into a list row: Glide loads the cover with rounded corners and a placeholder,
 * text views get the name, read count, author and description, and a click on the row opens the
 * book detail screen, passing the cover view along.
 */
package com.xh.module_book_city.store.adapter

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

class BookStoreAdapter : BaseQuickAdapter<BookDto, BaseViewHolder>(R.layout.book_city_item_book_store_layout) {

    /**
     * Converted once per adapter from 16 dp to pixels and shared by every row's cover transform.
     */
    private val radius = DensityUtil.dp2px(16.0f)

    override fun convert(holder: BaseViewHolder, item: BookDto) {
        val cornerTransform = CornerTransform(context, radius)
        Glide.with(context).load(item.bookCover).placeholder(R.mipmap.book_city_img_default)
                .apply(RequestOptions.bitmapTransform(cornerTransform)).into(holder.getView<ImageView>(R.id.item_iv_pic))
        holder.setText(R.id.item_tv_name, item.bookName)
            .setText(R.id.item_tv_num, item.bookReadCount)
            .setText(R.id.item_tv_auth, item.bookAuthor)
            .setText(R.id.item_tv_desc, item.bookDesc)
        // The listener is set again on each bind, so a recycled row opens the book it currently
        // shows.
        holder.itemView.shakeClickNoMsg {
            Navigation.navigationBookDetail(context, item, holder.getView(R.id.item_iv_pic))
        }
    }

}
