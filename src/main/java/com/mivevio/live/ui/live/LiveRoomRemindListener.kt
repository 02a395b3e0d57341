/*
 * Handles the reminder dialog's answer. On agreement it sends a "Lianmai" custom message as JSON,
 * carrying the current member id or an empty string, then calls stopLiammaiStopMix. A refusal does
 * nothing.
 */
package com.mivevio.live.ui.live

import com.google.gson.Gson
import com.mivevio.live.data.bean.CustomMsgBean
import com.mivevio.live.view.dialog.RemindDialog

class LiveRoomRemindListener(private val activity: LiveRoomActivity) : RemindDialog.RemindListener {
    override fun onResult(agreen: Boolean) {
        if (agreen) {
            val beanMsg = CustomMsgBean()
            beanMsg.type = "Lianmai"
            beanMsg.room_id = activity.mRoomId
            beanMsg.num = activity.mcurrentLianmaiBean?.member_id ?: ""
            beanMsg.isShow=false
            val msg = Gson().toJson(beanMsg)
            activity.sendMessage(msg)
            activity.stopLiammaiStopMix()
        }
    }
}
