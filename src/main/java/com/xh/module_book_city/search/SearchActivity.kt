/*
 * Runs a keyword book search screen. The keyboard search action or a pull-down starts the refresh
 * layout, whose listener resets the state view to content and asks SearchViewModel for books
 * matching the trimmed text. Results return through the view model's LiveData: the list fills
 * BookSearchAdapter or switches to the empty page, the refresh signal stops the spinner, and an
 * error flag shows the error page. Taps on the empty and error pages restart the same refresh
 * path.
 */
package com.xh.module_book_city.search

import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.kennyc.view.MultiStateView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.xh.module_book_city.LinearManager
import com.xh.module_book_city.R
import com.xh.module_book_city.init
import com.xh.module_book_city.recommend.viewmodel.SearchViewModel
import com.xh.module_book_city.search.adapter.BookSearchAdapter
import com.xh.response.libcommon.base.LibBaseActivity
import com.xh.response.libcommon.extension.finish
import com.xh.response.libcommon.extension.shakeClickNoMsg
import com.xh.response.libcommon.extension.toast
import com.xh.response.libcommon.utils.SoftInputUtil

class SearchActivity : LibBaseActivity<SearchViewModel>() {
    private val recycleBook: RecyclerView by lazy { findViewById(R.id.recycle_book) }
    private val refreshLayout: SmartRefreshLayout by lazy { findViewById(R.id.refresh_layout) }
    private val ivBack: ImageView by lazy { findViewById(R.id.iv_back) }
    private val etSearch: EditText by lazy { findViewById(R.id.et_search) }
    private val llTitle: LinearLayout by lazy { findViewById(R.id.ll_title) }
    private val multiStateView: MultiStateView by lazy { findViewById(R.id.multiStateView) }

    private val bookAdapter = BookSearchAdapter()

    override fun getLayoutResId() = R.layout.book_city_activity_search_layout

    override fun initView() {
        recycleBook.init(LinearManager(), bookAdapter)
        initObserver()
        initListener()
    }

    private fun initObserver() {
        // A null or empty result switches to the empty page but is still handed to the adapter,
        // which clears the old rows. A non-empty result does not set CONTENT here; that relies on
        // the refresh listener having set it before the request.
        mViewModel.bookList.observe(this) {
        if (it.isNullOrEmpty()) multiStateView.viewState = MultiStateView.ViewState.EMPTY
        bookAdapter.setNewInstance(it?.toMutableList()) }
        mViewModel.refresh.observe(this) {
            refreshLayout.finish()
        }
        // A failed search shows the error page with its retry, not the previous results.
        mViewModel.listError.observe(this) {
            if (it) multiStateView.viewState = MultiStateView.ViewState.ERROR
        }
    }

    private fun initListener() {
        refreshLayout.setEnableLoadMore(false)
        recycleBook.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Image loads pause while the list is dragged or flinging and resume once it
                // settles.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //恢复Glide加载图片
                    Glide.with(this@SearchActivity).resumeRequests()
                } else {
                    //禁止Glide加载图片
                    Glide.with(this@SearchActivity).pauseRequests()
                }
            }
        })

        ivBack.shakeClickNoMsg { finish() }
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                // Whitespace-only input trims to empty. It shows the prompt and returns false, so
                // the action is not consumed.
                if (TextUtils.isEmpty(etSearch.text.toString().trim())){
                    "请输入关键字".toast()
                    return@setOnEditorActionListener false
                }
                refreshLayout.autoRefresh()
                // Moves focus to the title bar so the text field loses it. The bar must be made
                // focusable first, or requestFocus has no effect.
                llTitle.isFocusable = true
                llTitle.isFocusableInTouchMode = true
                llTitle.requestFocus()
                SoftInputUtil.hideSoftInput(this)
                return@setOnEditorActionListener true
            }

            false
        }
        refreshLayout.setOnRefreshListener {
            multiStateView.viewState = MultiStateView.ViewState.CONTENT
            // The query is read when the refresh fires, so pull-downs and retries search whatever
            // the field holds at that moment.
            mViewModel.getBookList(etSearch.text.trim().toString())
        }
        // getView can return null when that state has no view, hence the safe call. Retrying
        // through autoRefresh sends both pages through the refresh listener.
        multiStateView.getView(MultiStateView.ViewState.EMPTY)?.shakeClickNoMsg {
            refreshLayout.autoRefresh()
        }
        multiStateView.getView(MultiStateView.ViewState.ERROR)?.shakeClickNoMsg {
            refreshLayout.autoRefresh()
        }
    }
}
