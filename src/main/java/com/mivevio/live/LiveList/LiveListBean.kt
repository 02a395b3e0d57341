/*
 * One page of live-room items, plus the paged value from the response.
 */
package com.mivevio.live.LiveList

import java.io.Serializable

data class LiveListBean(
    val list: List<LiveListBeanItem>,
    val paged: Int
):Serializable
