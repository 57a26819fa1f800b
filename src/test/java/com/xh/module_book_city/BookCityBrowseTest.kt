/*
 * Robolectric tests of book-city browsing against the server run by Host. They cover the recommend
 * page and its error retry, the first-launch stage choice, the stage popup, the category pages,
 * opening a book row online and offline, search, and the store's filters. The top-level helpers
 * are internal so BookCityDetailTest in the same package can reuse them, for example deadServer.
 * storeStage seeds the stored stage, so a test can start from a chosen stage instead of the
 * first-launch dialog.
 */
package com.xh.module_book_city

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kennyc.view.MultiStateView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.xh.common_service.helper.MMKVHelper
import com.xh.coreread.main.HomeActivity
import com.xh.module_book_city.detail.BookDetailActivity
import com.xh.module_book_city.dto.BookDto
import com.xh.module_book_city.recommend.BookFragment
import com.xh.module_book_city.recommend.RecommendFragment
import com.xh.module_book_city.recommend.dialog.StageChooseDialog
import com.xh.module_book_city.recommend.response.TagDto
import com.xh.module_book_city.search.SearchActivity
import com.xh.module_book_city.store.StoreActivity
import launcher.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Writes the same two MMKV keys that firstLaunchStageChoiceIsStoredAndBuildsOnePagePerCategory
 * checks after a stage is chosen in the dialog.
 */
internal fun storeStage(id: Int, name: String) {
    MMKVHelper.put("stage_init_constants", true)
    MMKVHelper.put("stage_value", TagDto(id, name))
}

/**
 * Book names in adapter order. It fails if the adapter is not a BaseQuickAdapter of BookDto.
 */
internal fun names(list: RecyclerView) = (list.adapter as BaseQuickAdapter<*, *>).data.map { (it as BookDto).bookName }

/**
 * !! throws when the row is not laid out, so callers wait for the data first.
 */
internal fun clickRow(list: RecyclerView, position: Int) =
    list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()

/** No pull or load-more under way, so the next one can start. */
internal fun pullDone(root: View) = root.findViewById<SmartRefreshLayout>(R.id.refresh_layout).state == RefreshState.None

/**
 * Points the SA104020 server setting at port 1 on localhost, so requests fail. Tests call
 * Host.startServer afterwards to get answers again.
 */
internal fun deadServer() = System.setProperty("xh.server.SA104020", "http://127.0.0.1:1")

@RunWith(RobolectricTestRunner::class)
class BookCityBrowseTest {
    // Set only by openHome. Tests that use shadowOf(home) must call openHome first.
    private lateinit var home: HomeActivity

    @Before
    fun setUp() {
        Host.ready()
    }

    @After
    fun tearDown() = Host.end()

    private fun openHome(): RecommendFragment {
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Waits until the fragment is attached. single() then fails if there is more than one.
        assertTrue(Host.idleUntil { home.supportFragmentManager.fragments.any { it is RecommendFragment } })
        return home.supportFragmentManager.fragments.filterIsInstance<RecommendFragment>().single()
    }

    // Page i belongs to tag row i, as the tag-click test below shows.
    private fun page(rec: RecommendFragment, i: Int) = rec.getFragments()[i] as BookFragment
    private fun books(rec: RecommendFragment, i: Int) = names(page(rec, i).requireView().findViewById(R.id.recycle_book))
    private fun state(root: View) = root.findViewById<MultiStateView>(R.id.multiStateView).viewState
    private fun tags(rec: RecommendFragment) = rec.requireView().findViewById<RecyclerView>(R.id.recycle_tag)
    // Null when the dialog is absent or hidden, and also when more than one is attached.
    private fun stageDialog(rec: RecommendFragment) =
        rec.childFragmentManager.fragments.filterIsInstance<StageChooseDialog>().singleOrNull()?.takeIf { it.isVisible }

    // The stage rows are the TextView children of the first child of ll_container. The
    // first-launch dialog and the stage popup both use this layout.
    private fun stageRows(dialogRoot: View) =
        (dialogRoot.findViewById<ViewGroup>(R.id.ll_container).getChildAt(0) as ViewGroup)
            .let { g -> (0 until g.childCount).map { g.getChildAt(it) as TextView } }

    @Test
    fun cityLoadsCategoriesAndStagesAndItsErrorViewRetries() {
        // The server is dead before home opens, so the first load shows ERROR and a toast naming
        // the unreachable address.
        deadServer()
        val rec = openHome()
        assertTrue(Host.idleUntil { state(rec.requireView()) == MultiStateView.ViewState.ERROR &&
                ShadowToast.getTextOfLatestToast()?.contains("127.0.0.1:1") == true })

        // Once the server is back, tapping the view tagged "error" reloads. With no stored stage,
        // this also brings up the first-launch stage dialog.
        Host.startServer()
        rec.requireView().findViewWithTag<View>("error").performClick()
        assertTrue(Host.idleUntil { stageDialog(rec) != null })
        assertEquals(MultiStateView.ViewState.CONTENT, state(rec.requireView()))
        // A fixed first tag, then four categories.
        assertEquals(listOf("推荐", "童话故事", "科普百科", "历史人文", "成长励志"),
            Host.visibleTexts(tags(rec)))
        assertEquals(listOf("一二年级", "三四年级", "五六年级"), stageRows(stageDialog(rec)!!.requireView()).map { it.text.toString() })
    }

    @Test
    fun firstLaunchStageChoiceIsStoredAndBuildsOnePagePerCategory() {
        val rec = openHome()
        assertTrue(Host.idleUntil { stageDialog(rec) != null })
        // Row 1 is the second stage, which is stored below as TagDto(2, ...).
        stageRows(stageDialog(rec)!!.requireView())[1].performClick()
        assertTrue(Host.idleUntil { stageDialog(rec) == null && rec.getFragments().isNotEmpty() })
        Host.idleUntil(1000) { false }   // time for a second report of the stage, if any

        // One page per tag, including the first, so 5 pages.
        assertEquals(5, rec.getFragments().size)
        assertEquals("三四年级", rec.requireView().findViewById<TextView>(R.id.tv_stage).text.toString())
        assertTrue(MMKVHelper.getBoolean("stage_init_constants", false))
        assertEquals(TagDto(2, "三四年级"), MMKVHelper.getObj<TagDto>("stage_value"))
        assertTrue(Host.idleUntil { books(rec, 0).isNotEmpty() })
        assertEquals(listOf("会唱歌的大树", "魔法纽扣", "恐龙去哪儿了", "长城的故事", "勇敢的小船长"), books(rec, 0))
    }

    @Test
    fun stagePopupChangesStageLabelAndCurrentPage() {
        storeStage(2, "三四年级")
        val rec = openHome()
        // Also waits for pullDone, so no refresh is still running when the stage change starts the
        // next load.
        assertTrue(Host.idleUntil { books(rec, 0).size == 5 && pullDone(page(rec, 0).requireView()) })

        rec.requireView().findViewById<View>(R.id.ll_stage).performClick()
        val popup = shadowOf(Host.app()).latestPopupWindow
        assertTrue(popup.isShowing)
        // Picks stage 1 from the popup. The popup closes, the label and the stored stage change,
        // and page 0 reloads with that stage's books.
        stageRows(popup.contentView).first { it.text == "一二年级" }.performClick()

        assertFalse(popup.isShowing)
        assertEquals("一二年级", rec.requireView().findViewById<TextView>(R.id.tv_stage).text.toString())
        assertEquals(TagDto(1, "一二年级"), MMKVHelper.getObj<TagDto>("stage_value"))
        assertTrue(Host.idleUntil { books(rec, 0) == listOf("小兔子找月亮", "会唱歌的大树", "小水滴旅行记", "我会自己系鞋带", "云朵图画书") })
    }

    @Test
    fun categoryPagesFollowTagsAndSwipesWithStageTipAndErrorRetry() {
        storeStage(1, "一二年级")
        val rec = openHome()
        val pager = rec.requireView().findViewById<ViewPager2>(R.id.view_pager)
        // This label is shown on page 0 and is hidden once another tag is chosen.
        val matchMe = rec.requireView().findViewById<View>(R.id.tv_match_me)
        assertTrue(Host.idleUntil { books(rec, 0).size == 5 })
        assertTrue(matchMe.isShown)

        // Clicking tag row 1 moves the pager to page 1, which loads three books. The null-result
        // tip stays hidden there.
        clickRow(tags(rec), 1)
        assertTrue(Host.idleUntil { books(rec, 1).isNotEmpty() })
        assertEquals(1, pager.currentItem)
        assertFalse(matchMe.isShown)
        assertEquals(listOf("小兔子找月亮", "会唱歌的大树", "云朵图画书"), books(rec, 1))
        assertFalse(page(rec, 1).requireView().findViewById<View>(R.id.tv_recommend_null_tip).isShown)

        // The tag list follows: only row 3 is disabled, which is how the current tag is marked.
        pager.currentItem = 3   // as a swipe does: the tag highlight follows
        assertTrue(Host.idleUntil { books(rec, 3).isNotEmpty() })
        assertEquals(listOf(true, true, true, false, true),
            (0 until 5).map { tags(rec).findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.item_tv_tag).isEnabled })
        assertEquals(listOf("长城的故事", "丝路驼铃"), books(rec, 3))
        // Page 3 has two books, and its tip is shown.
        assertTrue(page(rec, 3).requireView().findViewById<View>(R.id.tv_recommend_null_tip).isShown)

        // The server dies before page 4 is first shown, so that page's own load fails. The retry
        // after restarting gives its one book.
        deadServer()
        pager.currentItem = 4
        assertTrue(Host.idleUntil { state(page(rec, 4).requireView()) == MultiStateView.ViewState.ERROR && pullDone(page(rec, 4).requireView()) })
        Host.startServer()
        page(rec, 4).requireView().findViewWithTag<View>("error").performClick()
        assertTrue(Host.idleUntil { books(rec, 4) == listOf("我会自己系鞋带") })
        assertEquals(MultiStateView.ViewState.CONTENT, state(page(rec, 4).requireView()))
    }

    @Test
    fun bookRowOpensDetailAndOfflineOnlyToasts() {
        storeStage(1, "一二年级")
        val rec = openHome()
        assertTrue(Host.idleUntil { books(rec, 0).size == 5 })
        val list = page(rec, 0).requireView().findViewById<RecyclerView>(R.id.recycle_book)

        // Row 0 starts BookDetailActivity, with the book id passed as a string extra.
        clickRow(list, 0)
        val detail = shadowOf(home).nextStartedActivity
        assertEquals(BookDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("101", detail.getStringExtra("bookId"))

        val cm = Host.app().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network info, clicking row 1 starts nothing and only shows the "no
        // network" toast.
        shadowOf(cm).setActiveNetworkInfo(null)
        clickRow(list, 1)
        assertNull(shadowOf(home).nextStartedActivity)
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun searchByKeywordShowsResultsOrEmptyView() {
        storeStage(1, "一二年级")
        val rec = openHome()
        rec.requireView().findViewById<View>(R.id.ll_search).performClick()
        val search = Host.next(home) as SearchActivity
        val input = search.findViewById<EditText>(R.id.et_search)
        val list = search.findViewById<RecyclerView>(R.id.recycle_book)

        // A keyword of blanks is rejected with a toast.
        input.setText("  ")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast())

        input.setText("林小雨")
        // This keyword matches two books.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(Host.idleUntil { names(list).isNotEmpty() && pullDone(search.window.decorView) })
        assertEquals(listOf("小兔子找月亮", "云朵图画书"), names(list))

        // A keyword with no matches shows the EMPTY view.
        input.setText("没有这本书")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(Host.idleUntil { state(search.window.decorView) == MultiStateView.ViewState.EMPTY && pullDone(search.window.decorView) })

        // A failed request shows the ERROR view.
        deadServer()
        input.setText("林小雨")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(Host.idleUntil { state(search.window.decorView) == MultiStateView.ViewState.ERROR && pullDone(search.window.decorView) })
    }

    @Test
    fun storeFiltersByCategoryAndStageInMemory() {
        storeStage(2, "三四年级")
        val rec = openHome()
        rec.requireView().findViewById<View>(R.id.tv_store).performClick()
        val store = Host.next(home) as StoreActivity
        val list = store.findViewById<RecyclerView>(R.id.recycle_book)
        val tagList = store.findViewById<RecyclerView>(R.id.recycle_tag)
        // The store lists five books for stage 2. Its first tag is "全部" rather than the recommend
        // page's first tag.
        assertTrue(Host.idleUntil { names(list).size == 5 && pullDone(store.window.decorView) })
        assertEquals(listOf("全部", "童话故事", "科普百科", "历史人文", "成长励志"), Host.visibleTexts(tagList))
        assertEquals("三四年级", store.findViewById<TextView>(R.id.tv_stage).text.toString())

        clickRow(tagList, 1)
        // Category row 1 narrows the list to two books.
        assertTrue(Host.idleUntil { names(list) == listOf("会唱歌的大树", "魔法纽扣") && pullDone(store.window.decorView) })

        store.findViewById<View>(R.id.ll_stage).performClick()
        // Changing the stage in the store's popup relists books for stage 1. The stored stage
        // stays TagDto(2, ...), so the store's choice is not saved.
        stageRows(shadowOf(Host.app()).latestPopupWindow.contentView).first { it.text == "一二年级" }.performClick()
        assertTrue(Host.idleUntil { names(list) == listOf("小兔子找月亮", "会唱歌的大树", "云朵图画书") && pullDone(store.window.decorView) })
        assertEquals("一二年级", store.findViewById<TextView>(R.id.tv_stage).text.toString())
        assertEquals(TagDto(2, "三四年级"), MMKVHelper.getObj<TagDto>("stage_value"))

        clickRow(tagList, 3)
        // Category row 3 has no stage-1 books here, so the EMPTY view shows.
        assertTrue(Host.idleUntil { state(store.window.decorView) == MultiStateView.ViewState.EMPTY })
    }
}
