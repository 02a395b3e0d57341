/*
 * Holds member profile fields as strings, stored as JSON by AppDataUtil; only income is nullable.
 */
package com.mivevio.live.data.bean

data class UserInfoBean(
    val member_avatar: String,
    val member_name: String,
    val member_sex: String,
    val member_id: String,
    val fans_count: String,
    val like_count: String,
    val order_count: String,
    val income: String?,
    val qrcode: String,
)
