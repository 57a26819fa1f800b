/*
 * Shows a three-column grid of books for one category, or the recommended list when created in
 * recommend mode, inside a pull-to-refresh layout with empty and error states. initView reads the
 * arguments, sets up the grid, then wires the listeners and the view model observers. Loading runs
 * through the view model: when its refresh flag turns true, the layout auto-refreshes, and its
 * refresh listener asks the view model for the book list by categoryId. The resulting list, the
 * error flag and the no-recommendation flag each drive a separate part of the screen. onResume and
 * refresh() both ask the view model to check whether a refresh is due.
 */
package com.xh.module_book_city.recommend

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.kennyc.view.MultiStateView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.xh.module_book_city.GridManager
import com.xh.module_book_city.R
import com.xh.module_book_city.init
import com.xh.module_book_city.recommend.adapter.BookRecommendAdapter
import com.xh.module_book_city.recommend.viewmodel.BookViewModel
import com.xh.response.libcommon.base.LibBaseFragment
import com.xh.response.libcommon.extension.finish
import com.xh.response.libcommon.extension.shakeClickNoMsg

class BookFragment : LibBaseFragment<BookViewModel>() {

    private val recycleBook by lazy {
        mRootView.findViewById<RecyclerView>(R.id.recycle_book)
    }
    private val refreshLayout by lazy {
        mRootView.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
    }
    private val tvRecommendNullTip by lazy {
        mRootView.findViewById<View>(R.id.tv_recommend_null_tip)
    }
    private val multiStateView by lazy {
        mRootView.findViewById<MultiStateView>(R.id.multiStateView)
    }

    private val bookAdapter = BookRecommendAdapter()
    /**
     * Null means the recommended list; otherwise it is the category to load. It is set from the
     * arguments in initView, so its value only matters after that runs.
     */
    var categoryId: Int? = 0

    companion object {

        fun newInstance(categoryId: Int?, isRecommend: Boolean): BookFragment {
            val fragment = BookFragment()
            val bundle = Bundle()
            // A Bundle int cannot hold null, so a null category is stored as -1; for example,
            // newInstance(null, false) later loads category -1.
            bundle.putInt("id", categoryId ?: -1)
            bundle.putBoolean("isRecommend", isRecommend)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun layoutId(): Int {
        return R.layout.book_city_fragment_book_list
    }


    override fun initView() {
        categoryId = arguments?.getInt("id")
        // Recommend mode replaces any stored id with null, whatever id was passed.
        if (arguments?.getBoolean("isRecommend") == true) {
            categoryId = null
        }
        recycleBook.init(GridManager(spanCount = 3), bookAdapter)
        initListener()
        initObserver()
    }

    private fun initObserver() {
        // True starts the layout's refresh, which fires the refresh listener and so the load;
        // false stops the refresh indicator.
        mViewModel.refresh.observe(this) {
            if (it) {
                refreshLayout.autoRefresh()
            } else {
                refreshLayout.finish()
            }
        }
        mViewModel.bookList.observe(this) {
            // Only the empty case sets a state here; switching back to content depends on
            // listError posting false.
            if (it.isNullOrEmpty()) {
                multiStateView.viewState = MultiStateView.ViewState.EMPTY
            }
            bookAdapter.setNewInstance(it?.toMutableList())
        }

        mViewModel.listError.observe(this) {
            multiStateView.viewState =
                if (it) MultiStateView.ViewState.ERROR else MultiStateView.ViewState.CONTENT
        }
        mViewModel.unRecommend.observe(this) {
            tvRecommendNullTip.visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    private fun initListener() {
        refreshLayout.setOnRefreshListener {
            refreshLayout.finish()
        }
        refreshLayout.setEnableLoadMore(false)
        recycleBook.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Image requests pause while the list is moving and resume once it settles, so
                    // images load only when scrolling stops.
                    context?.let { Glide.with(it).resumeRequests() }
                } else {
                    context?.let { Glide.with(it).pauseRequests() }
                }
            }
        })
        refreshLayout.setOnRefreshListener {
            // categoryId is read when each refresh fires, so the value set in initView is the one
            // used.
            mViewModel.getBookList(categoryId)
        }
        multiStateView.getView(MultiStateView.ViewState.EMPTY).shakeClickNoMsg {
            mViewModel.pageRefresh()
        }
        multiStateView.getView(MultiStateView.ViewState.ERROR).shakeClickNoMsg {
            mViewModel.pageRefresh()
        }
    }

    override fun getBundleData() {

    }

    fun refresh() {
        mViewModel.checkRefresh()
    }

    override fun onResume() {
        super.onResume()
        mViewModel.checkRefresh()
    }
}
