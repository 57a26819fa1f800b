/*
 * Base for the app's dialog fragments. A subclass fills in a Configuration through
 * initConfiguration, which runs in onCreate before the theme is applied. onCreateView inflates
 * getLayoutId into a title-less window with a transparent background. onViewCreated then calls
 * initView, initListener and initData in that order, and onStart copies size, offset, animation,
 * dimming and gravity onto the window. Fragment visibility and resume events are forwarded to
 * Sensors analytics, and the show and dismiss wrappers allow state loss.
 */
package com.xh.response.libcommon.base

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.response.libcommon.R

abstract class BaseDialog : DialogFragment() {

    protected var mRootView: View? = null

    /**
     * Each dialog has one Configuration. Changes made after onStart take effect only on the next
     * onStart.
     */
    private val configuration = Configuration()

    class Configuration{
        var dialogTheme = R.style.LibCommon_Dialog_default_Style
        var width = ViewGroup.LayoutParams.WRAP_CONTENT
        var height = ViewGroup.LayoutParams.WRAP_CONTENT
        var gravity = Gravity.CENTER
        // onStart writes any non-zero value into the window's y offset, so only 0 leaves the
        // window's own y untouched.
        var marginTop = -1
        var canceledOnTouchOutside = true
        var cancelable = true
        // The value -1 means no window animation is set, and the platform default is kept.
        var dialogAnimation = -1
        // When true, onStart clears FLAG_DIM_BEHIND so the content behind the dialog is not
        // darkened.
        var isClearBehind = false

        // Each setter returns the same Configuration so calls can be chained.
        fun setGravity(gravity:Int):Configuration{
            this.gravity = gravity
            return this
        }

        /** 底部显示动画样式  */
        fun animFromBottom(): Configuration {
            dialogAnimation = R.style.libcommon_popupWindowBottom
            return this
        }

        /**
         * dialog的宽高即[width]和[height]值，请查看[ViewGroup.LayoutParams.width]和
         * [ViewGroup.LayoutParams.height];
         * dialog的对齐方式，请查看[Gravity]的常量;
         */
        fun fullScreen():Configuration{
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
            return this
        }
        fun fullWidth():Configuration{
            width = ViewGroup.LayoutParams.MATCH_PARENT
            return this
        }

        fun fullHeight():Configuration{
            height = ViewGroup.LayoutParams.MATCH_PARENT
            return this
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initConfiguration must come first because setStyle reads dialogTheme here. Changing the
        // theme any later has no effect.
        initConfiguration(configuration)
        setStyle(STYLE_NORMAL, configuration.dialogTheme)
    }

    protected open fun initConfiguration(configuration: Configuration) {

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.apply {
            // The dialog already exists here, before the inflated view is added.
            // requestWindowFeature must be called before content is set, and the transparent
            // background lets the layout's own background show.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // attachToRoot is false; DialogFragment places the returned view into the dialog itself.
        mRootView = inflater.inflate(getLayoutId(), container, false)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initListener and initData can rely on views that initView has already looked up.
        initView(view)
        initListener()
        initData()
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    /**
     * 除去RootView，
     * 通过mRootView?.findViewById(viewId)引用控件的麻烦
     */
    fun <T : View> findViewById(@IdRes id: Int): T? {
        // Returns null before the view is created or after it is destroyed. The cast to T is
        // unchecked.
        return view?.findViewById(id)
    }

    /**
     * 引用视图
     */
    abstract fun getLayoutId(): Int

    /**
     * 初始化View
     */
    abstract fun initView(view: View)

    /**
     * 初始化监听器
     */
    open fun initListener() {

    }

    /**
     * 初始化数据
     */
    open fun initData() {

    }

    override fun onStart() {
        super.onStart()
        // Runs after super.onStart on every start, so window settings are applied again after the
        // dialog comes back.
        dialog?.let {
            it.setCanceledOnTouchOutside(configuration.canceledOnTouchOutside)
            it.setCancelable(configuration.cancelable)
            it.window?.let { window ->
                val lp = window.attributes
                //高度
                if (configuration.height != 0) {
                    lp.height = configuration.height
                }
                //宽度
                if (configuration.width != 0) {
                    lp.width = configuration.width
                }

                //上下偏移的距离
                if (configuration.marginTop != 0) {
                    lp.y = configuration.marginTop
                }
                window.attributes = lp

                if(configuration.dialogAnimation != -1){
                    window.setWindowAnimations(configuration.dialogAnimation)
                }
                if(configuration.isClearBehind){
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                }
                // Gravity is always applied, and the default is CENTER.
                window.setGravity(configuration.gravity)
            }
        }
    }

    //-----------------------------------------控制Dialog---------------------------------------//

    /**
     * 显示Dialog
     *
     * @param manager FragmentManager
     */
    open fun show(manager: FragmentManager) {
        // Returns early if the dialog is already showing. The private DialogFragment flags are set
        // the same way show(manager, tag) sets them. The add is then committed with
        // commitAllowingStateLoss, so a call after the state is saved does not throw. If
        // reflection fails, it falls back to the standard show, and any further exception is
        // printed and swallowed.
        try {
            // 已显示就不用显示
            if (isShowing()) {
                return
            }

            DialogFragment::class.java.getDeclaredField("mDismissed").let {
                it.isAccessible = true
                it[this] = false
            }
            DialogFragment::class.java.getDeclaredField("mShownByMe").let {
                it.isAccessible = true
                it[this] = true
            }

            val ft: FragmentTransaction = manager.beginTransaction()
            // The class name is used as the tag, so each dialog class has one tag in the
            // FragmentManager.
            ft.add(this, javaClass.name)
            ft.commitAllowingStateLoss()
        } catch (ex: Exception) {
            try {
                ex.printStackTrace()
                show(manager, javaClass.name)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 消失,会触发 onDismiss 方法
     */
    open fun dismissDialog() {
        // Does nothing unless the dialog is currently showing, so repeated calls are harmless.
        if(isShowing())
            dismissAllowingStateLoss()
    }

    override fun dismiss() {
        try {
            // If the normal dismiss throws, for example after the state is saved, this falls back
            // to dismissing with state loss.
            super.dismiss()
        } catch (e: Exception) {
            dismissDialog()
        }
    }

    /**
     * 是否显示
     *
     * @return true/false
     */
    open fun isShowing(): Boolean {
        // A fragment whose dialog has not been created yet counts as not showing.
        return dialog?.isShowing ?: false
    }

}
