package com.mivevio.live.data.bean

/**
 * One gift received in a room: who sent how many of which gift.
 */
data class GiftBean(
    val gift_name: String,
    val gift_image_url: String,
    val gift_price: String,
    val num: String,
    val member_name: String,
    val member_avatar: String,
    val add_datetime: String
)
