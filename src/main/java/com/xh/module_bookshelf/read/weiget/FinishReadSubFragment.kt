/*
 * Lists finished books. It reloads the first page whenever the parent ReadingFragment's finish
 * signal fires or the book city service reports a read status change.
 */
package com.xh.module_bookshelf.read.weiget

import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.xh.common_service.RouterPathConst
import com.xh.common_service.bookcity.IBookCityProvider
import com.xh.common_service.bookcity.IReadStatusChangeListener
import com.xh.module_bookshelf.ReadingFragment
import com.xh.module_bookshelf.read.base.BaseReadSubFragment
import com.xh.module_bookshelf.read.base.BaseReadSubViewModel

class FinishReadSubFragment:BaseReadSubFragment<BaseReadSubViewModel>() {
    private val TAG:String = "FinishReadSubFragment"

    override fun initReadFragmentTag(): String = ReadingFragment.READ_COMPLETE

    override fun initListener() {
        super.initListener()
        (parentFragment as ReadingFragment).mViewModel.liveFinish.observe(this, {
            mViewModel.queryFirstPageData(initReadFragmentTag())
        })


        //书城回调刷新数据
        val bookCity = ARouter.getInstance().build(RouterPathConst.PATH_BOOK_CITY_SERVICE).navigation() as? IBookCityProvider
        // The listener object is also added to the inherited readStatusChangeListeners.
        bookCity?.addReadStatusChangeListener(object :IReadStatusChangeListener{
            override fun onReadStatusChange() {
                Log.d(TAG, "onReadStatusChange: ")
                mViewModel.queryFirstPageData(initReadFragmentTag())
            }
        }.also { readStatusChangeListeners += it })
    }
}
