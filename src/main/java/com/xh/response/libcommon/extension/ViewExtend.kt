/*
 * Extension helpers for views: inflating layouts into a ViewGroup, visibility setters that accept
 * a null receiver, click and double-tap handlers passed on to ViewHelper, and a touch-slop
 * adjustment for ViewPager2. The three inflate overloads chain from a context to a LayoutInflater
 * to the final call, which passes the receiver as parent. The visibility setters do nothing when
 * the receiver is null.
 */
package com.xh.response.libcommon.extension

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.xh.response.libcommon.helper.ViewHelper
import com.xh.xhcore.common.base.XhBaseApplication

fun ViewGroup.inflate(@LayoutRes resource: Int, attachToRoot: Boolean = false): View {
    // Uses XhBaseApplication.mContext, not the parent's own context, when no context is given.
    return inflate(XhBaseApplication.mContext, resource, attachToRoot)
}

fun ViewGroup.inflate(context: Context, @LayoutRes resource: Int, attachToRoot: Boolean = false): View {
    val inflater = LayoutInflater.from(context)
    return inflate(inflater, resource, attachToRoot)
}

fun ViewGroup.inflate(inflater: LayoutInflater, @LayoutRes resource: Int, attachToRoot: Boolean = false): View {
    // The receiver is always passed as parent so the child's layout params come from it. It only
    // becomes the actual parent when attachToRoot is true, and then the returned View is the
    // receiver itself.
    return inflater.inflate(resource, this, attachToRoot)
}

/**
 * 控件状态 可见
 */
fun View?.visible() {
    this?.visibility = View.VISIBLE
}

/**
 * 控件状态 不可见
 */
fun View?.gone() {
    this?.visibility = View.GONE
}

/**
 * 控件状态 占位但不可见
 */
fun View?.invisible() {
    this?.visibility = View.INVISIBLE
}

fun View?.show(show: Boolean) {
    this?.visibility = if (show) View.VISIBLE else View.GONE
}

/**
 * Unlike show, a false flag keeps the view's space by using INVISIBLE rather than GONE.
 */
fun View?.showOrInvisible(show: Boolean) {
    if (show) this?.visible()
    else this?.invisible()
}

fun View?.shakeClick(clicker: (View) -> Unit) {
    ViewHelper.shakeClick(this, clicker)
}

fun View?.shakeClickNoMsg(onShakeClickListener: (View) -> Unit) {
    ViewHelper.shakeClickNoMsg(this, onShakeClickListener)
}

fun List<View>?.shakeClicks(clicker: (View, Int) -> Unit) {
    // A null list registers nothing. Otherwise the views are spread into ViewHelper's vararg
    // parameter.
    if (this == null) return

    ViewHelper.shakeClicks(clicker, *this.toTypedArray())
}

fun List<View>?.shakeClicksNoMsg(clicker: (View, Int) -> Unit) {
    if (this == null) {
        return
    }

    ViewHelper.shakeClicksNoMsg(clicker, *this.toTypedArray())
}

fun View?.setOnDoubleClickListener(listener: (View) -> Unit) {
    if (this == null) {
        return
    }
    ViewHelper.onDoubleTap(this, listener)
}

fun View?.isNull() = this == null

/**
 * 解决可以和水平VP同时使用的时候，水平滑动不够灵敏的问题
 */
fun ViewPager2.fixHorizontalScroll() {
    // Returns without any change unless the pager's first child is a RecyclerView.
    val view = this.getChildAt(0) as? RecyclerView ?: return
    val clazz = view.javaClass.superclass
    // mTouchSlop is looked up on the superclass of the child's runtime class and made accessible
    // so it can be rewritten as touches arrive. Its starting value is kept so it can be restored.
    val touchSlopField = (clazz?.getDeclaredField("mTouchSlop"))?.apply {
        isAccessible = true
    }
    val originTouchSlop = touchSlopField?.get(view) as? Int

    view.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
        private var initialX = -1f

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            when (e.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Each new gesture starts with the original slop, which undoes a raise from
                    // the previous gesture.
                    touchSlopField?.set(view, originTouchSlop)
                    initialX = e.x
                }

                MotionEvent.ACTION_MOVE -> {
                    val dx = e.x - initialX
                    // When the drag points past an edge the list cannot scroll to, the slop is
                    // raised to Int.MAX_VALUE so the list never treats the move as a drag.
                    // Example: on the last page a move from x=300 to x=280 gives dx=-20, and
                    // canScrollHorizontally(1) is false, so the slop is raised.
                    if (dx < 0 && !view.canScrollHorizontally(1) || dx > 0 && !view.canScrollHorizontally(
                            -1
                        )
                    ) {
                        touchSlopField?.set(view, Int.MAX_VALUE)
                    }
                }
            }
            // Never intercepts the event; the listener only changes the slop.
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            // When a child asks its parents not to intercept, the original slop is put back.
            touchSlopField?.set(view, originTouchSlop)
        }
    })
}
