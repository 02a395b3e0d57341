package com.mivevio.live.data.bean

/**
 * One video comment. quote_comment_id is "0" when it answers nobody; quote_member_name is then
 * empty.
 */
data class VideoCommentBean(
    val member_name: String,
    val member_avatar: String,
    val content: String,
    val quote_comment_id: String,
    val quote_member_name: String,
    val add_datetime: String
)
