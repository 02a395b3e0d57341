/*
 * Data class holding LiveRoomRankBean gift-ranking places under property list.
 */
package com.mivevio.live.data.bean

data class LiveRoomRankListBean(
    val list: List<LiveRoomRankBean>
)
