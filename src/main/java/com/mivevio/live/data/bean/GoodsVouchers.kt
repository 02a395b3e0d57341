package com.mivevio.live.data.bean

/**
 * A store voucher: worth voucher_t_price off an order of at least voucher_t_limit, bought with
 * voucher_t_points points, valid until voucher_t_end_date.
 */
data class GoodsVouchers(
    val voucher_t_id: String,
    val voucher_t_title: String,
    val voucher_t_price: String,
    val voucher_t_limit: String,
    val voucher_t_points: String,
    val voucher_t_end_date: String
)
