/*
 * Caps the size that this FrameLayout and its children are measured with at an optional maximum
 * width and height, taken from the libcommon_SizeView attributes or set in code. onMeasure
 * rewrites each incoming spec through measureWidth or measureHeight and then limit before
 * FrameLayout measures. A limit of zero or less leaves the spec unchanged.
 */
package com.xh.response.libcommon.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.xh.response.libcommon.R

class SizeFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * A value of -1 means no cap. getLayoutDimension can also return the negative match_parent or
     * wrap_content values, and these act the same way because only positive limits apply.
     */
    private var maxHeight = -1

    private var maxWidth = -1

    init {
        attrs?.let {
            // If reading fails, the exception is printed and any limit not yet read stays -1.
            try {
                val typedArray = context.obtainStyledAttributes(it, R.styleable.libcommon_SizeView)
                maxHeight = typedArray.getLayoutDimension(R.styleable.libcommon_SizeView_maxHeight, maxHeight)
                maxWidth = typedArray.getLayoutDimension(R.styleable.libcommon_SizeView_maxWidth, maxWidth)
                typedArray.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec))
    }

    /**
     * This requests a new layout, so the cap takes effect at once. setMaxHeight and setMaxWidth
     * only store the value, which then applies at the next measure pass.
     */
    fun changeMaxHeight(maxHeight: Int) {
        this.maxHeight = maxHeight
        requestLayout()
    }

    fun changeMaxWidth(maxWidth: Int) {
        this.maxWidth = maxWidth
        requestLayout()
    }

    fun setMaxHeight(maxHeight: Int) {
        this.maxHeight = maxHeight
    }

    fun setMaxWidth(maxWidth: Int) {
        this.maxWidth = maxWidth
    }

    /**
     * A positive limit caps the parent's size. With maxWidth 300 and a parent spec of exactly 500,
     * children get at most 300; with a parent spec of at most 200, they get at most 200.
     */
    private fun measureWidth(widthMeasureSpec: Int): Int {
        if (maxWidth > 0) {
            return MeasureSpec.makeMeasureSpec(limit(maxWidth, widthMeasureSpec), MeasureSpec.AT_MOST)
        }
        return widthMeasureSpec
    }

    private fun measureHeight(heightMeasureSpec: Int): Int {
        if (maxHeight > 0) {
            return MeasureSpec.makeMeasureSpec(limit(maxHeight, heightMeasureSpec), MeasureSpec.AT_MOST)
        }
        return heightMeasureSpec
    }

    /**
     * An UNSPECIFIED parent gives no bound, so the cap itself is used: maxHeight 300 under
     * UNSPECIFIED becomes at most 300.
     */
    private fun limit(max: Int, spec: Int): Int =
        if (MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED) max else minOf(max, MeasureSpec.getSize(spec))

}
