/*
 * Wraps a single WatchLiveAnchorinfoBeanAnchorInfo under the field name anchor_info.
 */
package com.mivevio.live.WatchLive

data class WatchLiveAnchorinfoBean(
    val anchor_info: WatchLiveAnchorinfoBeanAnchorInfo
)
