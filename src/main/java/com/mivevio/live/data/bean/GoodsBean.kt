package com.mivevio.live.data.bean

/**
 * A shop product hung in a live room. sort orders the room's list, smallest first; prices are
 * strings.
 */
data class GoodsBean(
    val goods_id: String,
    val store_id: String,
    val goods_name: String,
    val goods_image_url: String,
    val live_price: String,
    val sort: Int
)
