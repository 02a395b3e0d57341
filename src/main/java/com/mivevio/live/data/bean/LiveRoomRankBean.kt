package com.mivevio.live.data.bean

/**
 * One place of a room's gift ranking; total is the value of the member's gifts.
 */
data class LiveRoomRankBean(
    val member_name: String,
    val member_avatar: String,
    val total: String
)
