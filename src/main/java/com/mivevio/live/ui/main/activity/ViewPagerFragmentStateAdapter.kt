/*
 * Serves a fixed list of already-built fragments to a ViewPager2, one page per entry in list
 * order; createFragment hands back the stored instance for a position instead of building a new
 * one.
 */
package com.mivevio.live.ui.main.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * ViewPager2 的固定页面适配器
 */
class ViewPagerFragmentStateAdapter(private val fragments: List<Fragment>, activity: FragmentActivity) :
    FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}
