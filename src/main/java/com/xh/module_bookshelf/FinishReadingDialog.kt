/*
 * Shows a completion summary: the time spent reading, as hours and minutes, and how many days
 * ahead of the plan the book was finished. show stores both durations, which are counted in
 * seconds, before displaying the dialog.
 */
package com.xh.module_bookshelf

import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.xh.response.libcommon.base.BaseDialog

class FinishReadingDialog: BaseDialog() {
    var readTime = 0L
    var totalTime = 0L

    override fun getLayoutId(): Int {
        return R.layout.bookshelf_dialog_read_complete
    }

    override fun initView(view: View) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvTime: TextView = view.findViewById(R.id.tvTime)
        val totalMinutes = readTime / 60
        val hour = totalMinutes / 60
        val minute = totalMinutes - hour * 60
        if (hour == 0L) { // 不足一个小时
            tvTime.text = "已读${minute}分钟"
        } else {
            tvTime.text = "已读${hour}小时${minute}分钟"
        }

        // The spare seconds are divided by 86400 and truncated toward zero: 200000 and 20000 give
        // 2 days. Overruns of less than a day also give 0 and still show the text.
        val day = (totalTime - readTime) / 86400
        if (day >= 0L) {
            tvTitle.text = "提前${day}天完成了计划"
        } else {
            tvTitle.text = null
        }
    }

    fun show(manager: FragmentManager, readTime: Long, totalTime: Long) {
        this.readTime = readTime
        this.totalTime = totalTime
        super.show(manager)
    }
}
