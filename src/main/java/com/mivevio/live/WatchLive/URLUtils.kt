/*
 * Builds push and play addresses for live streams from a stream id and a user id. Both generators
 * read the cached IM signature through AppDataUtil, which supplies the sdkAppID prefix of the
 * stream name and, for RTC addresses, the usersig query value. The domains come from getSetting,
 * which asks AppKeyManager using the context held in MyApp.CONTEXT.
 */
package com.mivevio.live.WatchLive

import com.mivevio.live.app.MyApp
import com.mivevio.live.ext.AppDataUtil
import com.mivevio.live.util.AppKeyManager

/**
 * 直播推拉流地址。流名为 "<sdkAppID>_<streamId>_main"（sdkAppID 取自缓存的 IM 签名），
 * 推流域名、播放域名取自 AndroidManifest 的 meta-data LIVE_PUSH_DOMAIN / LIVE_PLAY_DOMAIN。
 * 没有缓存的 IM 签名时返回 null。
 */
object URLUtils {

    const val PUSH_DOMAIN = "LIVE_PUSH_DOMAIN"

    const val PLAY_DOMAIN = "LIVE_PLAY_DOMAIN"

    /**
     * 推流地址。type 0：低延时（RTC）推流，带 sdkappid、userid、usersig；其他：RTMP 推流
     */
    fun generatePushUrl(streamId: String, userId: String, type: Int): String? {
        val userSig = AppDataUtil.getUserSig() ?: return null
        // Example: sdkAppID 123 and streamId 45 give the stream name 123_45_main.
        val streamName = "${userSig.sdkAppID}_${streamId}_main"
        val domain = getSetting(PUSH_DOMAIN)
        return if (type == 0) {
            "trtc://$domain/push/$streamName?sdkappid=${userSig.sdkAppID}&userid=$userId&usersig=${userSig.userSig}"
        } else {
            "rtmp://$domain/live/$streamName"
        }
    }

    /**
     * 拉流地址。type 3：连麦时的低延时（RTC）拉流（推流域名），带 sdkappid、userid、usersig；
     * 其他：播放域名的 FLV
     */
    fun generatePlayUrl(streamId: String, userId: String, type: Int): String? {
        val userSig = AppDataUtil.getUserSig() ?: return null
        val streamName = "${userSig.sdkAppID}_${streamId}_main"
        return when (type) {
            3 -> "trtc://${getSetting(PUSH_DOMAIN)}/play/$streamName?sdkappid=${userSig.sdkAppID}&userid=$userId&usersig=${userSig.userSig}"
            else -> "http://${getSetting(PLAY_DOMAIN)}/live/$streamName.flv"
        }
    }

    private fun getSetting(name: String): String {
        // MyApp.CONTEXT is the WeakReference to the Application that App.onCreate stores.
        return AppKeyManager.getAppKey(MyApp.CONTEXT.get(), name)
    }
}
