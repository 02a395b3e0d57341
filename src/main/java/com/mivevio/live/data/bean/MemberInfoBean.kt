package com.mivevio.live.data.bean

/**
 * The signed-in member; eh_cust_grade is the level shown beside chat messages.
 */
data class MemberInfoBean(
    val eh_cust_grade: String
)
