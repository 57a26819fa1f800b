/*
 * Shows a message dialog after a shelf action with two buttons: one only closes it, the other
 * notifies the supplied reading listener and then closes. The companion showDialog builds the
 * dialog and shows it in one call.
 */
package com.xh.module_bookshelf.read.weiget

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.xh.common_service.bookcity.IViewReadingListener
import com.xh.module_bookshelf.R
import com.xh.response.libcommon.base.BaseDialog

class AddShelfDialog(val msg: String?,private val readingListener: IViewReadingListener) : BaseDialog() {
    override fun getLayoutId(): Int {
        return R.layout.bookshelf_add_shelf_dialog
    }
    override fun initView(view: View) {
        val tvKnow = view.findViewById<View>(R.id.tv_know)
        val tvView = view.findViewById<View>(R.id.tv_views)
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        // Dismissing with state loss allowed avoids an exception if the host's state was already
        // saved.
        tvKnow.setOnClickListener {
            dismissAllowingStateLoss()
        }
        tvView.setOnClickListener {
            // Both arguments are passed as empty strings, so the listener gets no book details
            // from this dialog.
            readingListener.onViewReading("","")
            dismissAllowingStateLoss()
        }
        tvContent.text = msg
    }

    companion object {
        fun showDialog(manager: FragmentManager, msg: String?,readingListener: IViewReadingListener) {
            val addDialog = AddShelfDialog(msg,readingListener)
            addDialog.show(manager)
        }

    }
}
