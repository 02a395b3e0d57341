package com.mivevio.live.data.bean

/**
 * A member present in a room.
 */
data class LiveRoomMemberBean(
    val member_name: String,
    val member_avatar: String
)
