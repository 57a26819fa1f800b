/*
 * Compound view that inflates its own layout holding name, number and unit text views. The
 * starting texts come from the XML attributes name, num and unit. setNum later replaces the number
 * and hides the unit when the value is a dash.
 */
package com.xh.module_book_city.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.xh.module_book_city.R

class VerticalDetailTextView(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {

    val tvName: TextView
    val tvNum: TextView
    val tvUnit: TextView

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.book_city_vertical_detail_layout, this)
        this.tvName = findViewById(R.id.tv_name)
        this.tvNum = findViewById(R.id.tv_num)
        this.tvUnit = findViewById(R.id.tv_unit)

        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.VerticalDetailTextView)
        val nameStr = typedArray.getString(R.styleable.VerticalDetailTextView_name)
        val numStr = typedArray.getString(R.styleable.VerticalDetailTextView_num)
        val unitStr = typedArray.getString(R.styleable.VerticalDetailTextView_unit)
        // Recycled only after all three strings are read, because the typed array must not be used
        // afterwards.
        typedArray.recycle()

        tvName.text = nameStr
        tvNum.text = numStr
        tvUnit.text = unitStr
    }

    fun setNum(content: String) {
        tvNum.text = content
        // For example, setNum("-") shows only "-" with no unit, while any other string, even an
        // empty one, makes the unit visible again.
        if (content == "-") {
            tvUnit.visibility = View.GONE
        } else {
            tvUnit.visibility = View.VISIBLE
        }
    }

}
