/*
 * Shows msg in a message dialog with two actions: one just closes it, the other calls the reading
 * listener's onViewReading with two empty strings and then closes it. The companion's showDialog
 * builds the dialog and shows it on the given FragmentManager.
 */
package com.xh.module_book_city.recommend.dialog

import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.xh.common_service.bookcity.IViewReadingListener
import com.xh.module_book_city.R
import com.xh.response.libcommon.base.BaseDialog

class AddShelfDialog(val msg: String?, private val readingListener: IViewReadingListener) : BaseDialog() {

    override fun getLayoutId(): Int = R.layout.book_city_add_shelf_dialog


    override fun initView(view: View) {
        val tvKnow = view.findViewById<View>(R.id.tv_know)
        val tvViews = view.findViewById<View>(R.id.tv_views)
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        tvKnow.setOnClickListener {
            // dismissAllowingStateLoss lets the close go through even after the host has saved its
            // state, where plain dismiss would throw.
            dismissAllowingStateLoss()
        }
        tvViews.setOnClickListener {
            readingListener.onViewReading("", "")
            dismissAllowingStateLoss()
        }
        // A null msg leaves the TextView empty.
        tvContent.text = msg

    }

    companion object {

        fun showDialog(manager: FragmentManager, msg: String?, readingListener: IViewReadingListener) {
            AddShelfDialog(msg, readingListener).show(manager)
        }
    }
}
