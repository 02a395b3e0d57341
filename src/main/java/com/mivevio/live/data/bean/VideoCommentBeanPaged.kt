package com.mivevio.live.data.bean

/**
 * Paging state of a comment list.
 */
data class VideoCommentBeanPaged(
    val curpage: Int,
    val hasmore: Boolean
)
