/*
 * Fills each cell_video_comment row from a VideoCommentBean in BaseQuickAdapter's convert.
 */
package com.mivevio.live.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mivevio.live.R
import com.mivevio.live.data.bean.VideoCommentBean

/**
 * 视频评论列表：头像、昵称、内容（回复时带被回复人）、时间
 */
class VideoCommentAdapter : BaseQuickAdapter<VideoCommentBean, BaseViewHolder>(R.layout.cell_video_comment) {

    override fun convert(holder: BaseViewHolder, item: VideoCommentBean) {
        Glide.with(context).load(item.member_avatar).into(holder.getView<ImageView>(R.id.iv_comment_avatar))
        holder.setText(R.id.tv_comment_name, item.member_name)
        // A reply prefix needs both a real quote id and a name: quote id 12 with name A shows 回复
        // A：text, while id "0" or an empty name shows content alone.
        holder.setText(
            R.id.tv_comment_content,
            if (item.quote_comment_id == "0" || item.quote_member_name.isEmpty()) item.content
            else "回复 ${item.quote_member_name}：${item.content}"
        )
        holder.setText(R.id.tv_comment_time, item.add_datetime)
    }
}
