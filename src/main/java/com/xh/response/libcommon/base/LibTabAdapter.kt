/*
 * ViewPager2 adapter with one page per entry of fragments: the page count is the list size, and
 * each page is the list's fragment at that position, the same instance each time it is asked for.
 */
package com.xh.response.libcommon.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * ViewPager2 的页面适配器，每一页为 fragments 中对应位置的 Fragment
 */
class LibTabAdapter(
    private val fragments: List<Fragment>,
    fm: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fm, lifecycle) {

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}
