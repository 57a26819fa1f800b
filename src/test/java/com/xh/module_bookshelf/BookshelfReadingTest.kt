/*
 * Shared helpers for the Bookshelf tests, and tests for the 阅读 tab's statistics and 在读的书 list. The
 * AppServer extensions call the server's own endpoints for user 1001 and fail the test unless the
 * envelope code is 200, so a bad seed shows up before any screen opens. The View and dialog
 * helpers search only shown views. Shelf drives a HomeActivity whose ActivityController is kept so
 * a return from the reader can be played through pause and resume. Each test seeds server state,
 * opens Shelf and checks the texts, the dialogs, the reader intent and the server's totals.
 */
package com.xh.module_bookshelf

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.xh.coreread.main.HomeActivity
import com.xh.module_book_city.detail.BookDetailActivity
import launcher.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import server.AppServer
import java.net.HttpURLConnection
import java.net.URL

// ---- shared by the Bookshelf*Test classes: the server's own endpoints for the shelf state of user 1001, and the 阅读 tab

internal fun AppServer.api(method: String, path: String): JsonObject {
    // The path includes the query. The whole envelope is returned, and callers take ["data"]
    // themselves.
    val c = URL(url() + path).openConnection() as HttpURLConnection
    c.requestMethod = method
    val env = JsonParser.parseString(c.inputStream.bufferedReader().readText()).asJsonObject
    // The envelope text is the failure message, so a refused seed shows the server's own reason.
    assertEquals(env.toString(), 200, env["code"].asInt)
    return env
}

/**
 * Sends one request per book, in the order given.
 */
internal fun AppServer.add(vararg books: Int) = books.forEach { api("POST", "/api/v1/read/shelf/users/1001/add?bookId=$it") }
/**
 * A plan with no days given lasts 3 days.
 */
internal fun AppServer.plan(book: Int, days: Int = 3) =
    api("POST", "/api/v1/read/book/start?isFirst=false&userId=1001&bookId=$book&planUnit=1&planGoal=$days")
internal fun AppServer.read(book: Int, seconds: Long) =
    api("PUT", "/api/v1/read/book/report/readTime?userId=1001&bookId=$book&costTime=$seconds")
internal fun AppServer.finish(book: Int) = api("PUT", "/api/v1/read/book/users/1001/finish?bookId=$book&planState=1")
internal fun AppServer.delete(book: Int) = api("PUT", "/api/v1/read/book/users/1001/delete?bookId=$book")
internal fun AppServer.stats(): JsonObject = api("GET", "/api/v1/user/1001/refresh")["data"].asJsonObject
/**
 * The statuses these tests expect: 0 after add only, 1 once planned, 2 after delete (读过), 3 after
 * finish (读完).
 */
internal fun AppServer.stateOf(book: Int): Int =
    api("GET", "/api/v1/book/mall/book/$book/particular?userId=1001")["data"].asJsonObject["status"].asInt

internal fun View.texts() = Host.visibleTexts(this)
/**
 * Searches depth first for the first shown TextView whose text matches exactly. A hidden group is
 * skipped without visiting its children.
 */
internal fun View.textView(text: String): TextView? = when {
    !isShown -> null
    this is TextView -> takeIf { it.text.toString() == text }
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).textView(text) }
    else -> null
}
/**
 * A missing text throws at !!. The assertion message only appears when performClick returns false.
 */
internal fun View.click(text: String) = assertTrue(text, textView(text)!!.performClick())

// Among all the shown dialogs (a loading or stage dialog may be over the one awaited): the texts, the one with a view, the one with a text
internal fun dialogTexts(): List<String> = ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { it.window!!.decorView.texts() }
/**
 * lastOrNull picks the most recently shown match.
 */
internal fun dialogWith(id: Int): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }
/**
 * Matches on a prefix, so a dialog can be found by the start of a longer message.
 */
internal fun dialogWith(text: String): Dialog? =
    ShadowDialog.getShownDialogs().lastOrNull { d -> d.isShowing && d.window!!.decorView.texts().any { it.startsWith(text) } }

/** HomeActivity, switched to its 阅读 tab through the bottom bar. */
internal class Shelf(openTab: Boolean = true) {
    /**
     * The controller is kept for the pause and resume in backFromReader.
     */
    val ctl = Robolectric.buildActivity(HomeActivity::class.java).setup()
    val home: HomeActivity = ctl.get()
    /**
     * Looked up on every use, so it always returns the live ReadingFragment.
     */
    val reading get() = home.supportFragmentManager.fragments.filterIsInstance<ReadingFragment>().first()

    init {
        if (openTab) {
            // Bottom-bar index 1 is the 阅读 tab. The wait lasts until the 在读的书 count and the total
            // time are filled in, so tests start from loaded statistics.
            home.findViewById<BottomNavigationBar>(com.xh.coreread.R.id.bottom_bar).selectTab(1)
            assertTrue(Host.idleUntil { texts().any { it.startsWith("在读的书 ") } && text(R.id.tvTotalTime).isNotEmpty() })
        }
    }

    fun texts() = home.window.decorView.texts()
    fun text(id: Int) = reading.requireView().findViewById<TextView>(id).text.toString()
    /**
     * Child indexes of llReadState are 0 在读, 1 待读, 2 读完, 3 读过. The idle wait never sees its
     * condition hold, so it always runs its full bound of 300 before returning, and its false
     * result is dropped.
     */
    fun tab(index: Int) = reading.requireView().findViewById<ViewGroup>(R.id.llReadState).getChildAt(index).performClick()
        .also { Host.idleUntil(300) { false } }
    fun sub(tag: String) = reading.childFragmentManager.findFragmentByTag(tag)!!
    /**
     * The 在读 list uses its own RecyclerView id. The other three lists share
     * recycler_view_book_self.
     */
    fun list(tag: String): RecyclerView = sub(tag).requireView().findViewById(
        if (tag == ReadingFragment.READING) R.id.recyclerView else R.id.recycler_view_book_self)
    /**
     * A holder exists only for a position that is laid out, so the item must be on screen.
     */
    fun row(tag: String, i: Int): View = list(tag).findViewHolderForAdapterPosition(i)!!.itemView

    /** The intent sent to the external reader since the last call. */
    fun readerIntent(): Intent? = shadowOf(home).nextStartedActivity

    /** Back from the external reader after a bit more than [seconds]. */
    fun backFromReader(seconds: Long) {
        // Sleeps in real time, for example 1100 ms for 1 second. The pause and resume then play
        // the return from the reader.
        Thread.sleep(seconds * 1000 + 100)
        ctl.pause().resume()
    }
}

// ---- the statistics and the 在读的书 list

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h1600dp")
class BookshelfReadingTest {
    lateinit var server: AppServer

    @Before
    fun setUp() {
        server = Host.ready()
    }

    @After
    fun tearDown() = Host.end()

    @Test // after making a plan on the detail screen
    fun planSuccessOnDetailOpensReadingTabAndReaderThenUploads() {
        server.add(103)
        server.read(103, 3599)
        Host.installReader()
        // Shelf starts on its default tab. The detail screen's plan confirmation is what must
        // switch to 阅读.
        val shelf = Shelf(openTab = false)
        val detail = Robolectric.buildActivity(BookDetailActivity::class.java,
            Intent(shelf.home, BookDetailActivity::class.java).putExtra("bookId", "103")).setup().get()
        val start = detail.findViewById<View>(com.xh.module_book_city.R.id.tv_start_read)
        assertTrue(Host.idleUntil { start.isShown })
        start.performClick()
        val days = com.xh.module_book_city.R.id.et_num
        val know = com.xh.module_book_city.R.id.tv_know
        assertTrue(Host.idleUntil { dialogWith(days) != null })
        val plan = dialogWith(days)!!
        plan.findViewById<EditText>(days).setText("2")
        plan.findViewById<View>(know).performClick()
        // Confirming 2 days closes the plan dialog, opens one with tv_know, and sets book 103 to
        // status 1.
        assertTrue(Host.idleUntil { dialogWith(days) == null && dialogWith(know) != null })
        assertEquals(1, server.stateOf(103))
        dialogWith(know)!!.findViewById<View>(know).performClick()

        // Dismissing it moves the pager to page 1, finishes the detail screen, selects 在读 and
        // starts the reader for 103.
        assertTrue(Host.idleUntil { shelf.home.findViewById<ViewPager2>(com.xh.coreread.R.id.view_pager).currentItem == 1 &&
                shelf.texts().contains("魔法纽扣") })
        assertTrue(detail.isFinishing)
        assertTrue(shelf.reading.requireView().findViewById<View>(R.id.tvReading).isSelected)
        val intent = shelf.readerIntent()!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("kada://book/103", intent.dataString)
        assertTrue(Host.idleUntil { shelf.text(R.id.tvTotalTime) == "59分" })

        shelf.backFromReader(1)
        assertTrue(Host.idleUntil { shelf.text(R.id.tvTotalTime) == "1时0分" })
        assertTrue(server.stats()["totalReadTime"].asLong >= 3600)
    }

    @Test
    fun readingTabShowsTheServersStatistics() {
        server.add(101, 104)
        // 3720 seconds is 62 minutes, shown as "1时2分". Book 102 counts as 1 completed book and 1
        // completed plan.
        server.plan(102); server.read(102, 3720); server.finish(102)
        server.plan(105); server.delete(105)
        server.plan(106)
        val shelf = Shelf()
        assertEquals("1时2分", shelf.text(R.id.tvTotalTime))
        assertEquals("1本", shelf.text(R.id.tvCompleteBook))
        assertEquals("1次", shelf.text(R.id.tvCompletePlan))
        // 在读 has 106, 待读 has 101 and 104, 读完 has 102, and 读过 has 105.
        assertTrue(shelf.texts().containsAll(listOf("在读的书 1", "待读 2", "读完 1", "读过 1")))
    }

    @Test
    fun theFourTabsSwitchTheChildList() {
        server.add(101)
        server.plan(103); server.finish(103)
        server.plan(104); server.delete(104)
        server.plan(102)
        val shelf = Shelf()
        // Each name sits at the index of its tab: 0 在读 102, 1 待读 101, 2 读完 103, 3 读过 104.
        val names = listOf("会唱歌的大树", "小兔子找月亮", "魔法纽扣", "小水滴旅行记")
        assertTrue(Host.idleUntil { shelf.texts().contains(names[0]) })
        // The order ends on 0, so the first tab is also checked after switching away from it. Each
        // step shows exactly one name and selects exactly one tab.
        for (i in listOf(1, 2, 3, 0)) {
            shelf.tab(i)
            assertTrue(names[i], Host.idleUntil { shelf.texts().contains(names[i]) })
            assertEquals(listOf(names[i]), shelf.texts().filter { it in names })
            val tabs = shelf.reading.requireView().findViewById<ViewGroup>(R.id.llReadState)
            assertEquals(listOf(i), (0 until 4).filter { tabs.getChildAt(it).isSelected })
        }
    }

    @Test
    fun readingListShowsPlanTimeLeftOrTheEmptyView() {
        val shelf = Shelf()
        assertTrue(Host.idleUntil { shelf.texts().contains("暂无在读的书") })
        assertTrue(shelf.texts().contains("在读的书 0"))

        // A 3-day plan leaves just under 72 hours, shown as "计划剩余2天23小时". The pull-to-refresh
        // replaces the empty view with the row.
        server.plan(102, days = 3)
        shelf.sub(ReadingFragment.READING).requireView()
            .findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        assertTrue(Host.idleUntil { shelf.texts().contains("会唱歌的大树") })
        assertTrue(shelf.texts().containsAll(listOf("周青青", "计划剩余2天23小时", "在读的书 1")))
        assertFalse(shelf.texts().contains("暂无在读的书"))
    }

    @Test
    fun continueReadingOpensReaderAndUploadsTheTimeOnReturn() {
        server.plan(102)
        server.read(102, 3599)
        Host.installReader()
        val shelf = Shelf()
        assertTrue(Host.idleUntil { shelf.texts().contains("会唱歌的大树") })
        assertEquals("59分", shelf.text(R.id.tvTotalTime))
        shelf.row(ReadingFragment.READING, 0).click("继续阅读")
        val intent = shelf.readerIntent()!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("kada://book/102", intent.dataString)

        shelf.backFromReader(1)
        assertTrue(Host.idleUntil { shelf.text(R.id.tvTotalTime) == "1时0分" })
        val afterFirst = server.stats()["totalReadTime"].asLong
        assertTrue(afterFirst >= 3600)

        // The second trip must raise the server's total above the value after the first, so each
        // return uploads again.
        shelf.row(ReadingFragment.READING, 0).click("继续阅读")
        assertNotNull(shelf.readerIntent())
        shelf.backFromReader(1)
        assertTrue(Host.idleUntil { server.stats()["totalReadTime"].asLong > afterFirst })
    }

    @Test
    fun finishingRemovesTheRowAndShowsTheFinishedDialog() {
        server.plan(102, days = 3)
        // 5400 seconds is shown as "已读1小时30分钟". The book is finished within the 3-day plan, so the
        // dialog reports finishing 2 days early.
        server.read(102, 5400)
        val shelf = Shelf()
        shelf.tab(2)
        assertTrue(Host.idleUntil { shelf.texts().contains("暂无书籍") })
        shelf.tab(0)
        assertTrue(Host.idleUntil { shelf.texts().contains("会唱歌的大树") })
        shelf.row(ReadingFragment.READING, 0).click("读完")

        assertTrue(Host.idleUntil { dialogTexts().contains("已读1小时30分钟") })
        val finished = dialogWith("已读1小时30分钟")!!
        assertTrue(finished.window!!.decorView.texts().contains("提前2天完成了计划"))
        // After finishing, the book has status 3, the completion counts become 1, and the 在读 list
        // shows its empty view.
        assertEquals(3, server.stateOf(102))
        assertTrue(Host.idleUntil { shelf.text(R.id.tvCompleteBook) == "1本" && shelf.text(R.id.tvCompletePlan) == "1次" })
        assertTrue(shelf.texts().containsAll(listOf("暂无在读的书", "在读的书 0", "读完 1")))
        finished.dismiss()
        // The 读完 list, seen empty before, now shows the book marked "计划完成".
        shelf.tab(2)
        assertTrue(Host.idleUntil { shelf.texts().containsAll(listOf("会唱歌的大树", "计划完成")) })
    }

    @Test
    fun removingAsksWithTheTimeReadThenMovesTheBookToReadOnce() {
        server.plan(102)
        server.read(102, 5400)
        val shelf = Shelf()
        shelf.tab(3)
        assertTrue(Host.idleUntil { shelf.texts().contains("暂无书籍") })
        shelf.tab(0)
        assertTrue(Host.idleUntil { shelf.texts().contains("会唱歌的大树") })

        shelf.row(ReadingFragment.READING, 0).click("移除")
        assertTrue(Host.idleUntil { dialogTexts().contains("你已经阅读1小时30分钟啦！确认放弃它吗？") })
        // Cancelling the remove dialog leaves the book planned, at status 1.
        dialogWith("你已经阅读")!!.window!!.decorView.click("取消")
        assertTrue(Host.idleUntil { dialogTexts().none { it.startsWith("你已经阅读") } })
        assertEquals(1, server.stateOf(102))

        shelf.row(ReadingFragment.READING, 0).click("移除")
        assertTrue(Host.idleUntil { dialogTexts().any { it.startsWith("你已经阅读") } })
        // Confirming moves the book to status 2. It leaves 在读 and appears under 读过 with "再读一次".
        dialogWith("你已经阅读")!!.window!!.decorView.click("确定")
        assertTrue(Host.idleUntil { shelf.texts().contains("暂无在读的书") })
        assertEquals(2, server.stateOf(102))
        assertTrue(Host.idleUntil { shelf.texts().containsAll(listOf("在读的书 0", "读过 1")) })
        shelf.tab(3)
        assertTrue(Host.idleUntil { shelf.texts().containsAll(listOf("会唱歌的大树", "再读一次")) })
    }
}
