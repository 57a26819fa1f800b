package com.xh.response.libcommon.base.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class BaseFragmentPagerAdapter<F : Fragment> @JvmOverloads constructor(
    fm: FragmentManager,
    var data: List<F> = mutableListOf(),
    var titles: List<String> = mutableListOf()
) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): F {
        return this.data[position]
    }

    override fun getCount(): Int {
        return this.data.size
    }

    // Fragments are kept by this id, so a new fragment at a position gets a new one, and the pager
    // asks again for every page after setNewData.
    override fun getItemId(position: Int): Long = System.identityHashCode(this.data[position]).toLong()

    override fun getItemPosition(obj: Any): Int = POSITION_NONE

    @JvmOverloads
    fun setNewData(data: List<F> = mutableListOf(), titles: List<String> = mutableListOf()) {
        this.data = data
        this.titles = titles
        notifyDataSetChanged()
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Titles may be shorter than data; missing titles become empty strings.
        return this.titles.getOrNull(position).orEmpty()
    }
}
