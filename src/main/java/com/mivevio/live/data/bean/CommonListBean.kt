/*
 * Generic data class wrapping a list of T under property list.
 */
package com.mivevio.live.data.bean

data class CommonListBean<T>(
    val list: List<T>
)
