/*
 * Data class holding a room's GoodsBean products under live_goods_list.
 */
package com.mivevio.live.data.bean

data class LiveGoodsListBean(
    val live_goods_list: List<GoodsBean>
)
