/*
 * Shows a book store screen: a row of category tags taken from the launching Intent, an age stage
 * picker, and a book list with pull-to-refresh and load-more. Every reload, whether from first
 * open, a tag click, a stage change or a tap on the empty or error view, goes through
 * refreshLayout.autoRefresh. Its refresh listener clears the list and calls
 * StoreViewModel.getBookList with isRefresh true and the adapter's selectId. The view model
 * replies through LiveData: bookList pages are appended, refresh stops the loading indicator, and
 * listError together with an empty adapter picks the MultiStateView state.
 */
package com.xh.module_book_city.store

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kennyc.view.MultiStateView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.xh.module_book_city.LinearManager
import com.xh.module_book_city.R
import com.xh.module_book_city.init
import com.xh.module_book_city.recommend.dialog.IStageChangeListener
import com.xh.module_book_city.recommend.dialog.StagePopWindow
import com.xh.module_book_city.recommend.response.TagDto
import com.xh.module_book_city.recommend.viewmodel.StoreViewModel
import com.xh.module_book_city.search.SearchActivity
import com.xh.module_book_city.store.adapter.BookStoreAdapter
import com.xh.module_book_city.store.adapter.TagStoreAdapter
import com.xh.response.libcommon.base.LibBaseActivity
import com.xh.response.libcommon.extension.finish
import com.xh.response.libcommon.extension.isListEmpty
import com.xh.response.libcommon.extension.shakeClickNoMsg

class StoreActivity : LibBaseActivity<StoreViewModel>() {
    private val recycleTag by lazy { findViewById<RecyclerView>(R.id.recycle_tag) }
    private val recycleBook by lazy { findViewById<RecyclerView>(R.id.recycle_book) }
    private val refreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.refresh_layout) }
    private val llStage by lazy { findViewById<View>(R.id.ll_stage) }
    private val tvStage by lazy { findViewById<TextView>(R.id.tv_stage) }
    private val ivBack by lazy { findViewById<ImageView>(R.id.iv_back) }
    private val ivSearch by lazy { findViewById<ImageView>(R.id.iv_search) }
    private val ivStageArrow by lazy { findViewById<View>(R.id.iv_stage_arrow) }
    private val multiStateView by lazy { findViewById<MultiStateView>(R.id.multiStateView) }
    private val tagCategoryAdapter = TagStoreAdapter()   //标签类目
    private val bookAdapter = BookStoreAdapter()    //书籍列表数据
    /**
     * Kept from the Intent only to fill the stage popup; stays null when the extra is absent.
     */
    private var ageTags: ArrayList<TagDto>? = null

    override fun getLayoutResId() = R.layout.book_city_activity_store

    /**
     * True means the next request replaces the list. Load more sets it false, and every refresh
     * sets it back.
     */
    var isRefresh = true

    override fun initView() {
        // getParcelableArrayListExtra returns null when the key is missing, so both keys must
        // match what the launching screen puts in the Intent.
        ageTags = intent.getParcelableArrayListExtra("ageTags")
        val categoryTags = intent.getParcelableArrayListExtra<TagDto>("categoryTags")
        recycleTag.init(LinearManager(), tagCategoryAdapter)

        categoryTags?.first()?.context = "全部"
        tagCategoryAdapter.setNewInstance(categoryTags);    //一级类目

        recycleBook.init(LinearManager(), bookAdapter)  //书籍数据

        initListener()
        initObserver()
        refreshLayout.autoRefresh()
    }

    private fun initObserver() {
        mViewModel.apply {
            selectAgeDto.observe(this@StoreActivity) {
                tvStage.text = it?.context
            }
            // Any emission, whatever its value, calls the finish extension on the layout, for both
            // refresh and load-more requests.
            refresh.observe(this@StoreActivity) {
                refreshLayout.finish()
            }
            // Appending is enough because the refresh listener empties the adapter first. EMPTY is
            // set only when the adapter is still empty after the page is added; this observer
            // never switches back to CONTENT, which the refresh listener does.
            bookList.observe(this@StoreActivity) {
                bookAdapter.addData(it)
                if (bookAdapter.data.isListEmpty()) {
                    multiStateView.viewState = MultiStateView.ViewState.EMPTY
                }
            }
            // A failed load-more leaves the rows already shown in place; ERROR appears only when
            // nothing has loaded at all.
            listError.observe(this@StoreActivity) { isError ->
                if (isError) {
                    if (bookAdapter.data.isListEmpty()) {
                        multiStateView.viewState = MultiStateView.ViewState.ERROR
                    }
                }
            }
        }
    }

    private fun initListener() {
        // The selection is stored before autoRefresh, so the refresh listener that runs next reads
        // tagCategoryAdapter.selectId for the new tag.
        tagCategoryAdapter.setOnItemClickListener { _, _, position ->
            tagCategoryAdapter.selectionPosition = position
            tagCategoryAdapter.notifyDataSetChanged()
            isRefresh = true
            refreshLayout.autoRefresh()
        }
        //选择年龄阶段
        llStage.shakeClickNoMsg {
            // The arrow stays selected while the popup is open, and the trailing lambda clears it
            // when the popup reports back.
            ivStageArrow.isSelected = true
            // The current selectAgeDto value is passed so the popup can mark it. A new stage is
            // saved in the view model, which updates tvStage through the selectAgeDto observer,
            // and then the list reloads.
            StagePopWindow.showStoreDialog(ageTags, mViewModel.selectAgeDto.value, this, llStage, object : IStageChangeListener {
                override fun onStageChange(tagDto: TagDto) {
                    mViewModel.setStageSelected(tagDto)
                    isRefresh = true
                    refreshLayout.autoRefresh()
                }
            }) {
                //选择年龄pw回调
                ivStageArrow.isSelected = false
            }
        }

        //刷新 加载更多
        refreshLayout.setOnRefreshListener {
            // Sets CONTENT and empties the adapter before asking for data, so stale rows and a
            // previous EMPTY or ERROR view are gone before the new first page arrives.
            multiStateView.viewState = MultiStateView.ViewState.CONTENT
            bookAdapter.setNewInstance(null)
            isRefresh = true
            mViewModel.getBookList(isRefresh, tagCategoryAdapter.selectId)  // 获取数据
        }
        refreshLayout.setOnLoadMoreListener {
            // With false, getBookList is asked for more books, and the bookList observer adds them
            // after the rows already shown.
            isRefresh = false
            mViewModel.getBookList(isRefresh, tagCategoryAdapter.selectId)  // 获取数据
        }
        ivBack.shakeClickNoMsg {
            finish()
        }
        ivSearch.shakeClickNoMsg {
            startActivity(Intent(this, SearchActivity::class.java))
        }
        // Both retry views go through autoRefresh, so a retry follows the same path as
        // pull-to-refresh, including the reset to CONTENT.
        multiStateView.getView(MultiStateView.ViewState.EMPTY).shakeClickNoMsg {
            refreshLayout.autoRefresh()
        }
        multiStateView.getView(MultiStateView.ViewState.ERROR).shakeClickNoMsg {
            refreshLayout.autoRefresh()
        }
    }
}
