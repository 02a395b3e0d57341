/*
 * Holds a live room's display and status values; all thirteen properties are non-null, and only
 * is_hengping and show are Int.
 */
package com.mivevio.live.WatchLive

data class WatchLiveRoomInfoBeanLiveRoomInfo(
    val content: String,
    val cover: String,
    val id: String,
    val is_hengping: Int,
    val is_rtmp: String,
    val member_id: String,
    val room_number: String,
    val share_img: String,
    val show: Int,
    val status: String,
    val status_str: String,
    val title: String,
    val visits: String
)
