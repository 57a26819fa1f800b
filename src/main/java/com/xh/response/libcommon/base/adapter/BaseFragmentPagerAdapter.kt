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
