/*
 * Callbacks the anchor control page sends to its host; AnchorControlFragment passes orientation 0
 * for portrait and 1 for landscape.
 */
package com.mivevio.live.ui

/**
 * 主播控制页（AnchorControlFragment）回调
 */
interface AnchorControl {
    fun onLiveRoomBackClick()
    fun onLiveRoomCameraClick()
    fun onLiveRoomMirrorImageClick(isMirror: Boolean)
    fun onLiveRoomStartPublishClick(orientation: Int)
    fun onLiveRoomStartPlayerClick()
    fun onLiveRoomMusicClick()
}
