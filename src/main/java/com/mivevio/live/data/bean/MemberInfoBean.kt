package com.mivevio.live.data.bean

/**
 * The signed-in member; eh_cust_grade is the level shown beside chat messages.
 */
data class MemberInfoBean(
    val member_id: String,
    val member_name: String,
    val member_avatar: String,
    val eh_cust_grade: String
)
