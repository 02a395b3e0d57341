/*
 * Creates render views that wrap TextureRenderView. Every size change picks a scale type: portrait
 * video fills the view with centre crop, and landscape or square video keeps the default scaling.
 */
package com.mivevio.live.view.coustomview

import android.content.Context
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.render.IRenderView
import xyz.doikki.videoplayer.render.RenderViewFactory
import xyz.doikki.videoplayer.render.TextureRenderView

/**
 * 短视频的画面：竖屏视频裁剪铺满，横屏视频完整显示
 */
class TikTokRenderViewFactory : RenderViewFactory() {

    override fun createRenderView(context: Context): IRenderView {
        val renderView = TextureRenderView(context)
        // Kotlin delegation forwards every other IRenderView call to the same TextureRenderView.
        return object : IRenderView by renderView {
            override fun setVideoSize(videoWidth: Int, videoHeight: Int) {
                renderView.setVideoSize(videoWidth, videoHeight)
                // 720x1280 gives centre crop, while 1280x720 or 720x720 gives the default. This
                // runs on each size change and replaces any scale type set earlier.
                renderView.setScaleType(
                    if (videoHeight > videoWidth) BaseVideoView.SCREEN_SCALE_CENTER_CROP
                    else BaseVideoView.SCREEN_SCALE_DEFAULT
                )
            }
        }
    }

    companion object {
        @JvmStatic
        fun create(): TikTokRenderViewFactory = TikTokRenderViewFactory()
    }
}
