/*
 * Binds each LiveListBeanItem to a cell_live_list row through BaseQuickAdapter's convert callback.
 * Each row shows one of two layouts chosen from live_status. A live room gets its cover, anchor
 * avatar, name with status text, visit count, title, time and the wave drawable. Any other room
 * gets only its start time, with the avatar used as the background. The visibility toggles at the
 * end run in both cases.
 */
package com.mivevio.live.LiveList

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.mivevio.live.R

class LiveListAdapter : BaseQuickAdapter<LiveListBeanItem, BaseViewHolder>(R.layout.cell_live_list) {

    override fun convert(holder: BaseViewHolder, item: LiveListBeanItem) {

        // Only the exact string "1" counts as live; any other value, including an empty one, takes
        // the not-live branch.
        val isOpenLiving = item.live_status == "1"
        //开播中，未开播
        if (isOpenLiving) {//开播中
            Glide.with(holder.itemView.context).load(item.room_cover).into(holder.itemView.findViewById<RoundedImageView>(R.id.back_imageview))
            Glide.with(holder.itemView.context).load(item.avatar_path).into(holder.itemView.findViewById<RoundedImageView>(R.id.icon_imageview))
            holder.itemView.findViewById<TextView>(R.id.username_textview).text = item.nickname + " " + item.live_status_txt
            holder.itemView.findViewById<TextView>(R.id.hot_count_textview).text = item.visits.toString()

            holder.itemView.findViewById<TextView>(R.id.shopname_textview).text = item.room_title
            holder.itemView.findViewById<TextView>(R.id.play_time_textview).text = item.live_time

            Glide.with(holder.itemView.context).load(R.drawable.wave).into(holder.itemView.findViewById<ImageView>(R.id.fire_imageview))
        } else {//未开播
            holder.itemView.findViewById<TextView>(R.id.live_time_textview).text = "开播时间：" + item.live_time
            Glide.with(holder.itemView.context).load(item.avatar_path).into(holder.itemView.findViewById<RoundedImageView>(R.id.back_imageview))
        }
        // These are set after both branches because rows are recycled. For example, a row last
        // bound live and now bound with status "0" shows live_time and hides the anchor info and
        // open-live groups.
        holder.itemView.findViewById<TextView>(R.id.live_time_textview).isVisible = !isOpenLiving
        holder.itemView.findViewById<LinearLayout>(R.id.anchor_info_linearlayout).isVisible = isOpenLiving
        holder.itemView.findViewById<LinearLayout>(R.id.open_live_linearlayout).isVisible = isOpenLiving
        holder.itemView.findViewById<View>(R.id.back_imageview_clover).isVisible = !isOpenLiving


    }
}
