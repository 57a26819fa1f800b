/*
 * Attaches click and double-tap handlers to views. The shake methods wrap a lambda in a
 * ViewShakeOnClickListener subclass and install it. The NoMsg variants pass showMsg = false. The
 * plural variants share one listener across all given views and pass each view and its id to the
 * callback.
 */
package com.xh.response.libcommon.helper

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

object ViewHelper {

    @JvmStatic
    fun shakeClick(view: View?, clicker: (View) -> Unit) {
        // For a null view, nothing is registered and no error is raised.
        if (view == null) return
        view.setOnClickListener(object : ViewShakeOnClickListener() {
            override fun onViewClick(view: View, viewId: Int) {
                clicker(view)
            }
        })
    }

    fun shakeClickNoMsg(view: View?, clicker: (View) -> Unit) {
        if (view == null) return
        view.setOnClickListener(object : ViewShakeOnClickListener(showMsg = false) {
            override fun onViewClick(view: View, viewId: Int) {
                clicker(view)
            }
        })
    }

    fun shakeClicks(clicker: (View, Int) -> Unit, vararg viewList: View?) {
        // One listener instance serves every view, so whatever state ViewShakeOnClickListener
        // holds is shared among them. viewId lets clicker tell the views apart.
        val clickListener = object : ViewShakeOnClickListener() {
            override fun onViewClick(view: View, viewId: Int) {
                clicker(view, viewId)
            }
        }
        // Null entries are skipped, and setOnClickListener replaces any listener already on each
        // view.
        viewList.filterNotNull().forEach { it.setOnClickListener(clickListener) }
    }

    fun shakeClicksNoMsg(clicker: (View, Int) -> Unit, vararg viewList: View?) {
        val clickListener = object : ViewShakeOnClickListener(showMsg = false) {
            override fun onViewClick(view: View, viewId: Int) {
                clicker(view, viewId)
            }
        }
        viewList.filterNotNull().forEach { it.setOnClickListener(clickListener) }
    }

    fun onDoubleTap(view: View, clicker: (View) -> Unit) {
        // 实现检测双击手势
        val detector = GestureDetector(view.context,
            object : GestureDetector.SimpleOnGestureListener() {
                // Returning true marks the double tap as consumed.
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    clicker(view)
                    return true
                }
            })
        // With long-press detection off, a held press is not reported as a long press.
        detector.setIsLongpressEnabled(false)
        // Returning the detector's result lets the view's own onTouchEvent handle events the
        // detector does not consume. This replaces any OnTouchListener already set.
        view.setOnTouchListener { _, event ->
            detector.onTouchEvent(event)
        }
    }

}
