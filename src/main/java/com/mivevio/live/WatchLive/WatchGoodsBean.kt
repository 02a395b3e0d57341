/*
 * Pairs one page of goods items with the paging state for that page.
 */
package com.mivevio.live.WatchLive

data class WatchGoodsBean(
    val list: List<WatchGoodsBeanItem>,
    val paged: PagedHaveTotal
)
