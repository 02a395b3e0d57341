/*
 * Shows a fixed-position live-room notice with the room cover and content text. It can't be closed
 * by back or outside touch, so it only closes through its start or cancel button. Each button
 * dismisses the dialog and then passes the room id to the listener, if one is set.
 */
package com.mivevio.live.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.mivevio.live.R
import com.mivevio.live.data.bean.LiveRoomInfoBean

class LiveAdvanceNoticeDialog(context: Context, themeResId: Int, liveRoomInfoBean: LiveRoomInfoBean) :
    Dialog(context, themeResId) {

    /**
     * Set from the constructor. The views and button callbacks in init read the constructor
     * parameter, so the values they use are fixed at construction.
     */
    var liveRoomInfoBean: LiveRoomInfoBean = liveRoomInfoBean
    var listener: RemindListener? = null

    init {
        setContentView(R.layout.dialog_live_advance_notice)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window?.let {
            val layoutParams = it.attributes.apply {
                gravity = Gravity.CENTER
                // With CENTER gravity, y is an offset from the centre, so -200 lifts the window
                // 200 pixels up.
                y = -200  //弹窗位置调整
                dimAmount = 0.2f
            }
            it.attributes = layoutParams
        }
        Glide.with(context).load(liveRoomInfoBean.live_room_info.cover).into(findViewById<ImageView>(R.id.iv_anchor))
        findViewById<TextView>(R.id.tv_1).text = liveRoomInfoBean.live_room_info.content
        // 开始直播 / 取消直播：关闭弹窗后回调房间 id
        findViewById<TextView>(R.id.tv_start_live).setOnClickListener {
            // Dismisses first; if listener is null the click only closes the dialog.
            dismiss()
            listener?.onStartLive(liveRoomInfoBean.live_room_info.id)
        }
        findViewById<TextView>(R.id.tv_cancel_live).setOnClickListener {
            dismiss()
            listener?.onCancelLive(liveRoomInfoBean.live_room_info.id)
        }
    }


    interface RemindListener {
        fun onCancelLive(roomId: String)
        fun onStartLive(roomId: String)
    }
}
