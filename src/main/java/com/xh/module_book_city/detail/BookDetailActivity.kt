/*
 * Shows one book's detail screen. It takes a book id from the launching intent, asks the view
 * model for the detail, and fills in the covers, texts, catalog preview and action buttons when
 * the detail LiveData emits. Button clicks send shelf, reading-count and plan requests through the
 * view model, and its LiveData results come back through observers. Those observers refresh the
 * buttons, open dialogs and notify the book-city service obtained through ARouter. Reading runs on
 * a KADA read client, and only the continue path uploads the finished record and reports a
 * successful upload to that service.
 */
package com.xh.module_book_city.detail

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.kennyc.view.MultiStateView
import com.xh.common_service.RouterPathConst
import com.xh.common_service.bookcity.IBookCityProvider
import com.xh.common_service.bookcity.IViewReadingListener
import com.xh.common_service.helper.CornerTransform
import com.xh.component_read.ReadClientFactory
import com.xh.component_read.bean.ReadParams
import com.xh.component_read.bean.ReadRecordBean
import com.xh.component_read.bean.ReadType
import com.xh.component_read.inter.IReadStatusListener
import com.xh.component_read.inter.IUploadListener
import com.xh.module_book_city.R
import com.xh.module_book_city.detail.viewmodel.BookDetailViewModel
import com.xh.module_book_city.dto.BookDto
import com.xh.module_book_city.dto.ReadStatus
import com.xh.module_book_city.recommend.dialog.AddShelfDialog
import com.xh.module_book_city.recommend.dialog.BookCatalogDialog
import com.xh.module_book_city.recommend.dialog.MakePlanDialog
import com.xh.module_book_city.recommend.dialog.MakePlanSuccessDialog
import com.xh.module_book_city.widget.QFolderTextView
import com.xh.module_book_city.widget.VerticalDetailTextView
import com.xh.response.libcommon.base.LibBaseActivity
import com.xh.response.libcommon.compat.StatusBarCompat
import com.xh.response.libcommon.extension.shakeClickNoMsg
import com.xh.xhcore.common.http.strategy.LogUtils
import com.xh.xhcore.common.util.DensityUtil

import jp.wasabeef.glide.transformations.BlurTransformation

class BookDetailActivity : LibBaseActivity<BookDetailViewModel>() {
    /**
     * Each view is looked up on its first access, so none may be touched before the layout from
     * getLayoutResId is in place. initView is the earliest use here.
     */
    private val tvJoin by lazy { findViewById<TextView>(R.id.tv_join) }
    private val tvJoinTitle by lazy { findViewById<TextView>(R.id.tv_join_title) }
    private val tvReadMore by lazy { findViewById<TextView>(R.id.tv_read_more) }
    private val tvReadMoreTitle by lazy { findViewById<TextView>(R.id.tv_read_more_title) }
    /**
     * Each action button has a matching title view. setReadStatus always shows or hides the two
     * together, and initListener gives both the same click handler.
     */
    private val tvStartRead by lazy {
        findViewById<TextView>(R.id.tv_start_read)
    }
    private val tvStartReadTitle by lazy {
        findViewById<TextView>(R.id.tv_start_read_title)
    }
    private val tvContinue by lazy {
        findViewById<TextView>(R.id.tv_continue)
    }
    private val tvContinueTitle by lazy {
        findViewById<TextView>(R.id.tv_continue_title)
    }
    private val tvFinish by lazy {
        findViewById<TextView>(R.id.tv_finish)
    }
    private val tvFinishTitle by lazy {
        findViewById<TextView>(R.id.tv_finish_title)
    }
    private val ivPic by lazy { findViewById<ImageView>(R.id.item_iv_pic) }
    private val ivSmallPic by lazy { findViewById<ImageView>(R.id.iv_small_pic) }
    private val ivBackground by lazy { findViewById<ImageView>(R.id.iv_background) }
    private val ivBack by lazy { findViewById<ImageView>(R.id.iv_back) }
    private val ivSmallBack by lazy { findViewById<ImageView>(R.id.iv_small_back) }
    private val tvName by lazy { findViewById<TextView>(R.id.item_tv_name) }
    private val tvTitleName by lazy { findViewById<TextView>(R.id.tv_small_name) }
    private val tvAuthor by lazy { findViewById<TextView>(R.id.item_tv_auth) }
    private val tvType by lazy { findViewById<TextView>(R.id.item_tv_type) }
    private val tvDesc by lazy { findViewById<QFolderTextView>(R.id.tv_desc) }
    private val tvCatalogNum by lazy { findViewById<TextView>(R.id.tv_catalog_num) }
    private val vtNum by lazy { findViewById<VerticalDetailTextView>(R.id.vt_num) }
    private val vtAge by lazy { findViewById<VerticalDetailTextView>(R.id.vt_age) }
    private val vtCount by lazy { findViewById<VerticalDetailTextView>(R.id.vt_count) }
    private val vtHour by lazy { findViewById<VerticalDetailTextView>(R.id.vt_hour) }
    private val llCatalog by lazy { findViewById<View>(R.id.ll_catalog) }
    private val catalogContainer by lazy { findViewById<LinearLayout>(R.id.catalog_container) }
    private val scrollView by lazy { findViewById<NestedScrollView>(R.id.scrollView) }
    private val llTitle by lazy { findViewById<View>(R.id.ll_title) }
    private val clHeader by lazy { findViewById<View>(R.id.cl_header) }
    private val multiStateView by lazy { findViewById<MultiStateView>(R.id.multiStateView) }
    /**
     * Holds the URL from the latest detail, and startRead checks isInitialized before reading it.
     */
    private lateinit var bookUrl: String

    /**
     * Filled from the "bookId" intent extra and may be null when the extra is absent. It is passed
     * unchanged to every view model call, and startRead falls back to 0 only when it is null.
     */
    var bookId: String? = ""

    /**
     * Created once with the activity, so the reading session started in startRead and the later
     * upload both go through this same client.
     */
    private val readClient = ReadClientFactory.createReadClient(ReadType.KADA)
    override fun getLayoutResId(): Int {
        return R.layout.book_city_actvitiy_book_detail
    }

    override fun initStatusBar() {
        StatusBarCompat.translucentStatusBar(this, true)
        StatusBarCompat.compatStatusBarColor(this, true)
    }

    /**
     * Listeners and observers are registered before the first detail request is sent.
     */
    override fun initView() {
        bookId = intent.getStringExtra("bookId")
        initListener()
        initObserver()
        setFolderView()
        // The result arrives either through bookDetail or as a false value on detailSuccess, which
        // switches to the error state.
        mViewModel.getBookDetail(bookId)
    }

    private fun setFolderView() {
        // A description longer than five lines is cut with "..." and gets an unfold label drawn in
        // the main color.
        tvDesc.setFoldLine(5)
        tvDesc.setEllipsize("...")
        tvDesc.setUnfoldText("展开")
        tvDesc.setFoldColor(ContextCompat.getColor(this, R.color.book_city_main_color))
    }

    private fun initObserver() {
        // Every emission rewrites all header texts and numbers, appends the catalog preview, and
        // recomputes which action buttons are visible.
        mViewModel.bookDetail.observe(this, Observer {
            // bookUrl is assigned only here; startRead does nothing before the first detail arrives.
            bookUrl = it.bookUrl
            setPic(it.bookCover)
            tvName.text = it.bookName
            tvTitleName.text = it.bookName
            tvAuthor.text = it.bookAuthor
            tvType.text = it.bookPress
            tvDesc.text = it.bookDesc
            vtNum.setNum(it.bookReadCount)
            // With no age tag the stage is shown as "-", like the other missing values.
            vtAge.setNum(it.ageTag.firstOrNull()?.context ?: "-")
            // A word count of 0 shows "-", while 12000 shows "12000".
            vtCount.setNum(
                if (it.bookWordNum == 0)
                    "-"
                else it.bookWordNum.toString()
            )
            // A null read cost is treated as 0, so both null and 0 show "-".
            vtHour.setNum(
                if ((it.bookReadCost ?: 0) == 0)
                    "-"
                else it.bookReadCost.toString()
            )
            setCatalog(it)
            setReadStatus(it)
        })

        // Re-renders the buttons from the last detail held by bookDetail. It then tells the
        // book-city service that a book joined the shelf, and the as? cast skips the call when the
        // navigation result is not an IBookCityProvider.
        mViewModel.joinSuccess.observe(this, {
            setReadStatus(mViewModel.bookDetail.value)
            ARouter.getInstance().build(RouterPathConst.PATH_BOOK_CITY_SERVICE).navigation()
                .also {
                    (it as? IBookCityProvider)?.onJoinShelf()
                }
        })
        // The detail is captured when this event fires. The success dialog's callback ignores its
        // own arguments and forwards this captured id and URL, or empty strings when no detail was
        // loaded.
        mViewModel.startRead.observe(this, {
            val bookDetail = mViewModel.bookDetail.value
            setReadStatus(bookDetail)
            val provider =
                ARouter.getInstance().build(RouterPathConst.PATH_BOOK_CITY_SERVICE).navigation() as? IBookCityProvider
            provider?.onReadStatusChange()
            MakePlanSuccessDialog.showDialog(
                supportFragmentManager,
                object : IViewReadingListener {
                    override fun onViewReading(bookId: String, bookUrl: String) {
                        provider?.onViewReading(
                            bookDetail?.bookId ?: "",
                            bookDetail?.bookUrl ?: ""
                        )

                    }

                })
        })

        // The reading-count answer picks the dialog. True opens the plan dialog, whose chosen days
        // go to makePlan for this book. False opens the add-to-shelf dialog with the current
        // unStartMsg, and that dialog's view-reading action calls the service with empty id and
        // URL.
        mViewModel.readingCount.observe(this, {
            if (it) {
                MakePlanDialog.showDialog(
                    supportFragmentManager,
                    object : MakePlanDialog.IReadyDayListener {
                        override fun onReadDays(days: String) {
                            mViewModel.makePlan(bookId, days)
                        }
                    })
            } else {
                AddShelfDialog.showDialog(
                    supportFragmentManager,
                    mViewModel.unStartMsg.value,
                    object : IViewReadingListener {
                        override fun onViewReading(bookId: String, bookUrl: String) {
                            ARouter.getInstance().build(RouterPathConst.PATH_BOOK_CITY_SERVICE).navigation()
                                .also {
                                    (it as? IBookCityProvider)?.onViewReading("", "")
                                }
                        }

                    })
            }
        })

        // Only a false value changes the state. A true value leaves the multi-state view as it is.
        mViewModel.detailSuccess.observe(this, {
            if (!it) {
                multiStateView.viewState = MultiStateView.ViewState.ERROR
            }
        })
    }

    /**
     * Only the views named in the matching branch are changed, and the READING branch is the only
     * one that hides the start and read-more buttons. For example, a shelved book with status READ
     * hides join and shows read more, while start-read keeps whatever visibility it had. A null
     * book has a null status and is not in the shelf, so join is shown and only the log line runs.
     */
    private fun setReadStatus(book: BookDto?) {
        val status = book?.status
        if (book?.inShelf == true) {
            tvJoin.visibility = View.GONE
            tvJoinTitle.visibility = View.GONE
        } else {
            tvJoin.visibility = View.VISIBLE
            tvJoinTitle.visibility = View.VISIBLE
        }
        // The book's status is compared with each ReadStatus entry's statusValue in turn, and the
        // first match wins.
        if (status == ReadStatus.WAIT_READ.statusValue) {
            tvStartRead.visibility = View.VISIBLE
            tvStartReadTitle.visibility = View.VISIBLE
        } else if (status == ReadStatus.READING.statusValue) {
            tvStartRead.visibility = View.GONE
            tvStartReadTitle.visibility = View.GONE
            tvContinue.visibility = View.VISIBLE
            tvContinueTitle.visibility = View.VISIBLE
            tvReadMore.visibility = View.GONE
            tvReadMoreTitle.visibility = View.GONE
            tvJoin.visibility = View.GONE
            tvJoinTitle.visibility = View.GONE
        } else if (status == ReadStatus.READ.statusValue) {
            tvReadMore.visibility = View.VISIBLE
            tvReadMoreTitle.visibility = View.VISIBLE
            tvJoin.visibility = View.GONE
            tvJoinTitle.visibility = View.GONE
        } else if (status == ReadStatus.READ_FINISH.statusValue) {
            tvFinish.visibility = View.VISIBLE
            tvFinishTitle.visibility = View.VISIBLE
            tvJoin.visibility = View.GONE
            tvJoinTitle.visibility = View.GONE
        } else {
            // An unmatched status changes nothing beyond the join buttons set above.
            LogUtils.d("123", "未加入")
        }
    }

    /**
     * With 8 chapters, the count reads "完整8", five rows are numbered 1 to 5, and a dots row is
     * added. With 3 chapters, three rows appear and no dots row is added. A null or empty catalog
     * hides the whole section.
     */
    private fun setCatalog(book: BookDto) {
        val cata = book.bookCatalog
        if (cata.isNullOrEmpty()) {
            llCatalog.visibility = View.GONE
        } else {
            llCatalog.visibility = View.VISIBLE
            tvCatalogNum.text = "完整" + cata.size

            // at most five chapters are listed
            val length = if (cata.size > 5) 5 else cata.size

            val inflater = LayoutInflater.from(this)
            for (i in 0 until length) {
                // Passing false inflates the row with the container's layout params but does not
                // attach it. The row is attached by addView below.
                val itemView = inflater.inflate(
                    R.layout.book_city_item_category_layout,
                    catalogContainer,
                    false
                )

                val itemTvNum = itemView.findViewById<TextView>(R.id.item_tv_num)
                // Row labels are 1-based, so index 0 is labelled as chapter 1.
                itemTvNum.text = "第" + (i + 1) + "章"
                val itemTvName = itemView.findViewById<TextView>(R.id.item_tv_name)
                itemTvName.text = cata[i]

                catalogContainer.addView(itemView)
            }
            // Compares the full chapter count, so only a catalog of more than five chapters gets
            // the dots row.
            if (cata.size > 5) {
                // The dots row spans the container's width and is 50dp tall.
                val textView = TextView(this)
                textView.text = "......"
                textView.textSize = 22f
                textView.setTextColor(ContextCompat.getColor(this, R.color.book_city_color_666))
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil.dp2px(50f)
                )
                catalogContainer.addView(textView, layoutParams)
            }
        }
    }

    /**
     * The same cover URL is loaded three times. The large cover gets rounded corners and a
     * placeholder, the small cover gets the same corners without a placeholder, and the background
     * is blurred. The 16dp radius is converted to pixels once and shared by both rounded loads.
     */
    private fun setPic(coverUrl: String?) {
        val radius = DensityUtil.dp2px(16f)
        Glide.with(this)
            .load(coverUrl)
            .placeholder(R.mipmap.book_city_img_default)
            .apply(RequestOptions.bitmapTransform(CornerTransform(this, radius.toFloat())))
            .into(ivPic)

        Glide.with(this)
            .load(coverUrl)
            .apply(RequestOptions.bitmapTransform(CornerTransform(this, radius.toFloat())))
            .into(ivSmallPic)

        Glide.with(this)
            .load(coverUrl)
            .apply(RequestOptions.bitmapTransform(BlurTransformation()))
            .into(ivBackground)
    }


    private fun initListener() {
        // Opens the catalog dialog with the currently held chapter list, which is null if no
        // detail has arrived yet.
        llCatalog.setOnClickListener {
            val value = mViewModel.bookDetail.value
            BookCatalogDialog.showDialog(
                supportFragmentManager,
                value?.bookCatalog
            )
        }
        ivBack.shakeClickNoMsg(onShakeClickListener = {
            finish()

        })
        ivSmallBack.shakeClickNoMsg(onShakeClickListener = {
            finish()

        })
        tvJoin.shakeClickNoMsg(onShakeClickListener = {
            mViewModel.joinShelf(bookId)

        })
        tvJoinTitle.shakeClickNoMsg(onShakeClickListener = {
            mViewModel.joinShelf(bookId)

        })
        // Start-read and read-more do not open the reader. They ask for the reading count, and the
        // readingCount observer then chooses the plan dialog or the shelf dialog.
        tvStartRead.shakeClickNoMsg(onShakeClickListener = {
            mViewModel.getReadCount(bookId)


        })
        tvStartReadTitle.shakeClickNoMsg(onShakeClickListener = {
            mViewModel.getReadCount(bookId)

        })
        tvReadMore.shakeClickNoMsg(onShakeClickListener = {
            mViewModel.getReadCount(bookId)


        })
        tvReadMoreTitle.shakeClickNoMsg(onShakeClickListener = {
            mViewModel.getReadCount(bookId)

        })
        // Continue starts reading in upload mode, so the record is uploaded when reading ends. The
        // cover clicks below start reading without any upload.
        tvContinue.shakeClickNoMsg(onShakeClickListener = {
            startRead(true)
        })

        tvContinueTitle.shakeClickNoMsg(onShakeClickListener = {
            startRead(true)
        })



        // the title bar fades in while the header scrolls out of view
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            val height = clHeader.measuredHeight
            // Division happens only when 0 < scrollY <= height, so an unmeasured header with a
            // height of 0 never divides by zero. For example, with a height of 400, scrollY 300
            // gives alpha 0.75 with the bar visible, and scrollY 100 gives 0.25 with the bar gone.
            // Past the header, alpha is 1 and the bar is visible, also after a fling from the top.
            if (scrollY > height) {
                llTitle.visibility = View.VISIBLE
                llTitle.alpha = 1f
            } else if (scrollY == 0) {
                // At the very top only alpha is reset. The bar's visibility stays as the previous
                // scroll event left it.
                llTitle.alpha = 0f
            } else {
                val v = scrollY * 1.0F / height
                if (v > 0.5) {
                    llTitle.visibility = View.VISIBLE
                } else {
                    llTitle.visibility = View.GONE
                }
                llTitle.alpha = v
            }
        })

        ivPic.shakeClickNoMsg(onShakeClickListener = {
            startRead(false)

        })

        ivSmallPic.shakeClickNoMsg(onShakeClickListener = {
            startRead(false)

        })


        // The retry handler is attached only if the multi-state view returns an error view. A tap
        // switches back to content and repeats the detail request, whose failure sets the error
        // state again.
        multiStateView.getView(MultiStateView.ViewState.ERROR)
            ?.shakeClickNoMsg(onShakeClickListener = {
                multiStateView.viewState = MultiStateView.ViewState.CONTENT
                mViewModel.getBookDetail(bookId)


            })
    }

    /**
     * Does nothing until the first detail has set bookUrl. The book id is sent to the read client
     * as an Int, and a null id becomes 0.
     */
    private fun startRead(isContinue: Boolean) {
        if (!::bookUrl.isInitialized) return
        readClient.startRead(
            ReadParams(bookId?.toInt() ?: 0, bookUrl),
            object : IReadStatusListener {
                // The finished record is uploaded only when this read was started from a continue
                // button.
                override fun onEndRead(readRecordBean: ReadRecordBean) {
                    if (isContinue) {
                        upload(readRecordBean)
                    }
                }

            }
        )
    }

    /**
     * Sends a finished reading record through the same read client. A false result is ignored, and
     * a true result tells the book-city service that the upload succeeded, provided the navigation
     * result is an IBookCityProvider.
     */
    fun upload(readRecordBean: ReadRecordBean) {
        readClient.upload(readRecordBean, object : IUploadListener {
            override fun onUploadEnd(result: Boolean) {
                if (result) {
                    ARouter.getInstance().build(RouterPathConst.PATH_BOOK_CITY_SERVICE).navigation()
                        .also {
                            (it as? IBookCityProvider)?.onUploadSuccess()

                        }
                }
            }
        })
    }


}
