/*
 * Clips this LinearLayout's background and children to a rectangle whose two top corners use
 * topRadius and whose two bottom corners use bottomRadius, both read from the
 * libcommon_TopRadiusLinearLayout attributes. onMeasure records the measured size, and draw
 * rebuilds the rounded path from it on every frame. Because of that, radii changed from code take
 * effect the next time the view draws.
 */
package com.xh.response.libcommon.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.LinearLayout
import com.xh.response.libcommon.R

class TopRadiusLinearLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0) : LinearLayout(context, attributeSet, defStyleAttr) {

    var mWidth = 0f
    var mHeight = 0f
    val path by lazy { Path() }

    val paint = Paint()

    var topRadius = 0f
    var bottomRadius = 0f

    init {
        val a = context.obtainStyledAttributes(attributeSet, R.styleable.libcommon_TopRadiusLinearLayout)
        topRadius = a.getDimension(R.styleable.libcommon_TopRadiusLinearLayout_topRadius, 0f)
        bottomRadius = a.getDimension(R.styleable.libcommon_TopRadiusLinearLayout_bottomRadius, 0f)
        a.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mWidth = measuredWidth * 1.0f
        mHeight = measuredHeight * 1.0f
    }

    override fun draw(canvas: Canvas?) {
        val rect = RectF(0f, 0f, mWidth, mHeight)
        path.reset()
        // The radii are x,y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners. With topRadius 16 and bottomRadius 0, only the upper corners are rounded.
        path.addRoundRect(rect, floatArrayOf(
            topRadius, topRadius,
            topRadius, topRadius,
            bottomRadius, bottomRadius,
            bottomRadius, bottomRadius), Path.Direction.CCW)

        // The clip is applied before super.draw, so the background and children are both clipped,
        // and restored after it, so the canvas is left as it was given.
        canvas?.save()
        canvas?.clipPath(path)
        super.draw(canvas)
        canvas?.restore()
    }

}
