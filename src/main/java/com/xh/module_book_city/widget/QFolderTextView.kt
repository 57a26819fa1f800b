package com.xh.module_book_city.widget

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView

/**
 * Folds its text to foldLine lines: the last shown line ends with the ellipsis and the unfold
 * text in foldColor, and tapping the unfold text shows the whole text. Built from XML.
 */
class QFolderTextView(context: Context, attributeSet: AttributeSet?) : AppCompatTextView(context, attributeSet) {

    private var foldLine = 0
    private var ellipsizeText = "..."
    private var unfoldText = ""
    @ColorInt
    private var foldColor = Color.BLUE

    // The text as last set from outside; the folded form shown is built from it.
    private var fullText: CharSequence? = null
    private var unfolded = false
    private var needFold = false
    private var innerSet = false

    fun setFoldLine(foldLine: Int) {
        this.foldLine = foldLine
        refold()
    }

    fun setEllipsize(ellipsize: String) {
        this.ellipsizeText = ellipsize
        refold()
    }

    fun setUnfoldText(unfoldText: String) {
        this.unfoldText = unfoldText
        refold()
    }

    fun setFoldColor(@ColorInt foldColor: Int) {
        this.foldColor = foldColor
        refold()
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        // Also runs from TextView's constructor, before this class's fields are initialised.
        if (!innerSet) {
            fullText = text
            unfolded = false
            needFold = true
        }
        super.setText(text, type)
        if (!innerSet) requestLayout()
    }

    private fun refold() {
        needFold = true
        requestLayout()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (needFold) {
            needFold = false
            fold()
        }
    }

    private fun fold() {
        val text = fullText ?: return
        val width = width - compoundPaddingLeft - compoundPaddingRight
        val layout = if (unfolded || foldLine <= 0 || width <= 0) null else buildLayout(text, width)
        if (layout == null || layout.lineCount <= foldLine) {
            setInnerText(text)
            return
        }
        // Start from the end of the last shown line and drop characters until the text, the
        // ellipsis and the unfold text fit in foldLine lines.
        var end = layout.getLineEnd(foldLine - 1)
        val tail = ellipsizeText + unfoldText
        while (end > 0 && buildLayout(SpannableStringBuilder(text, 0, end).append(tail), width).lineCount > foldLine) {
            end--
        }
        val folded = SpannableStringBuilder(text, 0, end).append(ellipsizeText)
        val unfoldStart = folded.length
        folded.append(unfoldText)
        folded.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                unfolded = true
                setInnerText(fullText)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = foldColor
                ds.isUnderlineText = false
            }
        }, unfoldStart, folded.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        movementMethod = LinkMovementMethod.getInstance()
        setInnerText(folded)
    }

    private fun setInnerText(text: CharSequence?) {
        innerSet = true
        setText(text)
        innerSet = false
    }

    private fun buildLayout(text: CharSequence, width: Int): StaticLayout {
        return StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
            .setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
            .setIncludePad(includeFontPadding)
            .build()
    }
}
