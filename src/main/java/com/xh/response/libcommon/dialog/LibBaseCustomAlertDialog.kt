/*
 * Base alert dialog with a title, a content layout supplied by the subclass, and cancel and
 * confirm buttons. initView runs configView, then applies titleText, inflates contentViewId into
 * the size-limited content frame, and applies cancelText and confirmText. The text properties are
 * therefore read only when the view is built. Blank texts hide their views and divider lines, and
 * button clicks go to onCancel and onConfirm, which subclasses may override.
 */
package com.xh.response.libcommon.dialog

import android.view.View
import android.widget.TextView
import com.xh.response.libcommon.R
import com.xh.response.libcommon.base.BaseDialog
import com.xh.response.libcommon.extension.gone
import com.xh.response.libcommon.extension.shakeClickNoMsg
import com.xh.response.libcommon.extension.visible
import com.xh.response.libcommon.widget.SizeFrameLayout

abstract class LibBaseCustomAlertDialog : BaseDialog() {

    /**
     * 标题
     */
    var titleText: String? = "标题"

    /**
     * 取消按钮文案
     */
    var cancelText: String? = "取消"

    /**
     * 确认按钮文案
     */
    var confirmText: String? = "确定"

    /**
     * 点击取消
     */
    var onCancel: (() -> Unit)? = null

    /**
     * Views are looked up lazily on first access and then cached, so a lookup made before the
     * layout exists keeps null.
     */
    protected val titleView: TextView? by lazy {
        view?.findViewById(R.id.title_tv)
    }
    protected val titleLineView: View? by lazy {
        findViewById(R.id.title_line)
    }

    abstract val contentViewId: Int

    protected val contentView: SizeFrameLayout? by lazy {
        findViewById(R.id.content_fl)
    }

    protected val cancelView: TextView? by lazy {
        findViewById(R.id.cancel_tv)
    }

    protected val cancelVLineView: View? by lazy {
        findViewById(R.id.bottom_vertical_line)
    }

    protected val confirmView: TextView? by lazy {
        findViewById(R.id.confirm_tv)
    }

    override fun getLayoutId(): Int {
        return R.layout.libcommon_dialog_lib_base_custom_alert
    }

    /**
     * configView runs first, so subclass setup can still change the texts before they are read.
     */
    override fun initView(view: View) {
        configView()
        initTitleView(titleText)
        initContentView(contentViewId)
        initCancelView(cancelText)
        initConfirmView(confirmText)
    }

    open fun configView() {}

    open fun initTitleView(titleText: String?) {
        initViewByText(titleView, titleText, titleLineView)
    }

    open fun initContentView(contentViewId: Int) {
        contentView?.let {
            View.inflate(it.context, contentViewId, it)
        }
    }

    open fun initCancelView(cancelText: String?) {
        initViewByText(cancelView, cancelText, cancelVLineView)
        cancelView?.shakeClickNoMsg {
            onCancel(this@LibBaseCustomAlertDialog)
        }
    }

    open fun initConfirmView(confirmText: String?) {
        // Confirm shares the vertical divider with cancel and is applied last, so a blank
        // confirmText hides the divider even when cancel is shown.
        initViewByText(confirmView, confirmText, cancelVLineView)
        confirmView?.shakeClickNoMsg {
            onConfirm(this@LibBaseCustomAlertDialog)
        }
    }

    /**
     * A null textView leaves everything as it is. Null or blank text hides the view and each
     * non-null auxiliary view; otherwise the text is set and all of them are shown.
     */
    open fun initViewByText(textView: TextView?, text: String?, vararg auxiliaryViews: View?) {
        if (textView == null) {
            return
        }
        if (text.isNullOrBlank()) {
            textView.gone()
            auxiliaryViews.forEach {
                if (it != null) {
                    it.gone()
                }
            }
        } else {
            textView.text = text
            textView.visible()
            auxiliaryViews.forEach {
                if (it != null) {
                    it.visible()
                }
            }
        }
    }

    /**
     * The dialog is dismissed before the callback runs; onConfirm only dismisses, so subclasses
     * override it to act.
     */
    open fun onCancel(dialog: LibBaseCustomAlertDialog) {
        dialog.dismiss()
        onCancel?.invoke()
    }

    open fun onConfirm(dialog: LibBaseCustomAlertDialog) {
        dialog.dismiss()
    }

    /**
     * Passes the limit to the content frame; nothing happens if the frame was not found.
     */
    fun setContentMaxWidth(maxWidth: Int) {
        contentView?.changeMaxWidth(maxWidth)
    }

    fun setContentMaxHeight(maxHeight: Int) {
        contentView?.changeMaxHeight(maxHeight)
    }

}
