/*
 * Lists books read once. Tapping the make-plan action on an item opens the plan dialog for that
 * book, and each delete signal from the parent ReadingFragment reloads the first page for this
 * tab.
 */
package com.xh.module_bookshelf.read.weiget

import android.util.Log
import com.xh.module_bookshelf.ReadingFragment
import com.xh.module_bookshelf.read.BookReadSubAdapter
import com.xh.module_bookshelf.read.base.BaseReadSubFragment
import com.xh.module_bookshelf.read.base.BaseReadSubViewModel

class EverReadSubFragment : BaseReadSubFragment<BaseReadSubViewModel>() {
    private val TAG:String = "EverReadSubFragment"

    override fun initReadFragmentTag(): String = ReadingFragment.READ_ONCE

    override fun initListener() {
        super.initListener()
        bookSelfAdapter?.setBookReadSubListener(object :BookReadSubAdapter.IBookReadSubListener{
            override fun onMakeReadPlanClick(bookId: Int, bookUrl: String) {
                //重新启读
                Log.d(TAG, "onReReadClick: 重新启读")
                showMakeReadPlanDialog(bookId, bookUrl)
            }
        })
        (parentFragment as ReadingFragment).mViewModel.liveDelete.observe(this, {
            mViewModel.queryFirstPageData(initReadFragmentTag())
        })
    }
}
