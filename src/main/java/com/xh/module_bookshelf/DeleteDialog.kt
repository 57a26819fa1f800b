/*
 * Asks the user to confirm giving up a book and shows how long they have read it. show stores the
 * elapsed time and the confirm callback, then displays the dialog, and initView builds the title
 * from the stored time. Confirm runs the callback and then dismisses; cancel only dismisses.
 */
package com.xh.module_bookshelf

import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.xh.response.libcommon.base.BaseDialog

class DeleteDialog: BaseDialog() {
    var onConfirm: (()-> Unit)? = null
    var time = 0L

    override fun getLayoutId(): Int {
        return R.layout.bookshelf_dialog_delete
    }

    override fun initView(view: View) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvCancel: TextView = view.findViewById(R.id.tvCancel)
        val tvConfirm: TextView = view.findViewById(R.id.tvConfirm)

        // time is counted in seconds and truncated to whole minutes: 7500 gives 125 minutes, which
        // is 2 hours and 5 minutes.
        val totalMinutes = time / 60
        val hour = totalMinutes / 60
        val minute = totalMinutes - hour * 60
        if (hour == 0L) { // 不足一个小时
            tvTitle.text = "你已经阅读${minute}分钟啦！确认放弃它吗？"
        } else {
            tvTitle.text = "你已经阅读${hour}小时${minute}分钟啦！确认放弃它吗？"
        }

        tvCancel.setOnClickListener {
            dismiss()
        }
        tvConfirm.setOnClickListener {
            onConfirm?.invoke()
            dismiss()
        }
    }
    
    fun show(manager: FragmentManager, time: Long, onConfirm: ()-> Unit) {
        this.onConfirm = onConfirm
        this.time = time
        super.show(manager)
    }
}
