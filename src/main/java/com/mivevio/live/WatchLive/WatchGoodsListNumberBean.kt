/*
 * Holds four string fields, named beg, finish, total and wait, kept unparsed.
 */
package com.mivevio.live.WatchLive

data class WatchGoodsListNumberBean(
    val beg: String,
    val finish: String,
    val total: String,
    val wait: String
)
