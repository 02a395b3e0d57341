/*
 * Holds a watched live room's anchor details together with its room details.
 */
package com.mivevio.live.WatchLive

data class WatchLiveRoomInfoBean(
    val anchor_info: WatchLiveRoomInfoBeanAnchorInfo,
    val live_room_info: WatchLiveRoomInfoBeanLiveRoomInfo
)
