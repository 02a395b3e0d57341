/*
 * Pages goods fragments in a ViewPager2 from two lists that only addFragment fills, so index i of
 * fragmentTitleList labels page i. createFragment hands back the stored instance instead of
 * building a new one.
 */
package com.mivevio.live.WatchLive

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * 商品列表的分页适配器：fragment 与标题按 addFragment 的顺序一一对应
 */
class WatchLiveGoodsPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    private val fragmentList = mutableListOf<Fragment>()

    val fragmentTitleList = mutableListOf<String>()

    fun addFragment(fragment: Fragment, title: String) {
        fragmentList.add(fragment)
        fragmentTitleList.add(title)
    }

    override fun getItemCount(): Int = fragmentList.size

    override fun createFragment(position: Int): Fragment = fragmentList[position]
}
