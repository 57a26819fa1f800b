/*
 * Shows the books currently being read as a list that can be pulled to refresh, and keeps that
 * list in step with the parent ReadingFragment's view model. initView wires the views, the adapter
 * and every observer. Each result from the own view model replaces the shared list, which the
 * adapter reads directly. Delete and finish results from the parent's view model remove one row in
 * place and then ask the parent for fresh statistics. A read-status listener registered with the
 * book-city provider reloads the list and is unregistered in onDestroy.
 */
package com.xh.module_bookshelf

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.xh.common_service.RouterPathConst
import com.xh.common_service.bookcity.IBookCityProvider
import com.xh.common_service.bookcity.IReadStatusChangeListener
import com.xh.common_service.helper.CornerTransform
import com.xh.module_bookshelf.databinding.BookshelfItemReadingBinding
import com.xh.module_bookshelf.model.ReadingInfo
import com.xh.response.libcommon.base.LibBaseFragment
import com.xh.view.ToastUtil

class ReadingSubFragment : LibBaseFragment<ReadingSubViewModel>() {

    private lateinit var adapter: MyAdapter
    override fun layoutId(): Int = R.layout.bookshelf_fragment_reading_sub

    override fun getBundleData() {
    }

    lateinit var emptyView: View

    /**
     * The cast runs on first access and throws unless the parent fragment is a ReadingFragment, so
     * this fragment only works nested inside one.
     */
    val readingFragment: ReadingFragment by lazy {
        parentFragment as ReadingFragment
    }

    /**
     * Shared by the observers and the adapter. It is null until the first result arrives, and
     * getItemCount then reports 0. New results replace it whole, while delete and finish results
     * remove entries from it in place.
     */
    var list: MutableList<ReadingInfo>? = null
    override fun initView() {
        val recyclerView = mRootView.findViewById<RecyclerView>(R.id.recyclerView)
        val refreshLayout = mRootView.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        emptyView = mRootView.findViewById(R.id.empty)
        // Only pull-to-refresh is used; the whole list comes back in one request.
        refreshLayout.setEnableLoadMore(false)
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = MyAdapter()
        recyclerView.adapter = adapter
        refreshLayout.setOnRefreshListener {
            mViewModel.getReadingList()
        }
        // The initial load; its result arrives through the liveReadingList observer below.
        mViewModel.getReadingList()

        // A new list replaces the old one entirely, so the adapter is told the whole data set
        // changed. The parent gets the new count for its READING entry, and the refresh spinner is
        // stopped.
        mViewModel.liveReadingList.observe(this@ReadingSubFragment, Observer {
            checkEmpty(it)
            readingFragment.updateReadSubListSize(ReadingFragment.READING, it.size)
            list = it
            adapter.notifyDataSetChanged()
            refreshLayout.finishRefresh()
        })
        // On error only the spinner stops; the rows already shown stay.
        mViewModel.liveReadingError.observe(this@ReadingSubFragment, Observer {
            refreshLayout.finishRefresh()
        })

        // first is the row position that was handed to deleteReadingBook, and second says whether
        // the delete succeeded. The row is removed from the list and the adapter at that same
        // index, so both stay aligned.
        readingFragment.mViewModel.liveDelete.observe(this@ReadingSubFragment, Observer {
            if (it.second) {
                list?.let { it1 ->
                    it1.removeAt(it.first)
                    checkEmpty(it1)
                }

                adapter.notifyItemRemoved(it.first)
                readingFragment.mViewModel.getStatisticsInfo()
            }
        })
        // Removes the first row whose bookId matches the finished plan, then shows the finish
        // dialog whether or not a row matched.
        readingFragment.mViewModel.liveFinish
            .observe(this@ReadingSubFragment, Observer { readPlanDTO ->
                list?.let { it ->
                    for (i in 0 until (it.size)) {
                        if (it[i].readPlanDTO.bookId == readPlanDTO.bookId) {
                            it.removeAt(i)
                            adapter.notifyItemRemoved(i)
                            checkEmpty(it)
                            // The loop range was fixed before the removal, so carrying on after
                            // removeAt would index past the shortened list and throw.
                            break
                        }
                    }
                }
                readingFragment.mViewModel.getStatisticsInfo()

                val dialog = FinishReadingDialog()
                // The goal is passed as planGoal days in seconds: planGoal 7 gives 7 * 3600 * 24 =
                // 604800.
                dialog.show(
                    childFragmentManager,
                    readPlanDTO.costTime,
                    readPlanDTO.planGoal * 3600 * 24L
                )
            })
        readingFragment.mViewModel.liveFinishError
            .observe(this@ReadingSubFragment, Observer {

            })

        // Only a true event makes the parent refresh; false is ignored.
        mViewModel.refreshEvent.observe(this@ReadingSubFragment, Observer {
            if (it) {
                readingFragment.refresh()
            }
        })
        (ARouter.getInstance().build(RouterPathConst.PATH_BOOK_CITY_SERVICE)
            .navigation() as? IBookCityProvider)?.addReadStatusChangeListener(object :
            IReadStatusChangeListener {
            // Reading-status changes reported by the book-city provider reload this list.
            override fun onReadStatusChange() {
                mViewModel.getReadingList()
            }
        }.also { readStatusChangeListener = it })

        (parentFragment as ReadingFragment).mViewModel.bookShelfSizeChange
            .observe(this@ReadingSubFragment) {
                // Any change to the bookshelf size reloads the list.
                mViewModel.getReadingList()
            }

    }

    /** Added to the book-city provider in initView, taken off again in onDestroy. */
    private var readStatusChangeListener: IReadStatusChangeListener? = null

    override fun onDestroy() {
        super.onDestroy()
        // The provider is looked up again here. Nothing is removed if the provider is missing or
        // no listener was stored.
        val provider = ARouter.getInstance().build(RouterPathConst.PATH_BOOK_CITY_SERVICE).navigation() as? IBookCityProvider
        readStatusChangeListener?.let { provider?.removeReadStatusChangeListener(it) }
    }

    private fun checkEmpty(list: MutableList<ReadingInfo>) {
        if (list.isEmpty()) {
            emptyView.visibility = View.VISIBLE
        } else {
            emptyView.visibility = View.GONE
        }
    }


    inner class MyAdapter : RecyclerView.Adapter<MyAdapter.Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding = DataBindingUtil.inflate<BookshelfItemReadingBinding>(
                LayoutInflater.from(context),
                R.layout.bookshelf_item_reading, parent, false
            )
            // The binding is passed so the click listeners are set once per holder.
            // onBindViewHolder gets the same binding back from itemView.
            return Holder(binding, binding.root)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val binding: BookshelfItemReadingBinding =
                DataBindingUtil.getBinding(holder.itemView)!!
            binding.tvReading.isSelected = true
            val readingInfo = list!![position]
            binding.tvBookName.text = readingInfo.bookShelfDTO.bookName
            binding.tvAuthorName.text = readingInfo.bookShelfDTO.bookAuthor
            // Only planUnit 1 sets the countdown text; any other row clears what a recycled row held.
            if (readingInfo.readPlanDTO.planUnit == 1) {
                // Milliseconds left of a plan measured in days
                val rest: Long =
                    readingInfo.readPlanDTO.planGoal * DateUtils.DAY_IN_MILLIS - (readingInfo.readPlanDTO.currentTime - readingInfo.readPlanDTO.planStartTime)
                // Worked example: a rest of 90,061,000 ms gives totalMin 1501, totalHour 25, day
                // 1, hour 1 and min 1. The text then shows 1 day 1 hour and leaves out the
                // minutes.
                val totalMin: Long = rest / 1000 / 60
                val totalHour = totalMin / 60
                val day = totalHour / 24
                val hour = totalHour - day * 24
                val min: Long = totalMin - totalHour * 60
                // A rest of zero or less means the time since planStartTime has reached the
                // planned number of days.
                if (rest > 0) {
                    if (day >= 1) {
                        binding.tvRestTime.text = "计划剩余" + day + "天" + hour + "小时"
                    } else if (hour >= 1) {
                        binding.tvRestTime.text = "计划剩余" + hour + "小时" + min + "分钟"
                    } else {
                        binding.tvRestTime.text = "计划剩余" + min + "分钟"
                    }
                } else {
                    binding.tvRestTime.text = "计划未完成"
                }
            } else {
                binding.tvRestTime.text = ""
            }
            // The cover gets rounded corners of 12f. The placeholder stays shown until the cover
            // loads.
            Glide.with(context!!)
                .load(readingInfo.bookShelfDTO.bookCover)
                .placeholder(R.drawable.book_city_img_default)
                .apply(RequestOptions.bitmapTransform(CornerTransform(context, 12f)))
                .into(binding.ivImage)
        }

        override fun getItemCount(): Int {
            // Reports 0 until the first list has arrived.
            return if (list == null) 0 else list!!.size
        }

        inner class Holder(v: BookshelfItemReadingBinding, view: View) : RecyclerView.ViewHolder(view) {
            init {
                v.tvReading.setOnClickListener {
                    // NO_POSITION while the holder is being removed, for example. Indexing the list
                    // with it would throw.
                    if (bindingAdapterPosition == RecyclerView.NO_POSITION) {
                        return@setOnClickListener
                    }
                    val readingInfo = list!![bindingAdapterPosition]
                    // Any exception thrown by startRead is reported as the reader not being
                    // installed.
                    try {
                        mViewModel.startRead(
                            readingInfo.bookShelfDTO.bookId,
                            readingInfo.bookShelfDTO.bookUrl
                        )
                    } catch (e: Exception) {
                        ToastUtil.showShort(context!!, "未安装阅读器")
                        e.printStackTrace()
                    }
                }
                v.tvReadComplete.setOnClickListener {
                    if (bindingAdapterPosition == RecyclerView.NO_POSITION) {
                        return@setOnClickListener
                    }
                    val readingInfo = list!![bindingAdapterPosition]
                    // The outcome comes back through the parent's liveFinish observer, which
                    // removes the row and shows the finish dialog.
                    readingFragment.mViewModel.finishReading(
                        readingInfo.bookShelfDTO.bookId,
                        readingInfo.bookShelfDTO.bookReadState
                    )
                }
                v.tvRemove.setOnClickListener {
                    if (bindingAdapterPosition == RecyclerView.NO_POSITION) {
                        return@setOnClickListener
                    }
                    val readingInfo = list!![bindingAdapterPosition]
                    // The lambda passed to show runs when the user confirms the delete.
                    val dialog = DeleteDialog()
                    dialog.show(
                        childFragmentManager,
                        readingInfo.readPlanDTO.costTime
                    ) {
                        // The row is looked up when the user confirms, not when the dialog opened; a
                        // row gone by then is left alone.
                        val position = list?.indexOf(readingInfo) ?: -1
                        // The outcome comes back through liveDelete with this same position, and
                        // that observer removes the row.
                        if (position >= 0) readingFragment.mViewModel.deleteReadingBook(
                            position,
                            readingInfo.bookShelfDTO.bookId
                        )
                    }
                }
            }
        }
    }

}
