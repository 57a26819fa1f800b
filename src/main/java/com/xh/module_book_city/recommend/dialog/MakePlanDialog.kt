/*
 * Asks for a number of days as a single digit clamped to 1–7. A TextWatcher rewrites the field
 * after every edit, keeping only the last typed digit. Confirming passes the trimmed text to
 * IReadyDayListener.onReadDays and closes the dialog, while the other button only closes it. The
 * setEditText flag ties the watcher to its own setText calls.
 */
package com.xh.module_book_city.recommend.dialog

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import androidx.fragment.app.FragmentManager

import com.xh.module_book_city.R
import com.xh.response.libcommon.base.BaseDialog
import com.xh.response.libcommon.extension.toast

class MakePlanDialog(private val readyDaysListener: IReadyDayListener) : BaseDialog() {


    override fun getLayoutId(): Int = R.layout.book_city_make_plan_dialog


    override fun initView(view: View) {
        val tvKnow = view.findViewById<View>(R.id.tv_know)
        val tvViews = view.findViewById<View>(R.id.tv_views)
        val editText = view.findViewById<EditText>(R.id.et_num)
        tvViews.setOnClickListener {
            dismissAllowingStateLoss()
        }
        editText.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Each setText below fires afterTextChanged again, so the flag makes that nested
                // call return at once instead of recursing.
                if (setEditText){
                    setEditText = false
                    return
                }
                val trim = editText.text.toString().trim()
                // Clearing the field puts "1" back, so it is never left empty by deletion.
                if (trim.isNullOrEmpty()) {
                    setEditText =true
                    editText.setText("1")
                    editText.setSelection(1)
                    return
                }
                //取字符串的最后一个字符
                val charAt = trim.get(trim.length - 1)
                // Only the newest digit counts: typing 5 after "3" gives "35" and becomes "5",
                // typing 9 becomes "7", and typing 0 becomes "1".
                val digit = charAt.toString().toInt()
                if (digit < 1) {
                    setEditText =true
                    editText.setText("1")
                    editText.setSelection(1)
                    return
                }
                if (digit > 7) {
                    setEditText =true
                    editText.setText("7")
                    editText.setSelection(1)
                    return
                }
                // Text is rewritten even when it is already in range, trimming it to one character
                // with the cursor after it.
                setEditText =true
                editText.setText(digit.toString())
                editText.setSelection(1)
            }

        })
        tvKnow.setOnClickListener {
            val trim = editText.text.toString().trim()
            if (trim.isNullOrEmpty()){
                "请输入预计天数".toast()
                return@setOnClickListener
            }
            // The listener receives the days as text, not as a number.
            readyDaysListener.onReadDays(trim)
            dismissAllowingStateLoss()
        }
    }
    /**
     * True only between a programmatic setText and the watcher callback that it triggers.
     */
    private var setEditText = false

    interface IReadyDayListener {
        fun onReadDays(days: String)
    }

    companion object {
        fun showDialog(manager: FragmentManager, readyDaysListener: IReadyDayListener) {
            MakePlanDialog(readyDaysListener).show(manager)
        }
    }
}
