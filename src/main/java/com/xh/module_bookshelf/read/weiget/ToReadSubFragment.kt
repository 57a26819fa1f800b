/*
 * Shows the to-read shelf list and reuses the shared sub-list base. It reports its tag from
 * ReadingFragment, sends the adapter's make-plan clicks to the plan dialog, and reloads its first
 * page when the book-city service reports a read status change.
 */
package com.xh.module_bookshelf.read.weiget

import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.xh.common_service.RouterPathConst
import com.xh.common_service.bookcity.IBookCityProvider
import com.xh.common_service.bookcity.IReadStatusChangeListener
import com.xh.module_bookshelf.ReadingFragment
import com.xh.module_bookshelf.read.BookReadSubAdapter
import com.xh.module_bookshelf.read.base.BaseReadSubFragment
import com.xh.module_bookshelf.read.base.BaseReadSubViewModel

class ToReadSubFragment:BaseReadSubFragment<BaseReadSubViewModel>() {

    private val TAG = "ToReadSubFragment"

    override fun initReadFragmentTag(): String {
        return ReadingFragment.TO_READ
    }

    override fun initListener() {
        super.initListener()
        bookSelfAdapter?.setBookReadSubListener(object : BookReadSubAdapter.IBookReadSubListener {
            override fun onMakeReadPlanClick(bookId: Int, bookUrl: String) {
                showMakeReadPlanDialog(bookId,bookUrl)
            }

        })

        // The safe cast gives null if the route does not resolve to an IBookCityProvider, and then
        // no status listener is registered at all.
        val bookCityProvider = ARouter.getInstance().build(RouterPathConst.PATH_BOOK_CITY_SERVICE).navigation() as? IBookCityProvider
        // The same listener object is also appended to readStatusChangeListeners, which is
        // declared in the base class.
        bookCityProvider?.addReadStatusChangeListener(object :IReadStatusChangeListener{
            override fun onReadStatusChange() {
                Log.d(TAG,"onReadStatusChange: ")
                // Reloads from the first page using this fragment's own tag, so only the to-read
                // list is refreshed.
                mViewModel.queryFirstPageData(initReadFragmentTag())
            }

        }.also { readStatusChangeListeners += it })
    }
}
