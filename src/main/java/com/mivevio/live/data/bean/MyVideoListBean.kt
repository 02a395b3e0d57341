/*
 * Data class holding MyVideoBean short videos under the property list.
 */
package com.mivevio.live.data.bean

data class MyVideoListBean(
    val list: List<MyVideoBean>
)
