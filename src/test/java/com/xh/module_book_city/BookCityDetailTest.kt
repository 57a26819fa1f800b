/*
 * Robolectric tests of BookDetailActivity against Host's server. They cover the book fields and
 * chapter preview, the catalogue dialog, joining the shelf, the start-reading plan flow with its
 * handover to home, continuing in the reader app with read time uploaded on return, and cover taps
 * that depend on the reader being installed. open() builds the activity with a bookId extra and
 * waits until the name field is filled, which marks the detail as arrived.
 */
package com.xh.module_book_city

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.launcher.ARouter
import com.xh.common_service.bookcity.IBookCityProvider
import com.xh.common_service.bookcity.IJoinShelfListener
import com.xh.coreread.main.HomeActivity
import com.xh.module_book_city.detail.BookDetailActivity
import com.xh.module_book_city.recommend.dialog.AddShelfDialog
import com.xh.module_book_city.recommend.dialog.BookCatalogDialog
import com.xh.module_book_city.recommend.dialog.MakePlanDialog
import com.xh.module_book_city.recommend.dialog.MakePlanSuccessDialog
import com.xh.module_book_city.widget.VerticalDetailTextView
import com.xh.module_bookshelf.api
import launcher.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BookCityDetailTest {
    @Before
    fun setUp() {
        Host.ready()
    }

    @After
    fun tearDown() = Host.end()

    private fun open(bookId: String): ActivityController<BookDetailActivity> =
        Robolectric.buildActivity(BookDetailActivity::class.java, Intent().putExtra("bookId", bookId)).setup().also { c ->
            assertTrue(Host.idleUntil { c.get().findViewById<TextView>(R.id.item_tv_name).text.isNotEmpty() })
        }

    private fun BookDetailActivity.shown(id: Int) = findViewById<View>(id).isShown
    private fun BookDetailActivity.num(id: Int) = findViewById<VerticalDetailTextView>(id).tvNum.text.toString()
    /**
     * The latest visible dialog fragment of type T, or null.
     */
    private inline fun <reified T : DialogFragment> BookDetailActivity.dialog(): T? =
        supportFragmentManager.fragments.filterIsInstance<T>().lastOrNull()?.takeIf { it.isVisible }

    @Test
    fun detailShowsTheServersBookWithAtMostFiveChapters() {
        val detail = open("111").get()
        assertEquals("写给自己的信", detail.findViewById<TextView>(R.id.item_tv_name).text.toString())
        assertEquals("郑晓", detail.findViewById<TextView>(R.id.item_tv_auth).text.toString())
        assertEquals("彩虹童书", detail.findViewById<TextView>(R.id.item_tv_type).text.toString())
        assertEquals("六年级的小悦给十年后的自己写了一封信，信里有她的烦恼和梦想。", detail.findViewById<TextView>(R.id.tv_desc).text.toString())
        // These values are read from each VerticalDetailTextView's tvNum.
        assertEquals(listOf("530", "五六年级", "30000", "6"), listOf(R.id.vt_num, R.id.vt_age, R.id.vt_count, R.id.vt_hour).map { detail.num(it) })
        assertEquals("完整9", detail.findViewById<TextView>(R.id.tv_catalog_num).text.toString())
        // A book with nine chapters previews only the first five, as number and title pairs,
        // followed by a "......" row.
        assertEquals(listOf("第1章", "开学第一天", "第2章", "好朋友吵架了", "第3章", "比赛", "第4章", "毕业照", "第5章", "十年后的我", "......"),
            Host.visibleTexts(detail.findViewById(R.id.catalog_container)))
        assertTrue(detail.shown(R.id.tv_join_title))
        assertFalse(detail.shown(R.id.tv_start_read_title))

        val five = open("102").get()
        // 10 texts are five pairs with no trailing "......" row.
        assertEquals(10, Host.visibleTexts(five.findViewById(R.id.catalog_container)).size)

        val noCost = open("112").get()
        // A book without count and time values shows "-" in both fields, and its catalogue row is
        // hidden.
        assertEquals(listOf("-", "-"), listOf(noCost.num(R.id.vt_count), noCost.num(R.id.vt_hour)))
        assertFalse(noCost.shown(R.id.ll_catalog))
    }

    @Test
    fun catalogueDialogListsEveryChapter() {
        val detail = open("106").get()
        detail.findViewById<View>(R.id.ll_catalog).performClick()
        assertTrue(Host.idleUntil { detail.dialog<BookCatalogDialog>() != null })
        val list = detail.dialog<BookCatalogDialog>()!!.requireView().findViewById<RecyclerView>(R.id.recycle_book)
        // The dialog lists all seven chapters, where the page preview stops at five.
        assertEquals(7, list.adapter!!.itemCount)
        assertEquals(listOf("第7章", "宇航员的一天"), Host.visibleTexts(list.findViewHolderForAdapterPosition(6)!!.itemView))
    }

    @Test
    fun joinShelfAddsOnServerAndReloadsShelfLists() {
        // Counts onJoinSuccess calls from the provider found by its router path.
        var shelfReloads = 0
        (ARouter.getInstance().build("/bookCityPar/service").navigation() as IBookCityProvider)
            .addJoinShelfListener(object : IJoinShelfListener { override fun onJoinSuccess() { shelfReloads++ } })
        val detail = open("101").get()
        detail.findViewById<View>(R.id.tv_join_title).performClick()
        // After a successful join, the join button hides and the listener fires exactly once.
        assertTrue(Host.idleUntil { !detail.shown(R.id.tv_join_title) })
        assertEquals(1, shelfReloads)

        // The joined state comes back from the server: a fresh detail shows start-read instead of
        // join.
        val again = open("101").get()
        assertFalse(again.shown(R.id.tv_join_title))
        assertTrue(again.shown(R.id.tv_start_read_title))
    }

    @Test
    fun startReadingMakesAPlanAndHandsOverToHome_refusedShowsServerMessage() {
        // Calls the shelf add endpoint for book 101 first, so the detail opens with start-read
        // shown.
        Host.server!!.api("POST", "/api/v1/read/shelf/users/1001/add?bookId=101")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val detail = open("101").get()
        detail.findViewById<View>(R.id.tv_start_read_title).performClick()
        assertTrue(Host.idleUntil { detail.dialog<MakePlanDialog>() != null })
        val plan = detail.dialog<MakePlanDialog>()!!.requireView()
        // Confirming with no days entered only shows a toast.
        plan.findViewById<View>(R.id.tv_know).performClick()
        assertEquals("请输入预计天数", ShadowToast.getTextOfLatestToast())
        val days = plan.findViewById<EditText>(R.id.et_num)
        days.setText("9")
        // The day field caps its input at 7.
        assertEquals("7", days.text.toString())
        days.setText("3")
        plan.findViewById<View>(R.id.tv_know).performClick()

        assertTrue(Host.idleUntil { detail.dialog<MakePlanSuccessDialog>() != null })
        assertTrue(detail.shown(R.id.tv_continue_title))
        assertFalse(detail.shown(R.id.tv_start_read_title))
        // The server's reading list records the 3 days as planGoal.
        assertTrue(Host.server!!.api("GET", "/api/v1/read/users/1001/readingList").toString().contains("\"planGoal\":3"))
        detail.dialog<MakePlanSuccessDialog>()!!.requireView().findViewById<View>(R.id.tv_know).performClick()
        assertTrue(detail.isFinishing)
        // Closing the success dialog finishes the detail, and home's pager is on page 1.
        assertEquals(1, home.findViewById<ViewPager2>(com.xh.coreread.R.id.view_pager).currentItem)

        // another book while 101 is being read: the server refuses with code 1000 and its message
        Host.server!!.api("POST", "/api/v1/read/shelf/users/1001/add?bookId=104")
        val other = open("104").get()
        other.findViewById<View>(R.id.tv_start_read_title).performClick()
        assertTrue(Host.idleUntil { other.dialog<AddShelfDialog>() != null })
        assertEquals("你已经有一本在读的书了",
            other.dialog<AddShelfDialog>()!!.requireView().findViewById<TextView>(R.id.tv_content).text.toString())
    }

    @Test
    fun continueReadingOpensReaderAndUploadsTimeOnReturn() {
        // Starts book 105 on the server first, so the detail opens with continue shown.
        Host.server!!.api("POST", "/api/v1/read/book/start?isFirst=false&userId=1001&bookId=105&planGoal=5")
        Host.installReader()
        val controller = open("105")
        val detail = controller.get()
        detail.findViewById<View>(R.id.tv_continue_title).performClick()
        // Continue opens the reader app with ACTION_VIEW and the book's URI.
        val view = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(Uri.parse("kada://book/105"), view.data)

        // The sleep lasts longer than a second, so the pause and resume on return produce a server
        // total read time of 1.
        Thread.sleep(1100)
        controller.pause().resume()
        assertTrue(Host.idleUntil { Host.server!!.api("GET", "/api/v1/user/1001/refresh").toString().contains("\"totalReadTime\":1") })
    }

    @Test
    fun coverOpensReaderOnlyWhenInstalled() {
        deadServer()
        val early = Robolectric.buildActivity(BookDetailActivity::class.java, Intent().putExtra("bookId", "103")).setup().get()
        // A cover tap before the detail arrives starts nothing.
        early.findViewById<View>(R.id.item_iv_pic).performClick()   // before any detail has arrived
        assertEquals(null, shadowOf(early).nextStartedActivity)
        Host.startServer()

        val detail = open("103").get()
        detail.findViewById<View>(R.id.item_iv_pic).performClick()
        // With the reader app missing, a tap only shows a toast.
        assertEquals("KaDa故事未安装", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(detail).nextStartedActivity)

        Host.installReader()
        // Once the reader is installed, the small picture also opens it at the book's URI.
        detail.findViewById<View>(R.id.iv_small_pic).performClick()
        assertEquals(Uri.parse("kada://book/103"), shadowOf(detail).nextStartedActivity.data)
    }
}
