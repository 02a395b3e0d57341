package com.mivevio.live.data.bean

/**
 * Answer of set/cancel explanation: live_adv_image_url is the explained product's image, empty
 * when the explanation was cancelled.
 */
data class ExplainBean(
    val goods_id: String,
    val live_adv_image_url: String?
)
