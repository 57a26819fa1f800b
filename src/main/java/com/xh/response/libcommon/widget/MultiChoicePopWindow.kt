/*
 * Shows a full-width popup that lists the given items in a RecyclerView, with a cancel label that
 * closes it, and dims the hosting activity's window while it is open. A caller builds the window,
 * sets callback and then calls initView, which configures the popup and runs initData to bind the
 * list. The callback is captured at that moment, so assigning it later does not reach the rows.
 * showAtLocation and dismiss each animate the window alpha between 1 and alpha over 200 ms before
 * handing off to PopupWindow.
 */
package com.xh.response.libcommon.widget

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.xh.response.libcommon.R
import com.xh.response.libcommon.extension.shakeClickNoMsg
import com.xh.response.libcommon.widget.itembinder.PopupChoiceItemBinder

open class MultiChoicePopWindow(val context: Context, val data: List<Item>) : PopupWindow(context) {

    class Item(val name: String)

    protected var mRootView: View? = null

    var callback: CommonItemClickCallBack<Item>? = null

    /**
     * Window alpha while the popup is showing, so 0.75 leaves the activity at three quarters
     * opacity. It is read at each show and dismiss, so a change applies to the next animation.
     */
    var alpha = 0.75f

    fun initView() {

        this.mRootView = LayoutInflater.from(context).inflate(R.layout.libcommon_layout_popup_multi_choice, FrameLayout(context), false)

        if (mRootView == null) {
            dismiss()
            return
        }

        animationStyle = R.style.libcommon_PopupAnimationDown

        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        contentView = mRootView
        isOutsideTouchable = true
        isFocusable = true

        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        update()

        animationStyle = R.style.libcommon_popupWindowBottom

        initData()
    }

    private fun initData() {
        val adapter: MultiTypeAdapter = MultiTypeAdapter().apply {
            register(Item::class.java, PopupChoiceItemBinder(callback))
            items = data
        }

        mRootView?.findViewById<RecyclerView>(R.id.rv_list)?.layoutManager = LinearLayoutManager(context)
        mRootView?.findViewById<RecyclerView>(R.id.rv_list)?.adapter = adapter

        // With more than five items the list height is fixed to the dp_308 dimension, so the list
        // scrolls. Six items get the fixed height, while five or fewer wrap their rows.
        mRootView?.findViewById<RecyclerView>(R.id.rv_list).apply {
            var params: ViewGroup.LayoutParams? = this?.layoutParams
            if (data.size > 5){
                params?.height = context.resources.getDimensionPixelOffset(R.dimen.dp_308)
            }else{
                params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            this?.layoutParams = params
        }


        mRootView?.findViewById<TextView>(R.id.tv_cancel)?.shakeClickNoMsg {
            dismiss()
        }
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        // With zero or one item the popup is never shown and the background is not dimmed.
        if (data.size <= 1) return
        setBackgroundAlpha(1f, alpha, 200)
        super.showAtLocation(parent, gravity, x, y)
    }

    override fun dismiss() {
        setBackgroundAlpha(alpha, 1f, 200)
        super.dismiss()
    }

    /**
     * Writes the window attributes back on every animation frame. Nothing happens when context is
     * not an Activity or when the activity is finishing.
     */
    private fun setBackgroundAlpha(from: Float, to: Float, duration: Int) {
        if (context is Activity) {
            if (!context.isFinishing) {
                val lp = (context).window.attributes
                val anim = ValueAnimator.ofFloat(from, to)
                anim.duration = duration.toLong()
                anim.addUpdateListener { valueAnimator ->
                    lp.alpha = valueAnimator.animatedValue as Float
                    context.window.attributes = lp
                }
                if (!anim.isRunning) {
                    anim.start()
                }
            }
        }
    }

}
