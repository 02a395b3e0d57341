package com.mivevio.live.data.bean

/**
 * Answer of closing a room: how long it was live, in seconds, and how many visits it had.
 */
data class LiveCloseBean(
    val room_id: String,
    val live_duration: Long,
    val visits: Int
)
