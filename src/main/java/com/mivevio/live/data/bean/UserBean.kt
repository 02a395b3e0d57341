package com.mivevio.live.data.bean

/**
 * Login answer; key is the token that every later request sends.
 */
data class UserBean(
    val key: String
)
