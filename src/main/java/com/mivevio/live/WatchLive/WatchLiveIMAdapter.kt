/*
 * Binds chat messages into rows of a quick adapter. Rows of the two local or queue types show
 * plain text with the level area hidden. Every other row shows the username, colored, after ten
 * leading spaces, then the message. Adding a single item also fires an optional callback.
 */
package com.mivevio.live.WatchLive

import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mivevio.live.R
import com.mivevio.live.data.bean.CustomMsgBean

class WatchLiveIMAdapter:BaseQuickAdapter<CustomMsgBean,BaseViewHolder>(R.layout.cell_watch_live_im) {
    /**
     * Called after each single-item addData; it is the only add overload overridden here, so no
     * other add fires it.
     */
    var listemDataChange:(()->Unit)?= null

    override fun convert(holder: BaseViewHolder, item: CustomMsgBean) {
        var itemView = holder.itemView
        when(item.type){
            "hello_local","addGoodsToExplanationQueue"->
            {
                // The text shown comes from the item's num field.
                itemView.findViewById<TextView>(R.id.message_textview).text = item.num
                itemView.findViewById<LinearLayout>(R.id.level_linearlayout).visibility = View.GONE
            }
            else->
            {
                itemView.findViewById<LinearLayout>(R.id.level_linearlayout).visibility = View.VISIBLE
                // The ten leading spaces are why the color span below starts at index 10.
                var sp = SpannableString("          " + item.username + "："+item.num)
                // For username "Amy" the span covers indices 10 to 14, which colors "Amy" and the
                // "：" separator but not the message after it.
                sp.setSpan(
                    ForegroundColorSpan(
                        itemView.context.getResources()
                            .getColor(R.color.live_im_username)
                    ), 10, (10 + item.username.length + 1), 0
                )
                itemView.findViewById<TextView>(R.id.message_textview).text = sp
            }
        }
    }

    override fun addData(data: CustomMsgBean) {
        super.addData(data)
        listemDataChange?.invoke()
    }
}
