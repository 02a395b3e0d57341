/*
 * Holds a read-only, non-nullable room record; is_hengping and show are Int, while is_rtmp, status
 * and visits stay String.
 */
package com.mivevio.live.data.bean

data class LiveRoomInfo(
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
