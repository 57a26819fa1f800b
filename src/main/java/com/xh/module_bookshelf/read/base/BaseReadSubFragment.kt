/*
 * Base fragment for one tab of the reading list: it shows that tab's books in a two-column grid,
 * loads the first page in initView, and loads again on pull-to-refresh or load-more, always
 * passing the tag from initReadFragmentTag to the view model. LiveData from the view model drives
 * the refresh indicator, the adapter rows, the parent's per-tab count and a parent refresh. It
 * registers listeners with the book-city provider so that joining the shelf or a read-status
 * change reloads page one, and it removes them in onDestroy. showMakeReadPlanDialog asks the view
 * model whether a plan exists and then opens either the plan dialog or the add-shelf dialog.
 * Several paths cast parentFragment to ReadingFragment, so the fragment must sit inside one.
 */
package com.xh.module_bookshelf.read.base

import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.xh.common_service.RouterPathConst
import com.xh.common_service.bookcity.IBookCityProvider
import com.xh.common_service.bookcity.IJoinShelfListener
import com.xh.common_service.bookcity.IReadStatusChangeListener
import com.xh.common_service.bookcity.IViewReadingListener
import com.xh.module_bookshelf.R
import com.xh.module_bookshelf.ReadingFragment
import com.xh.module_bookshelf.read.BookReadSubAdapter
import com.xh.module_bookshelf.read.weiget.AddShelfDialog
import com.xh.module_bookshelf.read.weiget.MakeReadPlanDialog
import com.xh.response.libcommon.base.LibBaseFragment
import com.xh.response.libcommon.extension.finish
import com.xh.view.ToastUtil
import com.xh.view.base.dialog.gravity.GravityEnum

open class BaseReadSubFragment<T> : LibBaseFragment<BaseReadSubViewModel>() {
    private val TAG = "BaseReadSubFragment"

    protected var bookSelfAdapter: BookReadSubAdapter? = null

    private var recyclerView: RecyclerView? = null

    private var swipeRefreshLayout: SmartRefreshLayout? = null


    override fun layoutId(): Int {
        return R.layout.app_layout_book_self_fragment
    }

    override fun getBundleData() {

    }

    /**
     * Subclasses override this to select their tab; it is called for the adapter and for every
     * query, so it should return the same value each time.
     */
    open fun initReadFragmentTag(): String = ReadingFragment.TO_READ

    override fun initView() {
        swipeRefreshLayout = mRootView.findViewById(R.id.swipe_refresh_layout)
        recyclerView = mRootView.findViewById(R.id.recycler_view_book_self)
        recyclerView?.layoutManager = GridLayoutManager(requireContext(), 2)
        // The adapter starts with no data; rows arrive only through the bookShelfDTOBeanList
        // observer.
        bookSelfAdapter = BookReadSubAdapter(null, initReadFragmentTag())
        recyclerView?.adapter = bookSelfAdapter

        //设置空状态布局
        bookSelfAdapter!!.setEmptyView(R.layout.bookshelf_layout_empty_list)
        // Listeners and observers are set up before the first query is issued.
        initListener()
        initViewModel()
        //查询第一页数据
        mViewModel.queryFirstPageData(initReadFragmentTag())
    }

    open fun initListener() {
        //下拉刷新监听
        swipeRefreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mViewModel.queryNextPageData(initReadFragmentTag())
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mViewModel.queryFirstPageData(initReadFragmentTag())
            }
        })

        //滑动时暂停图片加载
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Image requests are paused while the list scrolls or settles and resumed once it is
            // idle; when the fragment has no context, both calls are skipped.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    context?.let { Glide.with(it).resumeRequests() }
                } else {
                    context?.let { Glide.with(it).pauseRequests() }
                }
            }
        })

        // The provider is found through ARouter by path; if navigation returns nothing of type
        // IBookCityProvider, the cast yields null and neither listener is registered.
        val provider = (ARouter.getInstance().build(RouterPathConst.PATH_BOOK_CITY_SERVICE).navigation() as? IBookCityProvider)

        //监听加入书架
        provider?.addJoinShelfListener(object : IJoinShelfListener {
            // A book joining the shelf reloads this tab from page one.
            override fun onJoinSuccess() {
                Log.d(TAG, "onJoinSuccess: ")
                mViewModel.queryFirstPageData(initReadFragmentTag())
            }
        }.also { joinShelfListener = it })

        //监听是否阅读
        provider?.addReadStatusChangeListener(object : IReadStatusChangeListener {
            override fun onReadStatusChange() {
                Log.d(TAG, "onReadStatusChange: ")
                mViewModel.queryFirstPageData(initReadFragmentTag())
            }
        }.also { readStatusChangeListeners += it })

    }

    /** The listeners this fragment added to the book-city provider, taken off again in onDestroy. */
    private var joinShelfListener: IJoinShelfListener? = null
    /**
     * A list rather than a single field, so subclasses can add their own listeners; every entry is
     * removed in onDestroy.
     */
    protected val readStatusChangeListeners = arrayListOf<IReadStatusChangeListener>()

    /**
     * The provider is looked up again here, and removal passes the same listener instances that
     * were stored at registration.
     */
    override fun onDestroy() {
        super.onDestroy()
        val provider = ARouter.getInstance().build(RouterPathConst.PATH_BOOK_CITY_SERVICE).navigation() as? IBookCityProvider
        joinShelfListener?.let { provider?.removeJoinShelfListener(it) }
        readStatusChangeListeners.forEach { provider?.removeReadStatusChangeListener(it) }
    }

    private fun initViewModel() {

        mViewModel.apply {
            //是否刷新
            isRefreshing.observe(this@BaseReadSubFragment) { isRefreshing ->
                if (isRefreshing) {
                    swipeRefreshLayout?.autoRefresh()
                } else {
                    // finish is called on the nullable layout directly, unlike autoRefresh above.
                    swipeRefreshLayout.finish()
                }
            }
            bookShelfDTOBeanList.observe(this@BaseReadSubFragment) { bookShelfDTOBeanList ->
                Log.d(TAG, "initViewModel: 设置列表数据了..." + bookShelfDTOBeanList)

                // An empty result is handed to the adapter as null, which clears the rows so the
                // empty view set in initView can show.
                bookSelfAdapter?.setList(if (bookShelfDTOBeanList.isEmpty()) null else bookShelfDTOBeanList)
            }
            // The count goes to the parent together with this tab's tag, so the parent knows which
            // tab it belongs to.
            totalSize.observe(this@BaseReadSubFragment) {
                (parentFragment as ReadingFragment).updateReadSubListSize(initReadFragmentTag(), it)
            }
            readStateChange.observe(this@BaseReadSubFragment) {
                (parentFragment as ReadingFragment).refresh()
            }
        }
    }


    protected fun showMakeReadPlanDialog(bookId: Int, bookUrl: String) {
        // The first lambda runs when the book has no plan yet, and the second when one exists; the
        // second one's argument is passed straight to AddShelfDialog.
        mViewModel.checkWhetherMakePlan(bookId.toString(),
            //不存在，制订计划弹窗
            {
                realShowMakeReadPlanDialog(bookId.toString(), bookUrl)
            },
            //存在，弹出提示弹窗
            {
                val supportFragmentManager = requireActivity().supportFragmentManager
                AddShelfDialog.showDialog(supportFragmentManager,
                    it,
                    object : IViewReadingListener {
                        // Viewing the book in progress only switches the parent to its first tab;
                        // the bookId and bookUrl given here are not used.
                        override fun onViewReading(bookId: String, bookUrl: String) {
                            (parentFragment as ReadingFragment).select(0)
                        }
                    })
            })
    }

    private fun realShowMakeReadPlanDialog(bookId: String, bookUrl: String) {
        val makeReadPlanDialog = MakeReadPlanDialog()

        val data = Bundle()
        // The dialog gets the book as strings under the keys bookId and bookUrl in its arguments
        // bundle.
        data.putString("bookId", bookId)
        data.putString("bookUrl", bookUrl)

        makeReadPlanDialog.arguments = data
        makeReadPlanDialog.setMakeReadPlanListener(object : MakeReadPlanDialog.IMakeReadPlanListener {
            override fun onConfirmMakePlanClick(bookId: String?, days: String) {
                // After a plan is made, the dialog's plan section is hidden, this tab reloads, the
                // parent's shelf-size counter is bumped and the parent moves to its first tab.
                mViewModel.makePlan(bookId, days) {
                    makeReadPlanDialog.setMakePlanVisibility(false)
                    //刷新数据
                    mViewModel.queryFirstPageData(initReadFragmentTag())
                    val fragment = parentFragment as ReadingFragment
                    // The counter starts at 0 on its first change and then goes up by one each
                    // time (null→0, 0→1, 1→2), so every plan gives observers a new value.
                    if (fragment.mViewModel.bookShelfSizeChange.value == null) {
                        fragment.mViewModel.bookShelfSizeChange.value = 0
                    } else {
                        fragment.mViewModel.bookShelfSizeChange.value =
                            fragment.mViewModel.bookShelfSizeChange.value!! + 1
                    }
                    fragment.select(0)
                }
            }

            override fun onStartReadClick(bookId: String?, bookUrl: String?) {
                Log.d(TAG, "onStartReadClick: 开始读")
                // Any exception thrown by startRead is reported as the reader app not being
                // installed.
                try {

                    mViewModel.startRead(bookId, bookUrl)
                } catch (e: Exception) {
                    ToastUtil.showShort(context!!, "未安装阅读器")
                    e.printStackTrace()
                }
            }
        })
        // The dialog is centred and shown on the activity's fragment manager rather than on this
        // fragment's child manager.
        makeReadPlanDialog.applyGravityStyle(GravityEnum.Center).show(requireActivity().supportFragmentManager)
    }

}
