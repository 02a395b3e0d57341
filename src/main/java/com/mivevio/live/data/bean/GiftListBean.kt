/*
 * Data class holding received GiftBean entries under the property gift_list.
 */
package com.mivevio.live.data.bean

data class GiftListBean(
    val gift_list: List<GiftBean>
)
