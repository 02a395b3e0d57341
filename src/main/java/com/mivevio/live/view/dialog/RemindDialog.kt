/*
 * Builds a simple yes/no prompt from a title, message and optional confirm-button label. Cancel
 * reports false and confirm reports true to the listener, each after dismissing. Closing it by
 * back or outside touch calls neither, so the listener gets no result.
 */
package com.mivevio.live.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.mivevio.live.R

class RemindDialog(context: Context, themeResId: Int, title: String?, remind: String?, btnText: String?) :
    Dialog(context, themeResId) {

    var listener: RemindListener? = null

    init {
        setContentView(R.layout.dialog_remind)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        window?.let {
            val layoutParams = it.attributes.apply {
                gravity = Gravity.CENTER
                y = -200  //弹窗位置调整
                dimAmount = 0.2f
            }
            it.attributes = layoutParams
        }
        // 设置 弹窗外可退出
        setCanceledOnTouchOutside(true)
        findViewById<TextView>(R.id.dialogTitle).text = title
        findViewById<TextView>(R.id.dialogRemind).text = remind
        findViewById<TextView>(R.id.dialogCancel).setOnClickListener {
            dismiss()
            listener?.onResult(false)
        }
        // A null btnText keeps the label from the layout.
        btnText?.let {
            findViewById<TextView>(R.id.dialogSure).text = it
        }
        findViewById<TextView>(R.id.dialogSure).setOnClickListener {
            dismiss()
            listener?.onResult(true)
        }
    }


    interface RemindListener {
        fun onResult(agreen: Boolean)
    }
}
