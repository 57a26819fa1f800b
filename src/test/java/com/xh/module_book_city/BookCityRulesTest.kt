package com.xh.module_book_city

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.kennyc.view.MultiStateView
import com.pribelio.http.impl.HttpCallback2Impl
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sun.net.httpserver.HttpServer
import com.xh.common_service.helper.MMKVHelper
import com.xh.coreread.main.HomeActivity
import com.xh.module_book_city.detail.BookDetailActivity
import com.xh.module_book_city.recommend.RecommendFragment
import com.xh.module_book_city.recommend.dialog.StageChooseDialog
import com.xh.module_book_city.recommend.response.TagDto
import com.xh.module_book_city.store.StoreActivity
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
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class BookCityRulesTest {
    @Before
    fun setUp() {
        Host.ready()
    }

    @After
    fun tearDown() = Host.end()

    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        .supportFragmentManager.fragments.filterIsInstance<RecommendFragment>().single()

    @Test
    fun envelopeIsDataOnCode200ElseFailureWithPlainMessage() {
        val seen = mutableListOf<String>()
        val callback = object : HttpCallback2Impl<String>(false) {
            override fun onSuccess(t: String?) {}
            override fun onSuccessData(result: String?) { seen += "ok $result" }
            override fun onFailure(code: Int, httpMsg: String?, msg: String?) { seen += "fail $code [$httpMsg] [$msg]" }
        }
        callback.parseResponse("""{"code":200,"data":{"a":1},"msg":"success"}""")
        callback.parseResponse("""{"code":1000,"data":null,"msg":"你已经有一本在读的书了"}""")
        callback.parseResponse("""{"data":1}""")
        callback.parseResponse("<html>busy</html>")
        assertEquals(listOf("ok {\"a\":1}", "fail 1000 [] [你已经有一本在读的书了]", "fail -1 [] []", "fail -1 [] [<html>busy</html>]"), seen)
    }

    @Test
    fun failuresToastTheServersMessageOrElseTheScreensTip() {
        val detail = Robolectric.buildActivity(BookDetailActivity::class.java, Intent().putExtra("bookId", "999")).setup().get()
        assertTrue(Host.idleUntil { ShadowToast.showedToast("书籍不存在: 999") })
        assertEquals(MultiStateView.ViewState.ERROR, detail.findViewById<MultiStateView>(R.id.multiStateView).viewState)

        val noCode = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        noCode.createContext("/") { ex -> ex.sendResponseHeaders(200, 2); ex.responseBody.use { it.write("{}".toByteArray()) } }
        noCode.start()
        try {
            System.setProperty("xh.server.SA104020", "http://127.0.0.1:${noCode.address.port}")
            Robolectric.buildActivity(BookDetailActivity::class.java, Intent().putExtra("bookId", "101")).setup()
            assertTrue(Host.idleUntil { ShadowToast.showedToast("获取书本详情失败") })
        } finally {
            noCode.stop(0)
        }
    }

    @Test
    fun stageIsStoredOnceChosenAndReadAtTheNextLaunch() {
        val first = home()
        assertTrue(Host.idleUntil { first.childFragmentManager.fragments.any { it is StageChooseDialog } })
        (first.childFragmentManager.fragments.single { it is StageChooseDialog } as StageChooseDialog).dismiss()
        assertTrue(Host.idleUntil { first.getFragments().isNotEmpty() })
        assertEquals(TagDto(1, "一二年级"), MMKVHelper.getObj<TagDto>("stage_value"))

        storeStage(3, "五六年级")
        val next = home()
        assertTrue(Host.idleUntil { next.getFragments().size == 5 })
        assertTrue(next.childFragmentManager.fragments.none { it is StageChooseDialog })
        assertEquals("五六年级", next.requireView().findViewById<android.widget.TextView>(R.id.tv_stage).text.toString())
    }

    @Test
    fun storeLoadMoreAppendsTheNextPageAndRefreshStartsAgainAtPageZero() {
        val tags = arrayListOf(TagDto(null, "推荐"), TagDto(11, "童话故事"))
        val store = Robolectric.buildActivity(StoreActivity::class.java, Intent()
            .putParcelableArrayListExtra("ageTags", arrayListOf(TagDto(1, "一二年级")))
            .putParcelableArrayListExtra("categoryTags", tags)).setup().get()
        val list = store.findViewById<RecyclerView>(R.id.recycle_book)
        val refresh = store.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        assertTrue(Host.idleUntil { names(list).size == 12 && pullDone(store.window.decorView) })

        refresh.autoLoadMore()
        assertTrue(Host.idleUntil { pullDone(store.window.decorView) })
        assertEquals(12, names(list).size)

        assertTrue(refresh.autoRefresh())
        assertTrue(Host.idleUntil { names(list).size == 12 })
        assertEquals("小兔子找月亮", names(list).first())
        assertEquals(MultiStateView.ViewState.CONTENT, store.findViewById<MultiStateView>(R.id.multiStateView).viewState)
    }
}
