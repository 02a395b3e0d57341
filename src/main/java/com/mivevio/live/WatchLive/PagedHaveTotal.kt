/*
 * Paging state: current page number, whether more pages follow, and total page count.
 */
package com.mivevio.live.WatchLive

data class PagedHaveTotal(
    val curpage: Int,
    val hasmore: Boolean,
    val page_total: Int
)
