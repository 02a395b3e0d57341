/*
 * One goods row in a list page; every field is a string, so numeric values such as join_time and
 * bid_num are parsed or measured only when the row is displayed.
 */
package com.mivevio.live.WatchLive

data class WatchGoodsBeanItem(
    val add_datetime: String,
    val add_time: String,
    val anchor_id: String,
    val finish_datetime: String,
    val finish_time: String,
    val id: String,
    val is_explain: String,
    val join_datetime: String,
    val join_time: String,
    val playback: String,
    val product_code: String,
    val product_id: String,
    val product_img: String,
    val product_img_path: String,
    val product_name: String,
    val status: String,
    val status_txt: String,
    val bid_num: String,
    val playback_path: String,
    val replay_url: String
)
