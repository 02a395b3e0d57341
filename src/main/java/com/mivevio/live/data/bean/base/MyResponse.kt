package com.mivevio.live.data.bean.base

/**
 * Envelope of every backend answer: error_code 0 is success, any other value comes with a message
 * to show.
 */
data class MyResponse<T>(
    val error_code: Int,
    val message: String,
    val datas: T
)
