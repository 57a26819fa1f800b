/*
 * Shows a horizontal strip of category tags above a ViewPager2 with one BookFragment per tag, plus
 * controls to pick a stage, open the store and open search. initView wires the list, listeners and
 * LiveData observers, then asks the view model for tag data. The observers do the rest:
 * categoryTags fills the strip, init builds the pages, tagError switches to the error view and
 * refresh reloads the visible page. Tag clicks and page swipes keep each other in step through a
 * shared tabPosition. Guide arrows on both sides show whether the strip can scroll further.
 */
package com.xh.module_book_city.recommend

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.kennyc.view.MultiStateView
import com.xh.module_book_city.LinearManager
import com.xh.module_book_city.R
import com.xh.module_book_city.init
import com.xh.module_book_city.recommend.adapter.TagRecommendAdapter
import com.xh.module_book_city.recommend.dialog.IStageChangeListener
import com.xh.module_book_city.recommend.dialog.StageChooseDialog
import com.xh.module_book_city.recommend.dialog.StagePopWindow
import com.xh.module_book_city.recommend.response.TagDto
import com.xh.module_book_city.recommend.viewmodel.RecommendViewModel
import com.xh.module_book_city.search.SearchActivity
import com.xh.module_book_city.store.StoreActivity
import com.xh.response.libcommon.base.LibBaseFragment
import com.xh.response.libcommon.base.LibTabAdapter
import com.xh.response.libcommon.extension.shakeClickNoMsg

class RecommendFragment : LibBaseFragment<RecommendViewModel>() {

    /**
     * These views are looked up lazily in mRootView, so none of them may be touched before the
     * root view exists.
     */
    private val tvStage:TextView by lazy { mRootView.findViewById(R.id.tv_stage) }
    private val llSearch:View by lazy { mRootView.findViewById(R.id.ll_search) }
    private val recycleTag:RecyclerView by lazy { mRootView.findViewById(R.id.recycle_tag) }
    private val llStage:View by lazy { mRootView.findViewById(R.id.ll_stage) }
    private val tvStore:View by lazy { mRootView.findViewById(R.id.tv_store) }
    private val ivRightTagGuide:View by lazy { mRootView.findViewById(R.id.iv_right_guide) }
    private val ivLeftTagGuide:View by lazy { mRootView.findViewById(R.id.iv_left_guide) }
    private val tvMatchMe:View by lazy { mRootView.findViewById(R.id.tv_match_me) }
    private val ivStageArrow:View by lazy { mRootView.findViewById(R.id.iv_stage_arrow) }
    private val viewPager:ViewPager2 by lazy { mRootView.findViewById(R.id.view_pager) }
    private val multiStateView:MultiStateView by lazy { mRootView.findViewById(R.id.multiStateView) }

    /**
     * Filled once the init signal arrives, in the same order as the tags, so a tag position is
     * also a page index.
     */
    private val fragments = ArrayList<Fragment>()

    fun getFragments(): List<Fragment>{
        return fragments
    }

    override fun layoutId(): Int {
        return R.layout.book_city_fragment_recommend_list
    }

    override fun getBundleData() {

    }

    private val tagCategoryAdapter = TagRecommendAdapter()

    override fun initView() {
        //初始化 tag 列表
        recycleTag.init(LinearManager(RecyclerView.HORIZONTAL),tagCategoryAdapter)
        // Runs on every draw, so the guide arrows also update when the strip's content changes
        // without a scroll, such as after new tags are set.
        recycleTag.viewTreeObserver.addOnDrawListener {
            setTagGuide()
        }

        initListener()
        initObserver()
        // Requested after the observers are registered, so the loaded results reach them.
        mViewModel.getTagInfo()
    }

    @Suppress("INACCESSIBLE_TYPE")
    private fun initObserver() {
        // The full dialog passes true to setStageSelected, while the popup in initListener passes
        // false.
        mViewModel.showStage.observe(this){
            showStageDialog()
        }
        //显示分类列表
        mViewModel.categoryTags.observe(this){
            tagCategoryAdapter.setNewInstance(it)
        }
        // 监听阶段变化
        mViewModel.selectAgeDto.observe(this){
            tvStage.text = it?.context
        }
        // 监听列表是否初始化完成，初始化viewpager
        mViewModel.init.observe(this){
            // Each category tag gets a page, and a tag whose id is null is created with the flag
            // true.
            mViewModel.categoryTags.value?.forEach {
                fragments.add(BookFragment.newInstance(it.id, it.id==null))
            }
            viewPager.adapter = LibTabAdapter(fragments,childFragmentManager,lifecycle)
            // Setting the limit to the page count keeps every page alive once it has been created,
            // instead of recreating pages while swiping.
            viewPager.offscreenPageLimit = fragments.size
        }
        //接收通知刷新
        mViewModel.refresh.observe(this){ (fragments[viewPager.currentItem] as? BookFragment)?.refresh() }
        mViewModel.tagError.observe(this){
            // When the view is in the error state, clicking the error view retries loading (see
            // the listener at the end of initListener).
            multiStateView.viewState =
                if (it) MultiStateView.ViewState.ERROR else MultiStateView.ViewState.CONTENT
        }
    }

    private fun showStageDialog() {
        StageChooseDialog.showDialog(mViewModel.ageTags.value,childFragmentManager,object : IStageChangeListener{
            override fun onStageChange(tagDto: TagDto) {
                mViewModel.setStageSelected(tagDto,true)
            }
        })
    }

    /**
     * canScrollHorizontally(-1) checks for hidden content on the left and (1) checks the right.
     * For example, at the start of a wide strip only the right arrow shows.
     */
    private fun setTagGuide() {
        if(recycleTag.canScrollHorizontally(-1)){
            ivLeftTagGuide.visibility = View.VISIBLE
        } else {
            ivLeftTagGuide.visibility = View.GONE
        }
        if(recycleTag.canScrollHorizontally(1)){
            ivRightTagGuide.visibility = View.VISIBLE
        } else {
            ivRightTagGuide.visibility = View.GONE
        }
    }

    private fun initListener() {
        llStage.shakeClickNoMsg {
            context?.let {mContext->
                ivStageArrow.isSelected = true
                // The arrow stays selected while the popup is open, and the trailing lambda clears
                // it when the popup closes.
                StagePopWindow.showDialog(mViewModel.ageTags.value,mContext,llStage,object :IStageChangeListener{
                    override fun onStageChange(tagDto: TagDto) {
                        mViewModel.setStageSelected(tagDto,false)
                    }
                }) {
                    ivStageArrow.isSelected = false
                }
            }
        }

        //进入书店
        tvStore.shakeClickNoMsg {
            Intent(context, StoreActivity::class.java).apply {
                // The store receives the tag lists that are currently loaded.
                putParcelableArrayListExtra("ageTags", mViewModel.ageTags.value)
                putParcelableArrayListExtra("categoryTags", mViewModel.categoryTags.value)
                startActivity(this)
            }
        }

        recycleTag.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
               setTagGuide()
            }
        })
        // Shared by the tag click and page callbacks. A click stores the position before it
        // changes the page, so onPageSelected sees the same value and skips its update. A swipe
        // gives a different value, so the strip is then updated.
        var tabPosition = 0
        // 标签点击
        tagCategoryAdapter.setOnItemClickListener { _, _, position ->
            tvMatchMe.visibility = if (position==0) View.VISIBLE else View.GONE
            tagCategoryAdapter.selectionPosition = position
            tagCategoryAdapter.notifyDataSetChanged()
            tabPosition = position
            viewPager.currentItem = position
        }

        llSearch.shakeClickNoMsg {
            (Intent(context,SearchActivity::class.java)).apply {
                startActivity(this)
            }
        }

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (tabPosition != position) {
                    tabPosition = position
                    tvMatchMe.visibility = if (position==0) View.VISIBLE else View.GONE
                    tagCategoryAdapter.selectionPosition = position
                    // Scrolls the strip so the tag for a swiped-to page comes into view.
                    recycleTag.scrollToPosition(position)
                    tagCategoryAdapter.notifyDataSetChanged()
                }
            }
        })
        // The error view offers a retry that loads the tags again.
        multiStateView.getView(MultiStateView.ViewState.ERROR)?.setOnClickListener {
            mViewModel.getTagInfo()
        }
    }
}
