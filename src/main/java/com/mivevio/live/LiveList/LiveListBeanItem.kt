/*
 * Holds one live room's fields as strings and ints. LiveListAdapter switches on live_status and
 * displays room_cover, avatar_path, nickname, live_status_txt, visits, room_title and live_time.
 * Serializable lets it be serialized inside LiveListBean's list.
 */
package com.mivevio.live.LiveList

import java.io.Serializable

data class LiveListBeanItem(
    val add_datetime: String,
    val add_time: String,
    val avatar: String,
    val avatar_path: String,
    val good_pre: Int,
    val id: String,
    val identity: String,
    val live_status: String,
    val live_status_txt: String,
    val live_time: String,
    val member_id: String,
    val mobile: String,
    val name: String,
    val nickname: String,
    val play_url: String,
    val playback: Int,
    val room_cover: String,
    val room_id: String,
    val room_number: String,
    val room_title: String,
    val sex: String,
    val status: String,
    val status_txt: String,
    val visits: Int
):Serializable
