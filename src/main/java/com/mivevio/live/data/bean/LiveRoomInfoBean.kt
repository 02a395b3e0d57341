/*
 * Pairs exactly one AnchorInfo with one LiveRoomInfo, and neither may be null.
 */
package com.mivevio.live.data.bean

data class LiveRoomInfoBean(
    val anchor_info: AnchorInfo,
    val live_room_info: LiveRoomInfo
)
