/*
 * Shares a live stream or short video as a mini-program card through the Umeng share SDK. The
 * card's page path carries either the video id and author or the stream address. Its url is the
 * page opened where mini-programs are unsupported. The share result is reported by
 * ShareWxListener.
 */
package com.mivevio.live.util

import com.mivevio.live.app.MyApp
import com.mivevio.live.view.ShareWxListener
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin

/**
 * 微信分享（经友盟）：分享为小程序卡片，低版本微信打开 url 网页
 */
object WXShareTool {

    /** 朋友圈，其余为微信好友（与 SharePop 的场景一致） */
    private const val SCENE_TIMELINE = 1

    /**
     * title 标题；description 描述；url 网页地址；scene 0 好友、1 朋友圈；
     * isVideo 为 true 时 id 是短视频 id、memberId 是作者，否则 id 是直播播放地址；cover 封面图地址（可为空）
     */
    fun share(
        title: String, description: String, url: String, scene: Int, isVideo: Boolean,
        id: String, memberId: String?, cover: String?
    ) {
        // The !! throws if the application context holder is empty at share time.
        val context = MyApp.CONTEXT.get()!!
        val umMin = UMMin(url)
        umMin.title = title
        umMin.description = description
        // The thumbnail is set only for a non-empty cover, so the card otherwise has no image.
        if (!cover.isNullOrEmpty()) umMin.setThumb(UMImage(context, cover))
        //小程序页面路径
        umMin.path = if (isVideo) "/pagesC/pages/video/details?video_id=$id&member_id=${memberId ?: ""}"
        else "/pagesC/pages/TV/details?flv=$id"
        //小程序原始id
        umMin.userName = "YOUR_MINI_PROGRAM_ID"
        // Any scene other than SCENE_TIMELINE, including unexpected values, goes to WeChat
        // friends.
        ShareAction(context).withMedia(umMin)
            .setPlatform(if (scene == SCENE_TIMELINE) SHARE_MEDIA.WEIXIN_CIRCLE else SHARE_MEDIA.WEIXIN)
            .setCallback(ShareWxListener())
            .share()
    }
}
