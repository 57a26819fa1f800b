/*
 * An alert dialog with a title, a message and cancel/confirm buttons, built on
 * LibBaseCustomAlertDialog and driven by a single SimpleAlertProperty. The property is read in the
 * base dialog's initConfiguration, initView and configView hooks, so it must be assigned before
 * those hooks run. The hooks copy its texts into the base fields, fill and show or hide the title
 * and message views, then recolor the buttons. Button clicks pass this dialog to the property's
 * callbacks.
 */
package com.xh.response.libcommon.dialog

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.xh.response.libcommon.R
import com.xh.response.libcommon.base.BaseDialog
import com.xh.response.libcommon.extension.show

open class PhoneSimpleAlertDialog : LibBaseCustomAlertDialog() {


    companion object {
        fun create(alertProperty: SimpleAlertProperty): PhoneSimpleAlertDialog {
            return PhoneSimpleAlertDialog().apply {
                // Assigned straight after construction so that the lifecycle hooks can already
                // read it.
                property = alertProperty
            }
        }
    }

    /**
     * When null, the cancel flags keep the base defaults, every text becomes null, and both button
     * callbacks do nothing.
     */
    var property: SimpleAlertProperty? = null

    override val contentViewId: Int
        get() = R.layout.libcommon_dialog_phone_alter_simple

    /**
     * The lazy delegate caches its first result, including null if the view is not yet created, so
     * read this only after the view exists.
     */
    protected val mTitleTv: TextView? by lazy {
        view?.findViewById(R.id.tv_simple_title)
    }
    protected val contentTv: TextView? by lazy {
        view?.findViewById(R.id.tv_simple_message)
    }

    override fun configView() {
        super.configView()
        // The color ids are resource ids resolved against the button's context. A null id leaves
        // that button's base color unchanged.
        property?.let { property ->
            property.cancelColorId?.let { cancelColor ->
                cancelView?.let { it.setTextColor(ContextCompat.getColor(it.context, cancelColor)) }
            }
            property.confirmColorId?.let { confirmColor ->
                confirmView?.let { it.setTextColor(ContextCompat.getColor(it.context, confirmColor)) }
            }
        }
    }

    override fun initConfiguration(configuration: BaseDialog.Configuration) {
        super.initConfiguration(configuration)
        property?.let { property ->
            configuration.cancelable = property.cancelable
            configuration.canceledOnTouchOutside = property.canceledOnTouchOutside
        }

        // These assignments sit outside the let, so a null property clears all three texts.
        titleText = property?.title
        cancelText = property?.cancel
        confirmText = property?.confirm
    }

    override fun initView(view: View) {
        super.initView(view)
        initTitleView(null)
        // A null or blank title, such as "  ", hides the title view.
        setSimpleTitle(titleText)
        setSimpleMsg(property?.content)
    }

    private fun setSimpleTitle(title: String?) {
        mTitleTv?.let {
            it.text = title
            it.show(!title.isNullOrBlank())
            // The block runs after the text and visibility are set, so it can override both.
            property?.titleTextViewBlock?.invoke(it)
        }
    }

    private fun setSimpleMsg(content: String?) {
        contentTv?.let {
            it.text = content
            it.show(!content.isNullOrBlank())
            property?.contentTextViewBlock?.invoke(it)
        }

    }

    /**
     * The dialog parameter is ignored; this instance is what reaches cancelCall.
     */
    override fun onCancel(dialog: LibBaseCustomAlertDialog) {
        property?.let {
            it.cancelCall?.invoke(this)
        }
    }

    override fun onConfirm(dialog: LibBaseCustomAlertDialog) {
        property?.let {
            it.confirmCall?.invoke(this)
        }
    }

    /**
     * All fields are vars, so they can be changed after creation; changes only take effect if made
     * before the hooks read them.
     */
    data class SimpleAlertProperty(
        var title: String? = null,
        var content: String? = null,
        var cancel: String? = null,
        var cancelColorId: Int? = null,
        var cancelCall: ((BaseDialog) -> Unit)? = null,
        var confirm: String? = null,
        var confirmColorId: Int? = null,
        var confirmCall: ((BaseDialog) -> Unit)? = null,
        var canceledOnTouchOutside: Boolean = true,
        var cancelable: Boolean = true,
        var titleTextViewBlock: ((TextView) -> Unit)? = null,
        var contentTextViewBlock: ((TextView) -> Unit)? = null
    )
}
