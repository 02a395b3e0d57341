/*
 * A page of video comments plus paging data and total.
 */
package com.mivevio.live.data.bean

data class VideoCommentListBean(
    val paged: VideoCommentBeanPaged,
    val list: List<VideoCommentBean>,
    val page_total: Int
)
