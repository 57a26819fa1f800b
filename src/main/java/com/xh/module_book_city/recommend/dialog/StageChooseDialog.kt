/*
 * Lets the user pick a stage from the given TagDto list. The saved stage is read from MMKV as JSON
 * and handed to a StageGroupView, which draws the choices. Picking a stage only dismisses the
 * dialog. onDismiss runs on every close and reports ages at the view's selectPosition, or at index
 * 0 when no view exists, to the outer IStageChangeListener. The caller therefore gets one stage
 * per close, whether or not a choice was made.
 */
package com.xh.module_book_city.recommend.dialog

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import com.google.gson.reflect.TypeToken
import com.xh.common_service.helper.MMKVHelper
import com.xh.module_book_city.R
import com.xh.module_book_city.constants.MMKVConstants
import com.xh.module_book_city.recommend.response.TagDto
import com.xh.response.libcommon.base.BaseDialog
import com.xh.response.libcommon.helper.GsonHelper

class StageChooseDialog(private val ages: List<TagDto>?, private val stageListener: IStageChangeListener) : BaseDialog() {


    private lateinit var llContainer: ViewGroup

    override fun getLayoutId(): Int = R.layout.book_city_stage_dialog

    override fun initView(view: View) {
        llContainer = view.findViewById<ViewGroup>(R.id.ll_container)

        // With no context the view is never built, so on dismissal the first entry of ages is
        // reported.
        context?.let {

            val mmkv = MMKVHelper.getMMKV()
            val string = mmkv?.getString(MMKVConstants.STAGE_VALUE, null)

            //当前阶段
            val tagDto: TagDto? = kotlin.runCatching {
                // A missing key gives a null string, for which Gson returns null. Malformed JSON
                // throws, and runCatching turns that into null as well.
                val type = object : TypeToken<TagDto>() {}.type
                (GsonHelper.gson.fromJson<TagDto>(string, type))
            }.getOrNull()


            // The inner listener only closes the dialog, so the TagDto it receives is ignored here
            // and the stage is read back in onDismiss.
            this.stageGroupView = StageGroupView(ages, tagDto, 48, 64, it).apply {
                stageChangeListener = (object : IStageChangeListener {
                    override fun onStageChange(tagDto: TagDto) {
                        // Closing the dialog runs onDismiss, which reports the selected stage.
                        dismissAllowingStateLoss()
                    }

                })
            }
            llContainer.addView(stageGroupView)
        }
    }

    /**
     * Stays null when initView had no context.
     */
    var stageGroupView: StageGroupView? = null

    /**
     * Runs on every dismissal, so the listener gets the selected stage, or the saved one (else the
     * first one), even when no choice was made.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // For example, selectPosition 2 reports ages[2], and a null view reports ages[0].
        val tagDto: TagDto? = ages?.get(stageGroupView?.selectPosition ?: 0)

        // A null ages list yields null here, and then nothing is reported.
        if (tagDto != null) {
            stageListener.onStageChange(tagDto)
        }
    }

    companion object {
        fun showDialog(ages: List<TagDto>?, manager: FragmentManager, stageListener: IStageChangeListener) {
            StageChooseDialog(ages, stageListener).show(manager)
        }
    }
}
