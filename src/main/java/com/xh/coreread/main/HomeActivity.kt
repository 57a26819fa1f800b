/*
 * Hosts the app's two-tab home screen, a book-city page and a reading page, inside a ViewPager2
 * kept in step with a bottom navigation bar. initView builds the bar and then the pager. A
 * listener registered with the book-city provider lets outside code switch to the reading tab and
 * open a book through a read client. After reading ends, the client uploads the record and the
 * reading tab refreshes. The listener is kept in a field so onDestroy can unregister it, and the
 * back key needs two presses within one second to leave.
 */
package com.xh.coreread.main

import android.text.TextUtils
import android.view.ViewGroup
import androidx.core.view.get
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.launcher.ARouter
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ashokvarma.bottomnavigation.BottomNavigationItem
import com.xh.common_service.RouterPathConst
import com.xh.common_service.bookcity.IBookCityProvider
import com.xh.common_service.bookcity.IViewReadingListener
import com.xh.component_read.ReadClientFactory
import com.xh.component_read.bean.ReadParams
import com.xh.component_read.bean.ReadRecordBean
import com.xh.component_read.bean.ReadType
import com.xh.component_read.inter.IReadStatusListener
import com.xh.component_read.inter.IUploadListener
import com.xh.coreread.R
import com.xh.module_bookshelf.ReadingFragment
import com.xh.response.libcommon.base.LibBaseActivity
import com.xh.response.libcommon.base.LibBaseViewModel
import com.xh.response.libcommon.base.LibTabAdapter
import com.xh.response.libcommon.compat.StatusBarCompat
import com.xh.response.libcommon.extension.toast
import com.xh.response.libcommon.manager.ViewTaskManager

class HomeActivity : LibBaseActivity<LibBaseViewModel>() {

    /**
     * Resolved on first access, so it must not be read before the layout from getLayoutResId is
     * set.
     */
    private val viewPager by lazy {
        findViewById<ViewPager2>(R.id.view_pager)
    }

    private val bottomBar by lazy {
        findViewById<BottomNavigationBar>(R.id.bottom_bar)
    }

    override fun initStatusBar() {
        StatusBarCompat.translucentStatusBar(this, true)
        StatusBarCompat.compatStatusBarColor(this, true)
    }

    override fun initView() {
        initBottomBar()
        initViewPager()
    }

    private fun initViewPager() {
        // The page order here fixes the indices: 0 is book city, 1 is reading, matching the bottom
        // bar items and the hard-coded 1 in onViewReading.
        val bookCityFragment = ARouter.getInstance().build(RouterPathConst.PATH_BOOK_CITY_RECOMMEND)
            .navigation() as Fragment
        val readingFragment = ARouter.getInstance().build(RouterPathConst.PATH_MY_BOOK_READING)
            .navigation() as Fragment
        viewPager.adapter = LibTabAdapter(
            mutableListOf(bookCityFragment, readingFragment),
            supportFragmentManager, lifecycle
        )
        // Keeps the bottom bar highlight matching the page whenever the page is changed from code.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                bottomBar.selectTab(position)
            }
        })
        // Swiping is off, so pages change only through the bottom bar or code.
        viewPager.isUserInputEnabled = false
        val bookCityProvider =
            ARouter.getInstance().build(RouterPathConst.PATH_BOOK_CITY_SERVICE).navigation() as? IBookCityProvider
        bookCityProvider?.addViewReadingListener(object : IViewReadingListener {
            override fun onViewReading(bookId: String, bookUrl: String) {
                // Drops any activities stacked above this one before switching tabs.
                ViewTaskManager.instance.popToActivity(this@HomeActivity.javaClass.name)
                val readingTab = readingFragment as? ReadingFragment
                readingTab?.exchangeReading()
                viewPager.currentItem = 1
                if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(bookUrl)) {
                    // Posting defers the read start until after the page switch has been queued on
                    // the pager.
                    viewPager.post {
                        toKadaClient(bookId, bookUrl, readingTab)
                    }
                }
            }
        }.also { viewReadingListener = it })
    }

    /** Added to the book-city provider in initViewPager, taken off again in onDestroy. */
    private var viewReadingListener: IViewReadingListener? = null

    /**
     * The provider is looked up again here; removal only happens if a listener was stored by
     * initViewPager.
     */
    override fun onDestroy() {
        super.onDestroy()
        val bookCityProvider =
            ARouter.getInstance().build(RouterPathConst.PATH_BOOK_CITY_SERVICE).navigation() as? IBookCityProvider
        viewReadingListener?.let { bookCityProvider?.removeViewReadingListener(it) }
    }

    /**
     * A bookId that is not a plain integer makes toInt throw before reading starts. When reading
     * ends, the record is uploaded, and the reading tab refreshes whether or not the upload
     * succeeded.
     */
    private fun toKadaClient(bookId: String, bookUrl: String, fragment: ReadingFragment?) {
        val kadaClient = ReadClientFactory.createReadClient(ReadType.KADA)
        kadaClient.startRead(ReadParams(bookId.toInt(), bookUrl), object : IReadStatusListener {

            override fun onEndRead(readRecordBean: ReadRecordBean) {
                kadaClient.upload(readRecordBean, object : IUploadListener {
                    override fun onUploadEnd(success: Boolean) {
                        fragment?.refresh()
                    }
                })
            }
        })
    }

    private fun initBottomBar() {
        bottomBar
            .addItem(
                BottomNavigationItem(
                    R.mipmap.app_tab_book_select,
                    getString(R.string.app_tab_book_select)
                )
                    .setInactiveIconResource(R.mipmap.app_tab_book_default)
                    .setInActiveColorResource(R.color.book_city_color_ccc)
                    .setActiveColorResource(R.color.book_city_main_color)
            )
            .addItem(
                BottomNavigationItem(
                    R.mipmap.app_tab_read_selected,
                    getString(R.string.app_tab_book_read)
                )
                    .setInactiveIconResource(R.mipmap.app_tab_read_default)
                    .setInActiveColorResource(R.color.book_city_color_ccc)
                    .setActiveColorResource(R.color.book_city_main_color)
            )
        // initialise must follow the addItem calls so the items are laid out.
        bottomBar.initialise()
        // The tab is selected before the listener is set, so this first selection does not move
        // the pager.
        bottomBar.selectTab(0)
        bottomBar.setTabSelectedListener(object : BottomNavigationBar.OnTabSelectedListener {
            override fun onTabSelected(position: Int) {
                viewPager.currentItem = position
            }

            override fun onTabUnselected(position: Int) {

            }

            override fun onTabReselected(position: Int) {

            }
        })

        // Clear the background of the first child of every tab item view
        ((bottomBar.getChildAt(0) as? ViewGroup)?.get(1) as? ViewGroup)
            ?.apply {
                // Walks bar child 0, then its child 1, then child 0 of each item; if any cast
                // fails, nothing is changed.
                for (position in 0 until childCount) {
                    (this[position] as? ViewGroup)?.getChildAt(0)?.background = null
                }
            }
    }

    override fun getLayoutResId() = R.layout.app_activity_home_layout

    private var lastClickTime = 0L

    /**
     * Needs two presses within 1000 ms to exit. For example, a press at 5000 shows the toast and
     * stores 5000; a press at 5600 (600 apart) exits; a press at 6200 instead would show the toast
     * again. Since lastClickTime starts at 0, the first press always shows the toast.
     */
    override fun onBackPressed() {
        val clickTime = System.currentTimeMillis()
        if (clickTime - lastClickTime > 1000) {
            "再点一次返回按钮，退出应用".toast()
            lastClickTime = clickTime
        } else {
            super.onBackPressed()
        }
    }

}
