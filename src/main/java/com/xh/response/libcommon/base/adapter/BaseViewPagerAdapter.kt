package com.xh.response.libcommon.base.adapter

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

/**
 * Each page view is cached by position in mViews and kept after destroyItem, so a page built once
 * is reused when it is instantiated again, until setNewData drops the cache.
 */
abstract class BaseViewPagerAdapter<T> : PagerAdapter() {
    private val mViews: SparseArray<View> = SparseArray()
    private var mData: MutableList<out T>? = null

    /**
     * 当数据需要更新时，使用此方法
     * @param data MutableList<T>
     */
    fun setNewData(data: MutableList<out T>?) {
        mData = data
        mViews.clear()
        notifyDataSetChanged()
    }

    // Every page is rebuilt after notifyDataSetChanged, so none keeps a view of the old data.
    override fun getItemPosition(obj: Any): Int = POSITION_NONE

    override fun getCount(): Int {
        // With null data the pager shows zero pages.
        return mData?.size ?: 0
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Identity check works because instantiateItem returns the page view itself as the key
        // object.
        return view === obj
    }

    /**
     * 创建viewPager关联view
     * @param item T?  数据实体
     * @param position Int view的位置
     * @param container ViewGroup viewPager
     * @param layoutInflater LayoutInflater view构造器
     * @return View
     */
    abstract fun newView(
        item: T?,
        position: Int,
        container: ViewGroup,
        layoutInflater: LayoutInflater
    ): View

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var view = mViews[position]
        if (view == null) {
            // A position past the end of the data gives a null item, which newView must accept.
            val t = getItem(position)
            val layoutInflater = LayoutInflater.from(container.context)
            view = newView(t, position, container, layoutInflater)
            mViews.put(position, view)
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // This only detaches the view from the container; it stays cached for reuse.
        container.removeView(obj as View)
    }

    /**
     * 获得当前mPosition的实体对象
     * @param position Int 当前实体的位置
     * @return T? nullable 当前对应的实体对象
     */
    fun getItem(position: Int): T? = mData?.getOrNull(position)
}
