/*
 * Binds each bookshelf entry to a grid item, showing its rounded-corner cover loaded through
 * Glide, its name and author, a finished tag, and at most one action button. Which button shows
 * depends on the tab tag given when the adapter is built. A click on a visible button goes to the
 * listener set through setBookReadSubListener, with the item's bookId and bookUrl. If no listener
 * is set, the click does nothing.
 */
package com.xh.module_bookshelf.read

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common_service.helper.CornerTransform
import com.xh.module_bookshelf.R
import com.xh.module_bookshelf.ReadingFragment
import com.xh.module_bookshelf.read.bean.BookShelfDTOBean
import com.xh.response.libcommon.extension.shakeClickNoMsg
import com.xh.xhcore.common.util.DensityUtil

class BookReadSubAdapter : BaseQuickAdapter<BookShelfDTOBean, BaseViewHolder>, LoadMoreModule {
    private val radius = DensityUtil.dp2px(12f)

    /**
     * This defaults to TO_READ when the layout-and-data constructor is used; only the second
     * constructor replaces it, and convert reads it for every row.
     */
    private var readFragmentTag = ReadingFragment.TO_READ

    private var listener: IBookReadSubListener? = null

    constructor(layoutResId: Int, data: MutableList<BookShelfDTOBean>?) : super(layoutResId, data)

    constructor(
        data: MutableList<BookShelfDTOBean>?,
        readFragmentTag: String,
    ) : this(
        R.layout.app_layout_item_book_self,
        data
    ) {
        this.readFragmentTag = readFragmentTag
    }

    override fun convert(holder: BaseViewHolder, item: BookShelfDTOBean) {
        // The placeholder shows until the cover loads, and the corner radius comes from the dp
        // value converted once in the radius field.
        Glide.with(context!!)
            .load(item.bookCover)
            .placeholder(R.drawable.book_city_img_default)
            .apply(RequestOptions.bitmapTransform(CornerTransform(context, radius)))
            .into(holder.getView<ImageView>(R.id.iv_book_icon))
        // planState decides per item whether the finished tag is visible, whatever the tab.
        holder.setVisible(R.id.tv_finish_read_tag, item.planState)
        val btnReRead = holder.getView<TextView>(R.id.btn_re_start_read)
        val btnStartRead = holder.getView<TextView>(R.id.btn_start_read)
        holder.setText(R.id.tv_book_name, item.bookName)
        holder.setText(R.id.tv_book_author, item.bookAuthor)
        // Both buttons get an explicit visibility in each of the three known-tag branches because
        // item views are reused; a tag matching none of them leaves whatever state the reused view
        // had.
        if (readFragmentTag == ReadingFragment.TO_READ) {
            btnReRead.visibility = View.GONE
            btnStartRead.visibility = View.VISIBLE
            btnStartRead.shakeClickNoMsg {
                // The listener is read when the click happens, not at bind time, so a listener set
                // after binding still receives clicks, and a null one drops them.
                listener?.also { listener ->
                    item.apply {
                        //开始阅读
                        listener.onMakeReadPlanClick(bookId, bookUrl)
                    }
                }
            }
        } else if (readFragmentTag == ReadingFragment.READ_COMPLETE) {
            // Books in the completed tab show no action button.
            btnReRead.visibility = View.GONE
            btnStartRead.visibility = View.GONE

        } else if (readFragmentTag == ReadingFragment.READ_ONCE) {
            btnReRead.visibility = View.VISIBLE
            btnStartRead.visibility = View.GONE

            // Reading again goes through the same onMakeReadPlanClick callback as starting to
            // read, so the call itself does not tell the two tabs apart.
            btnReRead.shakeClickNoMsg {
                listener?.also { listener ->
                    item.apply {
                        listener.onMakeReadPlanClick(bookId, bookUrl)
                    }
                }
            }

        }

    }

    /**
     * 设置制订阅读计划点击监听
     */
    fun setBookReadSubListener(listener: IBookReadSubListener) {
        this.listener = listener
    }

    interface IBookReadSubListener {
        fun onMakeReadPlanClick(bookId: Int, bookUrl: String)
    }
}
