/*
 * A bookshelf page that shows reading statistics and switches among four child lists with a row of
 * tab views. Each tab's tag is both a key into fragMap and the fragment-manager tag, so select can
 * reuse a fragment that is already added or add the mapped one, hiding curFrag. Statistics are
 * requested on resume and through refresh, and the observed result fills the totals and the
 * per-tab counts. Child lists can also push counts through updateReadSubListSize.
 */
package com.xh.module_bookshelf

import android.text.Html
import android.util.Log
import android.view.View

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import com.xh.module_bookshelf.databinding.BookshelfFragmentReadingBinding
import com.xh.module_bookshelf.model.StatisticsInfo
import com.xh.module_bookshelf.read.weiget.EverReadSubFragment
import com.xh.module_bookshelf.read.weiget.FinishReadSubFragment
import com.xh.module_bookshelf.read.weiget.ToReadSubFragment
import com.xh.response.libcommon.base.LibBaseFragment
import com.xh.response.libcommon.base.LibBaseViewModel
import com.xh.view.ToastUtil

/**
 * 阅读
 */
class ReadingFragment: LibBaseFragment<ReadingViewModel>() {
    companion object {
        private const val TAG = "ReadingFragment"
        val READING = "reading"
        val TO_READ = "toRead"
        val READ_COMPLETE = "readComplete"
        val READ_ONCE = "readOnce"
    }
    /**
     * These instances are used only when the manager holds no fragment with the same tag.
     */
    private var fragMap: Map<String, LibBaseFragment<out LibBaseViewModel>> =
        mapOf(
            READING to ReadingSubFragment(),
            TO_READ to ToReadSubFragment(),
            READ_COMPLETE to FinishReadSubFragment(),
            READ_ONCE to EverReadSubFragment()
        )

    /**
     * The binding is attached on first access, so mRootView must already exist by then.
     */
    private val v: BookshelfFragmentReadingBinding by lazy {
        DataBindingUtil.bind<BookshelfFragmentReadingBinding>(mRootView)!!
    }
    /**
     * curFrag holds the visible child fragment and is hidden on every switch. It is first assigned
     * in initView.
     */
    private lateinit var curFrag: Fragment
    private var isInit = false

    override fun layoutId(): Int {
        return R.layout.bookshelf_fragment_reading
    }

    override fun initView() {
        isInit = true
        v.tvReading.tag = READING
        v.tvToRead.tag = TO_READ
        v.tvReadComplete.tag = READ_COMPLETE
        v.tvReadOnce.tag = READ_ONCE

        v.tvReading.text = "在读的书"
        v.tvToRead.text = "待读"
        v.tvReadComplete.text = "读完"
        v.tvReadOnce.text = "读过"
        v.tvReading.isSelected = true

        // Clicks are routed by the tags set above. select(index) depends on this child order, and
        // index 0 must be the reading tab.
        for (i in 0..v.llReadState.childCount-1) {
            v.llReadState.getChildAt(i).setOnClickListener {
                select(it)
            }
        }

        // After a re-creation the manager has restored the tabs' fragments: the restored 在读的书 is
        // shown, matching the selection above, and the others hidden, rather than a second one added.
        curFrag = childFragmentManager.findFragmentByTag(READING) ?: fragMap[READING]!!
        childFragmentManager.beginTransaction().apply {
            listOf(TO_READ, READ_COMPLETE, READ_ONCE).forEach { tag -> childFragmentManager.findFragmentByTag(tag)?.let { hide(it) } }
            if (curFrag.isAdded) show(curFrag) else add(R.id.flContainer, curFrag, READING)
        }.commitAllowingStateLoss()

        mViewModel.statisticsEvent.observe(this) {
            initStatist(it)
        }
    }

    fun refresh() {
        mViewModel.getStatisticsInfo()
    }

    override fun onResume() {
        super.onResume()
        mViewModel.getStatisticsInfo()
    }

    private fun initStatist(info: StatisticsInfo) {
        val totalReadTime = info.totalReadTime
        val totalReadCount = info.totalReadCount
        val planCount = info.planCount
        // For example, 3900 seconds gives 65 minutes, which is shown as 1时5分.
        val totalMinutes = totalReadTime / 60
        val hour = totalMinutes / 60
        val minute = totalMinutes - hour * 60
        if (hour == 0L) { // 不足一个小时
            v.tvTotalTime.text = Html.fromHtml("${big(minute)}分")
        } else {
            v.tvTotalTime.text = Html.fromHtml("${big(hour)}时${big(minute)}分")
        }
        v.tvCompleteBook.text = Html.fromHtml("${big(totalReadCount)}本")
        v.tvCompletePlan.text = Html.fromHtml("${big(planCount)}次")
        // The state codes map to tabs as follows: 1 is reading, 0 is to read, 3 is finished and 2
        // is read once.
        v.tvReading.text = "在读的书 ${getCount(1, info)}"
        v.tvToRead.text = "待读 ${getCount(0, info)}"
        v.tvReadComplete.text = "读完 ${getCount(3, info)}"
        v.tvReadOnce.text = "读过 ${getCount(2, info)}"
    }

    /**
     * Returns the stateCount of the first entry whose bookReadState matches, or 0 when none match
     * or the list is empty.
     */
    private fun getCount(state: Int, info: StatisticsInfo): Int {
        for (i in 0..info.readStateInfoDTOS.size-1) {
            if (state == info.readStateInfoDTOS[i].bookReadState) {
                return info.readStateInfoDTOS[i].stateCount
            }
        }
        return 0
    }

    fun select(index: Int) {
        select(v.llReadState.getChildAt(index))
    }

    private fun select(selected: View) {
        // Tapping the tab that is already selected does nothing, so the same fragment is never
        // hidden and shown in one step.
        if (selected.isSelected) return
        val tag = selected.tag as String
        var fragment = childFragmentManager.findFragmentByTag(tag)
        if (fragment == null) {
            // A tag with no mapped fragment leaves both the selection and curFrag unchanged.
            fragment = fragMap[tag] ?: return
            childFragmentManager.beginTransaction()
                .add(R.id.flContainer, fragment, tag)
                .hide(curFrag)
                .commitAllowingStateLoss()
        } else {
            childFragmentManager.beginTransaction()
                .show(fragment)
                .hide(curFrag)
                .commitAllowingStateLoss()
        }
        curFrag = fragment

        for (i in 0..v.llReadState.childCount-1) {
            v.llReadState.getChildAt(i).isSelected = false
        }
        selected.isSelected = true
    }

    /**
     * Five nested big tags inside a font colour make the number much larger than its unit text
     * once Html.fromHtml renders it.
     */
    private fun big(value: Any): String {
        return "<font color='#FF333333'><big><big><big><big><big>$value</big></big></big></big></big></font>"
    }

    /**
     * 更新 数量
     */
    fun updateReadSubListSize(readFragmentTag: String, size: Int) {
        // An unknown tag is ignored. A pushed count stays until the next statistics result
        // overwrites it.
        if (readFragmentTag == READING) {
            v.tvReading.text = "在读的书 $size"
        } else if (readFragmentTag == TO_READ) {
            v.tvToRead.text = "待读 $size"
        } else if (readFragmentTag == READ_COMPLETE) {
            v.tvReadComplete.text = "读完 $size"
        } else if (readFragmentTag == READ_ONCE) {
            v.tvReadOnce.text = "读过 $size"
        }
    }

    /**
     * 尝试切换到 在读的书fragment
     */
    fun exchangeReading() {
        // Before initView runs, the tabs carry no tags and curFrag is unassigned.
        if (!isInit) return
        select(0)
    }

    /**
     * 开始阅读指定书籍，失败时提示未安装阅读器
     */
    fun showMakeReadPlanSuccessDialog(bookId: String, bookUrl: String) {
        Log.d(TAG, "onStartReadClick: 开始读")
        // Only exceptions thrown while startRead runs in this call are reported as a missing
        // reader.
        try {
            mViewModel.startRead(bookId, bookUrl)
        } catch (e: Exception) {
            ToastUtil.showShort(requireContext(), "未安装阅读器")
            e.printStackTrace()
        }
    }

    override fun getBundleData() {
    }
}
