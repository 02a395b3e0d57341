/*
 * Shows a bottom pop-up with a text field for a chat message and passes the typed text to the
 * sendMessage callback. Construction inflates the layout, dims the host Activity window to half
 * opacity and schedules the soft keyboard to open. Tapping submit reads the field, calls the
 * callback, then dismisses, and dismissal restores the window opacity.
 */
package com.mivevio.live.WatchLive

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.mivevio.live.R
import com.mivevio.live.ext.showSoftInput
import java.util.Timer
import java.util.TimerTask

/**
 * The context must be an Activity because its window attributes are changed for dimming, and
 * sendMessage receives the field text as typed, possibly empty.
 */
class WatchLiveIMInputDialog(context: Activity, val sendMessage: (String) -> Unit) :
    PopupWindow(context), View.OnClickListener {
    private val mContext: Context = context
    private val mRootView: View
    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mRootView = inflater.inflate(R.layout.dialog_im_input, null)
        // 设置显示的视图
        contentView = mRootView
        // 设置宽高
        width = LinearLayoutCompat.LayoutParams.MATCH_PARENT
        height = LinearLayoutCompat.LayoutParams.WRAP_CONTENT
        // 设置显示隐藏动画
        isFocusable = true
        animationStyle = R.style.AnimBottom
        // 设置背景色
        setBackgroundDrawable(null)
        //设置阴影
        var lp: WindowManager.LayoutParams = (mContext as Activity).window.attributes
        lp.alpha = 0.5f //设置透明度
        (mContext as Activity).window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        (mContext as Activity).window.attributes = lp
        // The same attributes object is reused, so the alpha set to 0.5 above returns to 1
        // whenever the pop-up closes.
        setOnDismissListener {
            lp.alpha = 1f //设置透明度
            (mContext as Activity).window.attributes = lp
        }
        val text = mRootView.findViewById<EditText>(R.id.edittextview)
        // java.util.Timer runs this task on its own background thread, not the main thread, 250 ms
        // after construction; the task then ends the timer and its thread.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                text.showSoftInput()
                timer.cancel()
            }
        }, 250) // 250ms后弹出软键盘
        val submit = mRootView.findViewById<TextView>(R.id.submit_textview)
        submit.setOnClickListener(this)
    }
    @SuppressLint("NonConstantResourceId")
    override fun onClick(v: View) {
        when(v.id) {
            // The callback runs before dismiss, while the pop-up is still showing.
            R.id.submit_textview -> run {
                submitEvent()
                dismiss()
            }
        }
    }

    fun submitEvent() {
        // The field is looked up again instead of reusing the one found in init, and its text is
        // passed untrimmed.
        val text = mRootView.findViewById<EditText>(R.id.edittextview)
        sendMessage(text.text.toString())
    }
}
