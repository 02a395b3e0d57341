package com.mivevio.live.data.bean

/**
 * The figures of one live: duration in seconds, visits, products explained, bids and gift value.
 */
data class LiveHistoryDetailsBean(
    val title: String,
    val live_duration: Long,
    val visits: Int,
    val goods_num: Int,
    val bid_num: Int,
    val gift_total: String
)
