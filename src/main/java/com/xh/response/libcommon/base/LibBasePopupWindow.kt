/*
 * Base class for popups that inflate a subclass layout and then show it next to an anchor view in
 * one of several placements. Construction runs initView, which inflates the layout, sets default
 * window flags and hands the root view to initPopupView. Each show variant posts to the anchor,
 * measures the content to size the window, picks an animation style and calls showAtLocation or
 * showAsDropDown. Those calls go to the overrides at the bottom, which dim the activity window
 * when alphaBackground is set and skip showing while the activity is finishing; dismiss animates
 * the dim back to full alpha.
 */
package com.xh.response.libcommon.base

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import com.xh.response.libcommon.R
import com.xh.response.libcommon.utils.PopupWindowUtil
import com.xh.xhcore.common.util.DensityUtil

abstract class LibBasePopupWindow(val context: Context) : PopupWindow() {
    //遮罩的透明度
    var alpha = 0.75f
    /**
     * When true, each show override and dismiss animate the activity window alpha between 1 and
     * alpha over 200 ms; off by default, so no dimming happens unless a caller enables it.
     */
    var alphaBackground = false
    /**
     * Declared above the init block, so its null initializer runs before initView assigns it; if
     * the declaration moved below init, the initializer would reset the inflated view to null.
     * Every show method returns early while it is null.
     */
    protected var mRootView: View? = null
    abstract fun getLayoutResId(): Int
    /**
     * Called from the base constructor, so subclass property initializers have not run yet when
     * this and getLayoutResId execute.
     */
    abstract fun initPopupView(rootView: View)
    private fun initView() {
        if (context is Activity) {
            // Runs before inflation, so whatever it sets for the activity is already in place when
            // the layout is inflated and measured.
            DensityUtil.onActivityConfigChange(context)
        }
        // Passing a throwaway FrameLayout as parent with attachToRoot false lets the root
        // element's layout attributes be read without attaching the view anywhere.
        mRootView = LayoutInflater.from(context).inflate(getLayoutResId(), FrameLayout(context), false)
        // With no root view the popup dismisses itself and later show calls return early.
        if (null == mRootView) {
            dismiss()
            return
        }
        contentView = mRootView
        isOutsideTouchable = true
        isFocusable = true
        // Gives the popup a background that draws nothing.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        update()
        //动画效果
        animationStyle = R.style.libcommon_PopupAnimationDown
        // Only an initial size; each show variant replaces width and height with the measured size
        // of the content.
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        initPopupView(mRootView!!)
    }

    /**
     * Subclasses return their arrow views here; showViewCenter and
     * showAutoAdjustContentViewPosition adjust arrows only when both up and down arrows are
     * non-null.
     */
    open fun getUpArrowImage(): ImageView? {
        return null
    }

    open fun getDownArrowImage(): ImageView? {
        return null
    }

    init {
        initView()
    }

    /**
     * you can override it in child class
     */
    open fun show(view: View) {
        show(view, true)
    }

    /**
     * you can override it in child class
     */
open fun showRight(view: View,marginWidth: Int,marginTop: Int) {
        // Bails out if inflation produced no view.
        if (null == mRootView) {
            return
        }
        // Posting waits until the anchor has been laid out, so its width, height and screen
        // location are real values.
        view.post(Runnable {
            val contentView = mRootView ?: return@Runnable
            // An UNSPECIFIED measure gives the content's natural size, which becomes the window
            // size used in the x calculation below.
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            width = contentView.measuredWidth
            height = contentView.measuredHeight
            val observer = contentView.viewTreeObserver
            // The listener does nothing but remove itself on the first global layout.
            observer?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val obs = mRootView?.viewTreeObserver ?: return
                    obs.removeOnGlobalLayoutListener(this)
                }
            })
            animationStyle = if (PopupWindowUtil.isShowUp(view, mRootView)) R.style.libcommon_PopupAnimationUp else R.style.libcommon_PopupAnimationDown
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            // Right-aligns the popup to the anchor's right edge, then shifts it by marginWidth; y
            // starts at the anchor's vertical center. Example: anchor at x=100, width 200, popup
            // width 150, marginWidth 10 gives x = 100 + 200 - 150 + 10 = 160; anchor at y=500,
            // height 80 gives y = 540 + marginTop.
            showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.width - width+marginWidth
                , location[1] + view.height/2 + marginTop)
        })
    }


    /**
     * you can override it in child class
     */
    open fun show(view: View, trans: Boolean) {
        if (null == mRootView) {
            return
        }
        view.post(Runnable {
            val contentView = mRootView ?: return@Runnable
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            width = contentView.measuredWidth
            height = contentView.measuredHeight
            val observer = contentView.viewTreeObserver
            observer?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val obs = mRootView?.viewTreeObserver ?: return
                    obs.removeOnGlobalLayoutListener(this)
                }
            })
            // The animation style is chosen from what PopupWindowUtil.isShowUp reports for this
            // anchor and content, so the style matches the side the popup opens on.
            animationStyle = if (PopupWindowUtil.isShowUp(view, mRootView)) R.style.libcommon_PopupAnimationUp else R.style.libcommon_PopupAnimationDown
            // The first two entries of the returned array are used as x and y on screen.
            val location = PopupWindowUtil.calculatePopWindowPos(view, mRootView)
            // With trans set, x moves left by half the anchor's width; an anchor 120 px wide
            // shifts the popup 60 px left.
            if(trans){
                showAtLocation(view, Gravity.NO_GRAVITY, location[0] - view.width/2, location[1])
            }else {
                showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1])
            }
        })
    }


    fun showViewCenter(view: View) {
        if (null == mRootView) {
            return
        }
        view.post(Runnable {
            val contentView = mRootView ?: return@Runnable
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            width = contentView.measuredWidth
            height = contentView.measuredHeight
            val upArrowImage = getUpArrowImage()
            val downArrowImage = getDownArrowImage()
            val observer = contentView.viewTreeObserver
            observer?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Runs after the window is laid out, when isAboveAnchor reflects the side the
                    // popup actually opened on, so the arrows can be placed to match.
                    if (upArrowImage != null && downArrowImage != null) {
                        PopupWindowUtil.autoAdjustArrowPos(mRootView, view, upArrowImage, downArrowImage, isAboveAnchor)
                    }
                    val obs = mRootView?.viewTreeObserver ?: return
                    obs.removeOnGlobalLayoutListener(this)
                }
            })
            animationStyle = if (PopupWindowUtil.isShowUp(view, mRootView)) R.style.libcommon_BasePopupMiddleShowAnimation else R.style.libcommon_BasePopupMiddleShowAnimationDown
            // Centers the popup horizontally under the anchor: anchor width 200 and popup width
            // 300 give xoff = 100 - 150 = -50.
            showAsDropDown(view, view.width / 2 - width / 2, 0,0)
        })
    }
    /**
     * you can override it in child class
     */
    open fun show(view: View, trans: Boolean, maxHeight: Int) {
        if (null == mRootView) {
            return
        }
        view.post(Runnable {
            val contentView = mRootView ?: return@Runnable
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            width = contentView.measuredWidth
            // Caps the window height at maxHeight: a measured 900 with maxHeight 600 gives 600; a
            // measured 400 stays 400.
            height = if (contentView.measuredHeight <= maxHeight) {
                contentView.measuredHeight
            } else {
                maxHeight
            }
            val observer = contentView.viewTreeObserver
            observer?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val obs = mRootView?.viewTreeObserver ?: return
                    obs.removeOnGlobalLayoutListener(this)
                }
            })
            animationStyle = if (PopupWindowUtil.isShowUp(view, mRootView)) R.style.libcommon_PopupAnimationUp else R.style.libcommon_PopupAnimationDown
            val location = PopupWindowUtil.calculatePopWindowPos(view, mRootView)
            if(trans){
                showAtLocation(view, Gravity.NO_GRAVITY, location[0] - view.width/2, location[1])
            }else {
                showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1])
            }
        })
    }

    /**
     * 不做自动调节位置处理，按照设定偏移量显示
     */
    open fun showWithNoAdjustLocation(view: View, xoff: Int, yoff: Int) {
        if (null == mRootView) {
            return
        }
        view.post(Runnable {
            val contentView = mRootView ?: return@Runnable
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            width = contentView.measuredWidth
            height = contentView.measuredHeight
            val observer = contentView.viewTreeObserver
            observer?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val obs = mRootView?.viewTreeObserver ?: return
                    obs.removeOnGlobalLayoutListener(this)
                }
            })
            animationStyle = if (PopupWindowUtil.isShowUp(view, mRootView)) R.style.libcommon_PopupAnimationUp else R.style.libcommon_PopupAnimationDown
            // Shows at the given offsets only; the animation style is still picked from isShowUp.
            showAsDropDown(view,  xoff, yoff)
        })
    }



    /**
     * 显示到指定View的底下，不设置动画样式
     *
     * @param view
     */
    open fun showWithNoAnimation(view: View) {
        if (null == mRootView) {
            return
        }
        view.post(Runnable {
            val contentView = mRootView ?: return@Runnable
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            width = contentView.measuredWidth
            height = contentView.measuredHeight
            val observer = contentView.viewTreeObserver
            observer?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val obs = mRootView?.viewTreeObserver ?: return
                    obs.removeOnGlobalLayoutListener(this)
                }
            })
            // No animation style is set here, so whatever animationStyle holds, the initView
            // default or one left by an earlier show call, is used.
            showAsDropDown(view)
        })
    }

    /**
     * 显示时，实际内容view自动调节位置。 即当箭头想要指定的位置在屏幕外显示时，自动对内容体进行位移，避免内容指向的地方不在屏幕中
     *
     * @param view
     */
    fun showAutoAdjustContentViewPosition(view: View) {
        if (null == mRootView) {
            return
        }
        view.post(Runnable {
            val contentView = mRootView ?: return@Runnable
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            width = contentView.measuredWidth
            height = contentView.measuredHeight
            val upArrowImage = getUpArrowImage()
            val downArrowImage = getDownArrowImage()
            val observer = contentView.viewTreeObserver
            observer?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (upArrowImage != null && downArrowImage != null) {
                        PopupWindowUtil.autoAdjustArrowPos(mRootView, view, upArrowImage, downArrowImage, isAboveAnchor)
                    }
                    val obs = mRootView?.viewTreeObserver ?: return
                    obs.removeOnGlobalLayoutListener(this)
                }
            })
            // Shifts the popup left by half its measured width using integer math, so its
            // horizontal center sits at the anchor's left edge; a width of 301 gives 301 * 5 / 10
            // = 150, so xoff is -150.
            showAsDropDown(view, -contentView.measuredWidth * 5 / 10, 0)
        })
    }
    /**
     * Animates the activity window's alpha attribute from start to end, writing the attributes
     * back on each frame; only a context that is itself an Activity is dimmed, and a finishing
     * activity is left alone.
     */
    private fun setBackgroundAlpha(start: Float, end: Float, duration: Int) {
        if (context is Activity) {
            if (context.isFinishing) return
            val window = context.window
            val lp = window.attributes
            val valueAnimator = ValueAnimator.ofFloat(start, end)
            valueAnimator.duration = duration.toLong()
            valueAnimator.addUpdateListener { animation ->
                lp.alpha = animation.animatedValue as Float
                window.attributes = lp
            }
            if (!valueAnimator.isRunning) {
                valueAnimator.start()
            }
        }
    }
    /**
     * Unwraps one level of ContextThemeWrapper to find the activity; any other context counts as
     * not finishing.
     */
    private fun isActFinish(): Boolean {
        if (context is Activity) {
            return context.isFinishing
        } else if (context is ContextThemeWrapper) {
            val baseContext = context.baseContext
            if (baseContext is Activity) {
                return baseContext.isFinishing
            }
        }
        return false
    }


    /**
     * Every show variant that calls showAsDropDown or showAtLocation goes through these overrides,
     * so dimming and the finishing check apply to all of them.
     */
    override fun showAsDropDown(anchor: View) {
        if (alphaBackground) {
            setBackgroundAlpha(1f, alpha, 200)
        }
        if (isActFinish()) return
        super.showAsDropDown(anchor)
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        if (alphaBackground) {
            setBackgroundAlpha(1f, alpha, 200)
        }
        if (isActFinish()) return
        super.showAsDropDown(anchor, xoff, yoff)
    }

    /**
     * Calls the superclass method directly, so it does its own dimming and finishing check; only
     * the height is taken from a fresh measure, while the width keeps its current value. Nothing
     * happens if the anchor or root view is null.
     */
    fun showAsDropDown2(anchor: View?, xoff: Int, yoff: Int) {
        if (mRootView != null && anchor != null) {
            anchor.post(Runnable {
                if (alphaBackground) {
                    setBackgroundAlpha(1f, alpha, 200)
                }
                if (isActFinish()) return@Runnable
                mRootView!!.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                height = mRootView!!.measuredHeight
                super.showAsDropDown(anchor, xoff, yoff)
            })
        }
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int,
                                gravity: Int) {
        if (alphaBackground) {
            setBackgroundAlpha(1f, alpha, 200)
        }
        if (isActFinish()) return
        super.showAsDropDown(anchor, xoff, yoff, gravity)
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        if (alphaBackground) {
            setBackgroundAlpha(1f, alpha, 200)
        }
        if (isActFinish()) return
        super.showAtLocation(parent, gravity, x, y)
    }

    /**
     * Restores the window alpha from the dimmed value back to 1. The popup is dismissed also while
     * the activity is finishing, so its window does not outlive it.
     */
    override fun dismiss() {
        if (alphaBackground) {
            // Reverses the show animation, from alpha back to fully opaque.
            setBackgroundAlpha(alpha, 1f, 200)
        }
        super.dismiss()
    }
}
