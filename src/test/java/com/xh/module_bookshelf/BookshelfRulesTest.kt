/*
 * Robolectric tests for the bookshelf screen, each run against an AppServer from Host.ready and
 * closed by Host.end. The tests drive the screen through the Shelf helper. Some feed reading rows
 * straight into the reading tab's view model. Others let the screen load from the server. They
 * then check the visible texts, dialogs, adapter data and refresh states. Together they cover the
 * plan countdown text, reading statistics, ten-per-page paging with a failed load-more, finish and
 * remove round trips, upload results, listener release on destroy, and the child fragments left
 * after a recreate.
 */
package com.xh.module_bookshelf

import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.xh.module_bookshelf.model.ReadingInfo
import com.xh.module_bookshelf.model.StatisticsInfo
import com.xh.module_book_city.deadServer
import com.xh.module_book_city.storeStage
import com.xh.module_book_city.service.BookCityService
import com.xh.module_bookshelf.read.BookReadSubAdapter
import launcher.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import server.AppServer

// The rules the bookshelf jobs rest on
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h1600dp")
class BookshelfRulesTest {
    /**
     * A new server is taken in setUp for each test, so books, plans and reads added by one test
     * never reach another.
     */
    lateinit var server: AppServer

    @Before
    fun setUp() {
        server = Host.ready()
    }

    @After
    fun tearDown() = Host.end()

    /**
     * The two plan timestamps passed here differ by exactly usedMs, so the time a plan has used is
     * set by usedMs alone, while id, name and goalDays fill the rest of the row.
     */
    private fun row(id: Int, name: String, goalDays: Int = 1, usedMs: Long = 0, costTime: Long = 0, planUnit: Int = 1) = ReadingInfo(
        ReadingInfo.BookShelfDTO("作者", "", id, name, 1, 1, "kada://book/$id", 1001),
        ReadingInfo.ReadPlanDTO(id, costTime, 1_000_000_000_000L, 1_000_000_000_000L - usedMs, planUnit, goalDays))

    /**
     * The predicate is never true, so this call only waits, giving the list observer time to
     * redraw the rows before the caller reads them.
     */
    private fun Shelf.show(vararg rows: ReadingInfo) {
        (sub(ReadingFragment.READING) as ReadingSubFragment).mViewModel.liveReadingList.value = rows.toMutableList()
        Host.idleUntil(300) { false }
    }

    /**
     * Only the titles in this list are kept when the reading rows' texts are compared, so other
     * labels on a row don't affect the order checks.
     */
    private val books = listOf("小兔子找月亮", "会唱歌的大树", "魔法纽扣", "小水滴旅行记")

    /**
     * Texts of the reading list alone, whereas shelf.texts() also covers the header counts such as
     * "在读的书 7".
     */
    private fun Shelf.readingTexts() = sub(ReadingFragment.READING).requireView().texts()

    @Test
    fun planTimeLeftIsShownInDaysAndHoursHoursAndMinutesMinutesOrAsUnfinished() {
        val shelf = Shelf()
        val h = 3_600_000L
        // Time left is goalDays minus usedMs. For example, 3 days less 21 h leaves 51 h, shown as
        // 2天3小时, and 1 day less (24 h − 200 min) leaves 200 min, shown as 3小时20分钟. A result of
        // zero (row 6) or below zero (row 7) shows as 计划未完成.
        shelf.show(
            row(1, "甲", goalDays = 3, usedMs = 21 * h),
            row(2, "乙", goalDays = 2, usedMs = 24 * h),
            row(3, "丙", usedMs = 24 * h - 200 * 60_000L),
            row(4, "丁", usedMs = 23 * h),
            row(5, "戊", usedMs = 24 * h - 45 * 60_000L),
            row(6, "己", usedMs = 24 * h),
            row(7, "庚", usedMs = 25 * h))
        assertEquals(listOf("计划剩余2天3小时", "计划剩余1天0小时", "计划剩余3小时20分钟", "计划剩余1小时0分钟",
            "计划剩余45分钟", "计划未完成", "计划未完成"), shelf.readingTexts().filter { it.startsWith("计划") })
        assertTrue(shelf.texts().contains("在读的书 7"))

        shelf.show(row(1, "甲", planUnit = 2))   // no countdown, also on a row that showed one
        assertEquals(emptyList<String>(), shelf.readingTexts().filter { it.startsWith("计划") })
    }

    @Test
    fun statisticsShowMinutesUnderAnHourHoursAndMinutesAboveAndZeroForAStateNotListed() {
        val shelf = Shelf()
        val stats = shelf.reading.mViewModel.statisticsEvent
        // Under 3600 s only minutes show. Leftover seconds are dropped: 36 359 s is 10 h plus 359
        // s, which is 5 min 59 s, so it shows 10时5分.
        for ((seconds, text) in listOf(0L to "0分", 3599L to "59分", 3600L to "1时0分", 36_359L to "10时5分")) {
            stats.value = StatisticsInfo(2, listOf(StatisticsInfo.ReadStateInfoDTOS(3, 4),
                StatisticsInfo.ReadStateInfoDTOS(0, 7)), 5, seconds)
            assertEquals(text, shelf.text(R.id.tvTotalTime))
        }
        assertEquals("5本", shelf.text(R.id.tvCompleteBook))
        assertEquals("2次", shelf.text(R.id.tvCompletePlan))
        // In each state entry the first number is the state and the second the count, so (3, 4)
        // gives 读完 4 and (0, 7) gives 待读 7. States absent from the list show 0.
        assertTrue(shelf.texts().containsAll(listOf("在读的书 0", "待读 7", "读完 4", "读过 0")))
    }

    @Test
    fun shelfListsLoadTenAPageAppendTheNextAndRefreshFromTheFirst() {
        server.add(*(101..112).toList().toIntArray())
        val shelf = Shelf()
        shelf.tab(1)
        val adapter = shelf.list(ReadingFragment.TO_READ).adapter as BookReadSubAdapter
        val names = { adapter.data.map { it.bookName } }
        // Twelve books are on the server but one page holds ten, while the tab header reports the
        // full count of 12.
        assertTrue(Host.idleUntil { adapter.data.size == 10 })
        assertTrue(shelf.texts().contains("待读 12"))
        assertEquals("云朵图画书", names().first())
        val layout = shelf.sub(ReadingFragment.TO_READ).requireView().findViewById<SmartRefreshLayout>(R.id.swipe_refresh_layout)

        assertTrue(Host.idleUntil { layout.state == RefreshState.None })
        deadServer()   // a failed load-more, then the next one asks for the same page
        layout.autoLoadMore()
        assertTrue(Host.idleUntil { layout.state == RefreshState.None })
        // Pointing this property back at the test server before the retry lets the second
        // load-more succeed after the failed one.
        System.setProperty("xh.server.SA104020", server.url())
        layout.autoLoadMore()
        assertTrue(Host.idleUntil { adapter.data.size == 12 })
        // Twelve distinct names show that the failed attempt neither skipped nor repeated a page:
        // the retry fetched page two, with the last two books.
        assertEquals(12, names().distinct().size)
        assertEquals(listOf("会唱歌的大树", "小兔子找月亮"), names().takeLast(2))
        assertTrue(Host.idleUntil { layout.state == RefreshState.None })
        // Once all 12 books are loaded, a further load-more adds nothing.
        layout.autoLoadMore()
        assertTrue(Host.idleUntil { layout.state == RefreshState.None })
        assertEquals(12, adapter.data.size)

        // A refresh reloads from the first page, so the list drops back to ten.
        layout.autoRefresh()
        assertTrue(Host.idleUntil { adapter.data.size == 10 })
        assertEquals("云朵图画书", names().first())
    }

    @Test
    fun finishAndRemoveTakeOutOnlyTheirRowAndOnlyWhenTheServerAgrees() {
        server.plan(102, days = 1)
        // 600 read seconds are what the finish dialog shows as 已读10分钟.
        server.read(102, 600)
        val shelf = Shelf()
        shelf.show(row(101, "小兔子找月亮"), row(102, "会唱歌的大树"), row(103, "魔法纽扣"))
        shelf.row(ReadingFragment.READING, 1).click("读完")
        assertTrue(Host.idleUntil { dialogTexts().contains("已读10分钟") })
        val finished = dialogWith("已读10分钟")!!
        assertTrue(finished.window!!.decorView.texts().contains("提前0天完成了计划"))
        finished.dismiss()
        assertEquals(listOf("小兔子找月亮", "魔法纽扣"), shelf.readingTexts().filter { it in books })

        server.plan(104, days = 1)
        // A costTime of 600 gives the 10-minute figure in the remove confirmation.
        shelf.show(row(101, "小兔子找月亮"), row(103, "魔法纽扣"), row(104, "小水滴旅行记", costTime = 600))
        shelf.row(ReadingFragment.READING, 2).click("移除")
        assertTrue(Host.idleUntil { dialogTexts().contains("你已经阅读10分钟啦！确认放弃它吗？") })
        dialogWith("你已经阅读")!!.window!!.decorView.click("确定")
        assertTrue(Host.idleUntil { !shelf.readingTexts().contains("小水滴旅行记") })
        assertEquals(2, server.stateOf(104))
        assertEquals(listOf("小兔子找月亮", "魔法纽扣"), shelf.readingTexts().filter { it in books })

        // Book 101 has no plan on the server in this test, so after the confirmation the row is
        // expected to stay. The fixed one-second wait below gives a removal time to show before
        // the check.
        shelf.row(ReadingFragment.READING, 0).click("移除")
        assertTrue(Host.idleUntil { dialogTexts().any { it.startsWith("你已经阅读") } })
        dialogWith("你已经阅读")!!.window!!.decorView.click("确定")
        Host.idleUntil(1000) { false }
        assertTrue(shelf.readingTexts().containsAll(listOf("小兔子找月亮", "魔法纽扣")))
    }

    @Test
    fun eachUploadReportsItsOwnResultNotThePreviousOne() {
        server.plan(102)
        Host.installReader()
        val shelf = Shelf()
        val uploaded = (shelf.sub(ReadingFragment.READING) as ReadingSubFragment).mViewModel.refreshEvent
        assertTrue(Host.idleUntil { shelf.texts().contains("会唱歌的大树") })
        shelf.row(ReadingFragment.READING, 0).click("继续阅读")
        shelf.backFromReader(1)
        assertTrue(Host.idleUntil { uploaded.value == true })

        // After the sign-in as user 9999, the second upload is expected to report false. Seeing
        // false after the earlier true shows that each event carries its own result.
        Host.signIn(userId = 9999)
        shelf.row(ReadingFragment.READING, 0).click("继续阅读")
        shelf.backFromReader(1)
        assertTrue(Host.idleUntil { uploaded.value == false })
    }

    @Test
    fun leavingHomeLetsGoOfItsListenersAndItsLoadingDialog() {
        val service = ARouter.getInstance().build("/bookCityPar/service").navigation() as BookCityService
        // The three listener lists are private fields of the service, read by reflection. Their
        // summed size counts what the home screen has registered.
        val held = { listOf("listeners", "joinShelfListener", "readStatusChangeListener").sumOf {
            (Host.field(BookCityService::class.java, it).get(service) as List<*>).size } }
        val shelf = Shelf()
        for (i in 1..3) shelf.tab(i)
        shelf.reading.showProgress()
        assertTrue(held() > 0)

        // Destroying the activity must empty all three lists and close the progress dialog shown
        // above.
        shelf.ctl.pause().stop().destroy()
        assertEquals(0, held())
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun aRecreatedReadingTabShowsOneListUnderEachTab() {
        storeStage(1, "一二年级")
        val shelf = Shelf()
        shelf.tab(2)
        shelf.ctl.recreate()
        val reading = shelf.ctl.get().supportFragmentManager.fragments.filterIsInstance<ReadingFragment>().single()
        // Keeps the reading child plus any shown one, so a single READING entry means no other
        // list is visible beside it after the recreate.
        val readingOrShown = { reading.childFragmentManager.fragments.filter { it.tag == ReadingFragment.READING || !it.isHidden }.map { it.tag } }
        val settled = Host.idleUntil { readingOrShown() == listOf(ReadingFragment.READING) }
        assertTrue(readingOrShown().toString(), settled)
    }
}
