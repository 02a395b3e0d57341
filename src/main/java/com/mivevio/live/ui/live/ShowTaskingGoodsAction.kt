/*
 * Function object that hands each goods item to the activity, which shows or hides that task's
 * goods view.
 */
package com.mivevio.live.ui.live

import com.mivevio.live.WatchLive.WatchGoodsBeanItem

class ShowTaskingGoodsAction(private val activity: LiveRoomActivity) : (WatchGoodsBeanItem) -> Unit {
    override fun invoke(watchGoodsBeanItem: WatchGoodsBeanItem) {
        //显示 or 隐藏 改任务的商品信息
        activity.showOrHiddenTaskingGoodsView(watchGoodsBeanItem)
    }
}
