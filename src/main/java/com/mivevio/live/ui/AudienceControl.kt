/*
 * Callbacks the audience control page sends to its host. The Click methods report taps with no
 * data, while the Event methods carry it: the AudienceBean to kick or mute, a goods position and
 * isClose for an explanation, comment or reply text, or a share scene with the play URL.
 */
package com.mivevio.live.ui

import com.mivevio.live.data.bean.AudienceBean

/**
 * 观众控制页（AudienceControlFragment）回调
 */
interface AudienceControl {
    fun onLiveRoomCloseEvent()
    fun onLiveRoomKickEvent(headModel: AudienceBean)
    fun onLiveRoomMuteEvent(headModel: AudienceBean)
    fun onLiveRoomExplainEvent(position: Int, isClose: Boolean)
    fun onLiveRoomCommentEvent(msg: String)
    fun onLiveRoomGoodsClick()
    fun onLiveRoomVoucherClick()
    fun onLiveRoomCouponExchangeClick(position: Int)
    fun onLiveRoomGiftClick()
    fun onLiveRoomFudaiClick()
    fun onLiveRoomCommentClick()
    fun onLiveRoomReplyCommentEvent(msg: String)
    fun onLiveRoomShareEvent(scene: Int, playUrl: String)
    fun onLiveRoomAudienceClick()
    fun onLiveRoomShareClick()
    fun onLiveRoomInputClick()
    fun onLiveRoomCloseClick()
    fun onLiveRoomCountDownTimerClick()
    fun onLiveRoomGoodsUpdateEvent()
}
