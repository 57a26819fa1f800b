/*
 * Robolectric tests for the bookshelf's 待读, 读完 and 读过 lists and for making a reading plan from
 * them. The tall screen qualifier keeps several grid rows laid out at once. Each test seeds user
 * 1001's shelf through the AppServer helpers in BookshelfReadingTest.kt, opens Shelf (HomeActivity
 * on its 阅读 tab) and switches the inner tabs. It then checks the visible texts, the dialogs, the
 * reader intent and the book status the server reports.
 */
package com.xh.module_bookshelf

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import launcher.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import server.AppServer

// the 待读 / 读完 / 读过 lists and making a plan from them
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h1600dp")
class BookshelfListsTest {
    /**
     * Set in setUp from Host.ready(), so it can only be used inside a test.
     */
    lateinit var server: AppServer

    @Before
    fun setUp() {
        server = Host.ready()
    }

    @After
    fun tearDown() = Host.end()

    @Test
    fun shelfListsShowATwoColumnGridTheEmptyLayoutAndRefresh() {
        // Three books go onto the shelf without a plan, so all three are listed under 待读.
        server.add(101, 102, 103)
        val shelf = Shelf()
        shelf.tab(1)
        assertTrue(Host.idleUntil { shelf.texts().containsAll(listOf("小兔子找月亮", "会唱歌的大树", "魔法纽扣")) })
        assertTrue(shelf.texts().contains("待读 3"))
        assertEquals(3, shelf.texts().count { it == "开始阅读" })
        val first = shelf.row(ReadingFragment.TO_READ, 0)
        val second = shelf.row(ReadingFragment.TO_READ, 1)
        val third = shelf.row(ReadingFragment.TO_READ, 2)
        // The first two items share a row and the third wraps below the first, which means the
        // grid has two columns.
        assertEquals(first.top, second.top)
        assertTrue(second.left > first.left)
        assertEquals(first.left, third.left)
        assertTrue(third.top > first.top)

        // The new book only appears after the pull-to-refresh below fetches the list again. The
        // count then becomes 4.
        server.add(104)
        shelf.sub(ReadingFragment.TO_READ).requireView()
            .findViewById<SmartRefreshLayout>(R.id.swipe_refresh_layout).autoRefresh()
        assertTrue(Host.idleUntil { shelf.texts().containsAll(listOf("小水滴旅行记", "待读 4")) })

        shelf.tab(2)
        // An empty list shows the empty layout and a count of 0.
        assertTrue(Host.idleUntil { shelf.texts().contains("暂无书籍") })
        assertTrue(shelf.texts().contains("读完 0"))
        shelf.tab(3)
        assertTrue(Host.idleUntil { shelf.texts().contains("暂无书籍") })
        assertTrue(shelf.texts().contains("读过 0"))
    }

    @Test // from 待读: days check, success view, lists and tab, then reading
    fun planFromToReadSwitchesToReadingAndStartsTheReader() {
        server.add(101)
        // 3599 seconds already read shows as "59分". The one-second trip to the reader later lifts
        // the total to 3600, shown as "1时0分".
        server.read(101, 3599)
        Host.installReader()
        val shelf = Shelf()
        shelf.tab(1)
        assertTrue(Host.idleUntil { shelf.texts().contains("小兔子找月亮") })
        shelf.row(ReadingFragment.TO_READ, 0).click("开始阅读")
        assertTrue(Host.idleUntil { dialogWith(R.id.et_day_num) != null })
        val dialog = dialogWith(R.id.et_day_num)!!
        val days = dialog.findViewById<EditText>(R.id.et_day_num)
        // 9 days is outside 1 to 7, so a toast appears and the book stays at status 0 (unplanned).
        days.setText("9")
        dialog.findViewById<View>(R.id.confirm_plan).performClick()
        assertEquals("请在1~7区间内设置", ShadowToast.getTextOfLatestToast())
        assertEquals(0, server.stateOf(101))

        Thread.sleep(1100)
        // A 2-day plan moves the book to status 1. Just under 48 hours are left, which shows as
        // "计划剩余1天23小时". The book moves from 待读 to 在读.
        days.setText("2")
        dialog.findViewById<View>(R.id.confirm_plan).performClick()
        assertTrue(Host.idleUntil { dialog.findViewById<View>(R.id.cl_make_plan_success).isShown })
        assertEquals(1, server.stateOf(101))
        assertTrue(Host.idleUntil { shelf.texts().containsAll(listOf("小兔子找月亮", "计划剩余1天23小时", "在读的书 1", "待读 0")) })
        assertTrue(shelf.reading.requireView().findViewById<View>(R.id.tvReading).isSelected)
        assertTrue(Host.idleUntil { shelf.text(R.id.tvTotalTime) == "59分" })

        dialog.window!!.decorView.click("开始阅读")
        assertTrue(Host.idleUntil { !dialog.isShowing })
        val intent = shelf.readerIntent()!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("kada://book/101", intent.dataString)
        shelf.backFromReader(1)
        assertTrue(Host.idleUntil { shelf.text(R.id.tvTotalTime) == "1时0分" })
        assertTrue(server.stats()["totalReadTime"].asLong >= 3600)
    }

    @Test // from 读过 while another book is being read: business code 1000
    fun reReadRefusedShowsTheServersMessageAndLeadsToReading() {
        // Book 104 is planned and then deleted, so it sits in 读过 with status 2. Book 102 is then
        // the one being read.
        server.plan(104); server.delete(104)
        server.plan(102)
        val shelf = Shelf()
        shelf.tab(3)
        assertTrue(Host.idleUntil { shelf.texts().contains("小水滴旅行记") })
        shelf.row(ReadingFragment.READ_ONCE, 0).click("再读一次")
        // The re-read is refused with the server's code-1000 message, and the status of 104 stays
        // at 2.
        assertTrue(Host.idleUntil { dialogTexts().contains("你已经有一本在读的书了") })
        assertEquals(2, server.stateOf(104))
        // "去阅读" closes the message, selects the 在读 tab and shows the book being read, 102.
        dialogWith("你已经有一本在读的书了")!!.window!!.decorView.click("去阅读")
        assertTrue(Host.idleUntil { shelf.texts().contains("会唱歌的大树") })
        assertTrue(shelf.reading.requireView().findViewById<View>(R.id.tvReading).isSelected)
        assertTrue(dialogTexts().none { it.contains("在读的书了") })
    }
}
