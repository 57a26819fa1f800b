/*
 * Lets the user set a reading plan of 1 to 7 days for a book or, in a second panel, choose to
 * start reading now or later. The bookId, bookUrl and isMakePlan arguments pick the book and which
 * panel shows. Button taps go to the IMakeReadPlanListener given to setMakeReadPlanListener. show
 * commits the dialog while allowing state loss.
 */
package com.xh.module_bookshelf.read.weiget

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.xh.module_bookshelf.R
import com.xh.response.libcommon.extension.shakeClickNoMsg
import com.xh.response.libcommon.extension.toast
import com.xh.view.base.dialog.BaseDialogFragment
import com.xh.xhcore.common.util.XHKeyBoardUtil

class MakeReadPlanDialog :BaseDialogFragment(){

    private var editText: EditText? = null
    private var clMakePlan:ConstraintLayout? = null
    private var clMakePlanSuccess:ConstraintLayout? = null
    private var makePlanListener: IMakeReadPlanListener? = null

    /**
     * Both stay empty until initArgs reads the arguments, and are passed unchanged to the
     * listener.
     */
    private var bookId:String = ""
    private var bookUrl:String = ""
    private var isMakePlan = true

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)!!

        clMakePlan = rootView.findViewById(R.id.cl_make_plan)
        //制定计划
        initMakePlanView(rootView)

        //计划制定成功
        clMakePlanSuccess = rootView.findViewById(R.id.cl_make_plan_success)
        initMakeSuccessPlanView(rootView)

        // Arguments are read after both panels are looked up, so setMakePlanVisibility has
        // non-null layouts to toggle. An isMakePlan argument replaces any value set earlier
        // through the setter.
        initArgs()
        setMakePlanVisibility(isMakePlan)
        return rootView
    }

    private fun initArgs() {
        arguments?.let {
            bookId = it.getString("bookId","")
            bookUrl = it.getString("bookUrl","")
            isMakePlan = it.getBoolean("isMakePlan",true)
        }
    }

    private fun initMakePlanView(rootView: View) {
        editText = rootView.findViewById(R.id.et_day_num)
        val tvCancelPlan = rootView.findViewById<TextView>(R.id.cancel_plan)
        val tvConfirmPlan = rootView.findViewById<TextView>(R.id.confirm_plan)
        tvCancelPlan.shakeClickNoMsg {
            dismiss()
        }
        tvConfirmPlan.shakeClickNoMsg {
            // Empty input does nothing. For example, 0 or 8 shows a range toast, while 3 closes
            // the keyboard and sends "3" as the days text, leaving the dialog open.
            if(TextUtils.isEmpty(editText?.text.toString())) {
                return@shakeClickNoMsg
            }else if(Integer.parseInt(editText?.text.toString()) < 1
                    || Integer.parseInt(editText?.text.toString()) > 7) {
                "请在1~7区间内设置".toast()
            }else {
                XHKeyBoardUtil.closeKeybord(editText!!, context)
                makePlanListener?.onConfirmMakePlanClick(bookId,editText?.text.toString())
            }
        }
    }

    private fun initMakeSuccessPlanView(rootView: View) {
        val tvWaitRead = rootView.findViewById<TextView>(R.id.btn_wait_read)
        val tvStartRead = rootView.findViewById<TextView>(R.id.btn_start_read)
        tvWaitRead.shakeClickNoMsg {
            dismiss()
        }
        tvStartRead.shakeClickNoMsg {
            dismiss()
            makePlanListener?.onStartReadClick(bookId,bookUrl)
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.bookshelf_layout_make_read_plan_dialog
    }

    /**
     * Both methods have empty default bodies, so implementers override only the callbacks they
     * need.
     */
    interface IMakeReadPlanListener {
        fun onStartReadClick(bookId: String?, bookUrl: String?) {

        }

        fun onConfirmMakePlanClick(bookId: String?, days: String) {

        }
    }

    /**
     * Before the view exists the layouts are null, so only the flag is stored. It is applied in
     * onCreateView unless an argument overrides it.
     */
    fun setMakePlanVisibility(isMakePlan: Boolean) {
        this.isMakePlan = isMakePlan
        if(isMakePlan) {
            clMakePlan?.visibility = View.VISIBLE
            clMakePlanSuccess?.visibility = View.GONE
        }else {
            clMakePlan?.visibility = View.GONE
            clMakePlanSuccess?.visibility = View.VISIBLE
        }
    }

    fun setMakeReadPlanListener(listener: IMakeReadPlanListener) {
        this.makePlanListener = listener
    }

    /**
     * Sets DialogFragment's internal dismissed and shown flags by reflection, mirroring what the
     * standard show sets. It then adds the dialog and commits with state loss allowed, so showing
     * after state is saved does not throw.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        setBooleanField("mDismissed", false)
        setBooleanField("mShownByMe", true)
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    private fun setBooleanField(fieldName: String, value: Boolean) {
        try {
            val field = DialogFragment::class.java.getDeclaredField(fieldName)
            field.isAccessible = true
            field[this] = value
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }
}
