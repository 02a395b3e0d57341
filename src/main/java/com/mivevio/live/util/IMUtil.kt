/*
 * Wraps two live-room chat-group helpers around the IM SDK's group manager: muting or unmuting a
 * member, and choosing the name an audience member is shown by.
 */
package com.mivevio.live.util

import android.util.Log
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.mivevio.live.data.bean.AudienceBean

/**
 * 直播间 IM 群操作
 */
object IMUtil {

    private const val TAG = "IMUtil"

    /**
     * 群内禁言，seconds 为 0 时解除禁言
     */
    @JvmStatic
    fun muteGroupMember(groupId: String, userId: String, seconds: Int) {
        // The outcome goes only to the log, so callers cannot tell whether the mute was applied.
        V2TIMManager.getGroupManager().muteGroupMember(groupId, userId, seconds, object : V2TIMCallback {
            override fun onSuccess() {
                Log.d(TAG, "禁言设置成功::$userId::$seconds")
            }

            override fun onError(code: Int, desc: String?) {
                Log.d(TAG, "禁言设置失败::$code::$desc")
            }
        })
    }

    /**
     * 观众显示名，没有昵称时用会员 ID
     */
    @JvmStatic
    fun getUserName(bean: AudienceBean): String {
        // An empty or null member_name falls back to member_id, and a null member_id yields "".
        return if (bean.member_name.isNullOrEmpty()) bean.member_id ?: "" else bean.member_name
    }
}
