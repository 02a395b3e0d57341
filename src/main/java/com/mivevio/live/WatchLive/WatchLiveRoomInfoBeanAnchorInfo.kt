/*
 * Holds an anchor's profile and live-state values as one immutable record, with value-based
 * equals, hashCode, toString and copy over all eighteen properties.
 */
package com.mivevio.live.WatchLive

/**
 * Every property is non-null and must be supplied; only good_pre is numeric, so times and status
 * codes stay strings.
 */
data class WatchLiveRoomInfoBeanAnchorInfo(
    val add_datetime: String,
    val add_time: String,
    val avatar: String,
    val avatar_path: String,
    val good_pre: Int,
    val id: String,
    val live_status: String,
    val live_status_txt: String,
    val live_time: String,
    val member_id: String,
    val mobile: String,
    val name: String,
    val nickname: String,
    val room_number: String,
    val sex: String,
    val status: String,
    val status_txt: String,
    val identity: String
)
