/*
 * Builds a vertical column of tappable text entries, one per TagDto in ages, for choosing a
 * reading stage. The start position comes from matching selectedObj's id. A tap stores the entry's
 * index in selectPosition, refreshes every child's enabled state through loopReset, and then
 * reports the TagDto to stageChangeListener, which must be assigned before the first tap for the
 * choice to reach anyone.
 */
package com.xh.module_book_city.recommend.dialog

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.module_book_city.R
import com.xh.module_book_city.recommend.response.TagDto
import com.xh.xhcore.common.util.DensityUtil

/**
 * 阶段选择 PopWindow 视图
 */
class StageGroupView(
    private val ages: List<TagDto>?,//阶段分类
    val selectedObj: TagDto?,//已选的阶段
    space: Int,
    height: Int,
    context: Context
) : LinearLayout(context) {

    /**
     * Starts at selectedObj's entry, or 0 when it has none; it changes when an entry is tapped.
     */
    var selectPosition = ages?.indexOfFirst { it.id == selectedObj?.id }?.coerceAtLeast(0) ?: 0
    var stageChangeListener: IStageChangeListener? = null

    init {
        //初始化竖向排列
        orientation = VERTICAL
        ages?.apply {
            for ((i, _) in withIndex()) {
                //初始化文本框控件
                val tvView = TextView(context)
                tvView.background = ContextCompat.getDrawable(context,R.drawable.book_city_shape_tag_selected_selector)
                tvView.setTextColor(context.resources.getColorStateList(R.drawable.book_city_color_tag_selected_selector))
                tvView.text = ages[i].context
                tvView.gravity = Gravity.CENTER//默认居中
                tvView.textSize = 24f
                //默认子View布局Params
                val tvViewLayoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    DensityUtil.dp2px(height.toFloat())
                )
                // The space-dp bottom gap goes on every entry except index 2, so a list of three
                // entries gets no gap below the last one.
                if (i != 2) {
                    tvViewLayoutParams.bottomMargin = DensityUtil.dp2px(space.toFloat())//每个条目之间的高度

                }
                // Set true when the entry's id differs from selectedObj's id; with no selectedObj,
                // every entry except index 0 gets true.
                tvView.isSelected = selectedObj?.let { it.id!=ages[i].id }?:
                    (i != 0)//初始化第一个选中
                tvView.setOnClickListener {
                    selectPosition = i
                    loopReset()//重置ViewGroup所有按钮的颜色
                    // With no listener assigned, the tap still updates the enabled states but
                    // reports nothing.
                    stageChangeListener?.onStageChange(ages[i])//回调所选阶段
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
                addView(tvView, tvViewLayoutParams)  //添加至竖向布局
            }
        }
    }

    /**
     * Disables only the child at selectPosition and enables all the others, so the click handler
     * must update selectPosition before calling this.
     */
    private fun loopReset() {
        for (i in 0 until childCount) {
            getChildAt(i).isEnabled = i != selectPosition
        }
    }

}
