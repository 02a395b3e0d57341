package com.mivevio.live.data.bean

/**
 * One short video. videoInfoBean is not sent by the server: the player page sets it from
 * getVideoInfo; it is null until that reply arrives.
 */
data class MyVideoBean(
    val id: String,
    val video_url: String,
    val title: String,
    val member_name: String,
    val cover_url: String
) {
    var videoInfoBean: VideoInfoBean? = null
}
