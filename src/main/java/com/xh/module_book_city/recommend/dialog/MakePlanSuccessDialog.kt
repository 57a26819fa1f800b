/*
 * Confirmation dialog with two actions: the first button reports onViewReading with two empty
 * strings and closes, and the second only closes. Here the listener is wired to tv_know, while
 * AddShelfDialog wires it to tv_views.
 */
package com.xh.module_book_city.recommend.dialog

import android.view.View

import androidx.fragment.app.FragmentManager

import com.xh.common_service.bookcity.IViewReadingListener
import com.xh.module_book_city.R
import com.xh.response.libcommon.base.BaseDialog

class MakePlanSuccessDialog(private val readingListener: IViewReadingListener) : BaseDialog() {

    override fun getLayoutId(): Int = R.layout.book_city_make_plan_success_dialog


    override fun initView(view: View) {
        val tvKnow = view.findViewById<View>(R.id.tv_know)
        val tvViews = view.findViewById<View>(R.id.tv_views)
        tvKnow.setOnClickListener {
            // Both arguments are empty strings, so the listener gets no book details from this
            // dialog.
            readingListener.onViewReading("", "")
            dismissAllowingStateLoss()
        }
        tvViews.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    companion object {
        fun showDialog(manager: FragmentManager, readingListener: IViewReadingListener) {
            MakePlanSuccessDialog(readingListener).show(manager)
        }
    }
}
