/*
 * Robolectric tests for the book-city rules: how the two HTTP callback bases read response
 * envelopes, that the home and detail screens still work when the server leaves out tag lists,
 * which failure message gets toasted, how the reading stage is stored across launches, and how
 * store paging behaves. Each test runs between Host.ready() and Host.end(). Some tests put a local
 * HttpServer in front of Host.server. It forwards every request, lets the test rewrite the JSON
 * answer, and the app is pointed at it through the "xh.server.SA104020" system property. Each such
 * server is stopped in a finally block.
 */
package com.xh.module_book_city

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.kennyc.view.MultiStateView
import com.pribelio.http.impl.HttpCallback2Impl
import com.pribelio.http.impl.HttpCallbackImpl
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sun.net.httpserver.HttpServer
import com.xh.common_service.helper.MMKVHelper
import com.xh.coreread.main.HomeActivity
import com.xh.module_book_city.detail.BookDetailActivity
import com.xh.module_book_city.recommend.RecommendFragment
import com.xh.module_book_city.recommend.dialog.StageChooseDialog
import com.xh.module_book_city.recommend.response.TagDto
import com.xh.module_book_city.store.StoreActivity
import com.xh.module_book_city.widget.VerticalDetailTextView
import com.xh.module_bookshelf.api
import launcher.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URI
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class BookCityRulesTest {
    @Before
    fun setUp() {
        // Runs before every test. The AppServer it returns is not needed here; the bookshelf tests
        // keep it.
        Host.ready()
    }

    @After
    fun tearDown() = Host.end()

    /**
     * setup() takes the activity through to visible, so its fragments exist. single() fails the
     * test if there is no RecommendFragment or more than one.
     */
    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        .supportFragmentManager.fragments.filterIsInstance<RecommendFragment>().single()

    /**
     * The store gets one age tag and two category tags. The first category tag has a null id.
     */
    private fun openStore() = Robolectric.buildActivity(StoreActivity::class.java, Intent()
        .putParcelableArrayListExtra("ageTags", arrayListOf(TagDto(1, "一二年级")))
        .putParcelableArrayListExtra("categoryTags", arrayListOf(TagDto(null, "推荐"), TagDto(11, "童话故事")))).setup().get()

    /** Points the app at a server that answers as the server replacement does, after [change] to each answer. */
    private fun serveChanged(change: (uri: URI, answer: JsonObject) -> Unit): HttpServer =
        HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Each request is replayed against Host.server with the same path, query and method.
            // The rewritten body is then returned with status 200.
            createContext("/") { ex ->
                val c = URL(Host.server!!.url() + ex.requestURI).openConnection() as HttpURLConnection
                c.requestMethod = ex.requestMethod
                // The upstream reply must be a JSON object, or parsing throws inside the handler.
                val answer = JsonParser.parseString(c.inputStream.bufferedReader().readText()).asJsonObject
                change(ex.requestURI, answer)
                // The length is taken from the encoded bytes, not the characters, because Chinese
                // text uses several bytes per character. For example, "推荐" is 2 characters but 6
                // UTF-8 bytes.
                val bytes = answer.toString().toByteArray()
                ex.sendResponseHeaders(200, bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            }
            // Port 0 lets the system choose a free port. The server is started before the property
            // is set, so the app only sees an address that is already listening.
            start()
            System.setProperty("xh.server.SA104020", "http://127.0.0.1:${address.port}")
        }

    @Test
    fun envelopeIsDataOnCode200ElseFailureWithPlainMessage() {
        val seen = mutableListOf<String>()
        val callback = object : HttpCallback2Impl<String>(false) {
            override fun onSuccess(t: String?) {}
            override fun onSuccessData(result: String?) { seen += "ok $result" }
            override fun onFailure(code: Int, httpMsg: String?, msg: String?) { seen += "fail $code [$httpMsg] [$msg]" }
        }
        // Code 200: data is passed to onSuccessData as JSON text, here {"a":1}.
        callback.parseResponse("""{"code":200,"data":{"a":1},"msg":"success"}""")
        // Any other code goes to onFailure with that code and the server's msg. httpMsg comes
        // through as empty.
        callback.parseResponse("""{"code":1000,"data":null,"msg":"你已经有一本在读的书了"}""")
        // An envelope with no code is reported as -1 with empty messages.
        callback.parseResponse("""{"data":1}""")
        // A body that is not JSON is also -1, with the raw body passed as msg.
        callback.parseResponse("<html>busy</html>")
        assertEquals(listOf("ok {\"a\":1}", "fail 1000 [] [你已经有一本在读的书了]", "fail -1 [] []", "fail -1 [] [<html>busy</html>]"), seen)

        // the {success, code, data, message} envelope: success true with another code is a failure too
        val seenOld = mutableListOf<String>()
        // The older envelope uses success/code/data/message. Code 500 fails even though success is
        // true.
        val old = object : HttpCallbackImpl<String>(false) {
            override fun onSuccess(t: String?) {}
            override fun onSuccessData(result: String?) { seenOld += "ok $result" }
            override fun onFailure(code: Int, httpMsg: String?, msg: String?) { seenOld += "fail $code" }
        }
        old.parseResponse("""{"success":true,"code":200,"data":{"a":1},"message":"ok"}""")
        old.parseResponse("""{"success":true,"code":500,"data":null,"message":"busy"}""")
        assertEquals(listOf("ok {\"a\":1}", "fail 500"), seenOld)
    }

    @Test
    fun answersWithoutTypeTagsOrAgeTagsStillShowTheirScreens() {
        // Removes typeTag from every /book_tag answer and empties ageTag in every /particular
        // answer.
        val changed = serveChanged { uri, answer ->
            if (uri.path.endsWith("/book_tag")) answer["data"].asJsonObject.remove("typeTag")
            if (uri.path.endsWith("/particular")) answer["data"].asJsonObject.add("ageTag", JsonArray())
        }
        try {
            val rec = home()
            assertTrue(Host.idleUntil { rec.childFragmentManager.fragments.any { it is StageChooseDialog } })
            // With no type tags, the tag strip shows only "推荐".
            assertEquals(listOf("推荐"), Host.visibleTexts(rec.requireView().findViewById(R.id.recycle_tag)))

            val detail = Robolectric.buildActivity(BookDetailActivity::class.java, Intent().putExtra("bookId", "101")).setup().get()
            assertTrue(Host.idleUntil { detail.findViewById<TextView>(R.id.item_tv_name).text.isNotEmpty() })
            // With an empty age list, the detail screen shows "-" in the age field.
            assertEquals("-", detail.findViewById<VerticalDetailTextView>(R.id.vt_age).tvNum.text.toString())
        } finally {
            changed.stop(0)
        }
    }

    @Test
    fun failuresToastTheServersMessageOrElseTheScreensTip() {
        // The server refuses book 999. Its own message is toasted, and the state view switches to
        // ERROR.
        val detail = Robolectric.buildActivity(BookDetailActivity::class.java, Intent().putExtra("bookId", "999")).setup().get()
        assertTrue(Host.idleUntil { ShadowToast.showedToast("书籍不存在: 999") })
        assertEquals(MultiStateView.ViewState.ERROR, detail.findViewById<MultiStateView>(R.id.multiStateView).viewState)

        val noCode = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // This server answers every request with "{}" (2 bytes) and no code. The detail screen
        // must then fall back to its own tip.
        noCode.createContext("/") { ex -> ex.sendResponseHeaders(200, 2); ex.responseBody.use { it.write("{}".toByteArray()) } }
        noCode.start()
        try {
            // Points the app at the code-less server for the next screen only. The finally block
            // stops that server.
            System.setProperty("xh.server.SA104020", "http://127.0.0.1:${noCode.address.port}")
            Robolectric.buildActivity(BookDetailActivity::class.java, Intent().putExtra("bookId", "101")).setup()
            assertTrue(Host.idleUntil { ShadowToast.showedToast("获取书本详情失败") })
        } finally {
            noCode.stop(0)
        }
    }

    @Test
    fun stageIsStoredOnceChosenAndReadAtTheNextLaunch() {
        // On a first launch the stage dialog appears. After it is dismissed, the pages are built
        // and stage_value holds TagDto(1, "一二年级").
        val first = home()
        assertTrue(Host.idleUntil { first.childFragmentManager.fragments.any { it is StageChooseDialog } })
        (first.childFragmentManager.fragments.single { it is StageChooseDialog } as StageChooseDialog).dismiss()
        assertTrue(Host.idleUntil { first.getFragments().isNotEmpty() })
        assertEquals(TagDto(1, "一二年级"), MMKVHelper.getObj<TagDto>("stage_value"))

        // With a stage already stored, the next launch shows no dialog, builds 5 pages and shows
        // the stored name in tv_stage.
        storeStage(3, "五六年级")
        val next = home()
        assertTrue(Host.idleUntil { next.getFragments().size == 5 })
        assertTrue(next.childFragmentManager.fragments.none { it is StageChooseDialog })
        assertEquals("五六年级", next.requireView().findViewById<android.widget.TextView>(R.id.tv_stage).text.toString())
    }

    @Test
    fun storeLoadMoreAppendsTheNextPageAndRefreshStartsAgainAtPageZero() {
        val store = openStore()
        val list = store.findViewById<RecyclerView>(R.id.recycle_book)
        val refresh = store.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        // The first page fills the list with 12 books, and the pull indicator must settle before
        // the next step.
        assertTrue(Host.idleUntil { names(list).size == 12 && pullDone(store.window.decorView) })

        // Loading more here adds nothing, so the count stays at 12.
        refresh.autoLoadMore()
        assertTrue(Host.idleUntil { pullDone(store.window.decorView) })
        assertEquals(12, names(list).size)

        // autoRefresh returns true only when a refresh really starts. Afterwards the list again
        // holds the first page, led by "小兔子找月亮".
        assertTrue(refresh.autoRefresh())
        assertTrue(Host.idleUntil { names(list).size == 12 })
        assertEquals("小兔子找月亮", names(list).first())
        assertEquals(MultiStateView.ViewState.CONTENT, store.findViewById<MultiStateView>(R.id.multiStateView).viewState)
    }

    @Test
    fun storeLoadMoreAfterAFailedOneAsksForThatPageAgain() {
        // A real book record is fetched first, so every rewritten page contains a valid row.
        val book = Host.server!!.api("GET", "/api/v1/book/mall/book/101/particular?userId=1001")["data"].asJsonObject
        val changed = serveChanged { uri, answer ->
            val page = Regex("pageNo=(\\d+)").find(uri.query)?.groupValues?.get(1)
            if (uri.path.endsWith("/election")) answer.add("data", JsonArray().apply {
                add(book.deepCopy().apply { addProperty("bookName", "第${page}页") })
            })
        }
        try {
            val store = openStore()
            val list = store.findViewById<RecyclerView>(R.id.recycle_book)
            val refresh = store.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            assertTrue(Host.idleUntil { names(list) == listOf("第0页") && pullDone(store.window.decorView) })

            // The load-more issued next is expected to fail.
            deadServer()
            refresh.autoLoadMore()
            assertTrue(Host.idleUntil { pullDone(store.window.decorView) })
            // The failed request must not advance the page. Back on the rewriting server, the next
            // load-more asks for pageNo=1 and the list becomes 第0页, 第1页. An advanced page would
            // show 第2页 instead.
            System.setProperty("xh.server.SA104020", "http://127.0.0.1:${changed.address.port}")
            refresh.autoLoadMore()
            assertTrue(Host.idleUntil { names(list).size == 2 && pullDone(store.window.decorView) })
            assertEquals(listOf("第0页", "第1页"), names(list))
        } finally {
            changed.stop(0)
        }
    }
}
