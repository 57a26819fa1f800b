/*
 * Shows a drop-down popup holding a StageGroupView of the given stages. The group view is built
 * and added only inside showAsDropDown, after the base class has inflated
 * book_city_stage_popwindow. A tap in the group view forwards the chosen TagDto to stageListener
 * and then dismisses the popup. The two companion helpers differ only in where the preselected
 * stage comes from and in the horizontal offset: showDialog reads the stage from MMKV, while
 * showStoreDialog takes it from the caller.
 */
package com.xh.module_book_city.recommend.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.google.gson.reflect.TypeToken
import com.xh.common_service.helper.MMKVHelper
import com.xh.module_book_city.R
import com.xh.module_book_city.constants.MMKVConstants
import com.xh.module_book_city.recommend.response.TagDto
import com.xh.response.libcommon.base.LibBasePopupWindow
import com.xh.response.libcommon.helper.GsonHelper
import com.xh.xhcore.common.util.DensityUtil

class StagePopWindow(
    private var ages: List<TagDto>?,
    val selectedObj: TagDto?,
    context: Context,
    private val stageListener: IStageChangeListener,
) :
    LibBasePopupWindow(context) {

    private lateinit var llContainer: ViewGroup
    override fun getLayoutResId(): Int {
        return R.layout.book_city_stage_popwindow
    }

    override fun initPopupView(rootView: View) {

    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        animationStyle = R.style.libcommon_AnimNull
        // Throws if the root view is missing or has no ll_container.
        llContainer = mRootView?.findViewById<ViewGroup>(R.id.ll_container)!!
        // Each entry is 48 dp tall and has a 32 dp gap below it.
        val stageGroupView = StageGroupView(ages, selectedObj,32, 48, context)
        stageGroupView.stageChangeListener = object : IStageChangeListener {
            override fun onStageChange(tagDto: TagDto) {
                stageListener.onStageChange(tagDto)
                // The caller's listener runs before dismiss, so the dismiss listener set by the
                // helpers fires after the selection has been reported.
                dismiss()
            }
        }
        llContainer.addView(stageGroupView)
        super.showAsDropDown(anchor, xoff, yoff)
    }

    companion object {
        fun showDialog(
            ages: List<TagDto>?,
            context: Context,
            view: View,
            stageListener: IStageChangeListener,
            onDismissListener: PopupWindow.OnDismissListener,
        ) {
            val mmkv = MMKVHelper.getMMKV()
            val storeString = mmkv?.getString(MMKVConstants.STAGE_VALUE, null)
            // Stored text that Gson cannot parse as a TagDto throws inside runCatching and becomes
            // null, so the view starts at the first entry.
            val obj= runCatching {
                GsonHelper.gson.fromJson<TagDto>(
                    storeString, object : TypeToken<TagDto>() {}.type
                )
            }.getOrNull()

            StagePopWindow(ages, obj , context, stageListener).let {
                it.setOnDismissListener(onDismissListener)
                // Shifts the popup 30 dp left and 23 dp up from the anchor; showStoreDialog keeps
                // the same vertical shift but moves it 90 dp left.
                it.showAsDropDown(
                    view,
                    DensityUtil.dp2px(-30f),
                    DensityUtil.dp2px(-23f),
                )
            }
        }

        fun showStoreDialog(
            ages: List<TagDto>?,
            selectedObj: TagDto?,
            context: Context,
            view: View,
            stageListener: IStageChangeListener,
            onDismissListener: PopupWindow.OnDismissListener,
        ) {
            StagePopWindow(ages, selectedObj, context, stageListener).let {
                it.setOnDismissListener(onDismissListener)
                it.showAsDropDown(
                    view,
                    DensityUtil.dp2px(-90f),
                    DensityUtil.dp2px(-23f),
                )
            }
        }
    }
}
