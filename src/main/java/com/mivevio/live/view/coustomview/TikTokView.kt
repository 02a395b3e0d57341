/*
 * Provides the per-page cover and pause overlay for the short-video player. The controller
 * attaches it and then reports play states. IDLE shows the cover, PLAYING hides everything, and
 * PAUSED shows the play icon. A tap toggles playback through the attached ControlWrapper.
 */
package com.mivevio.live.view.coustomview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import com.mivevio.live.R
import xyz.doikki.videoplayer.controller.ControlWrapper
import xyz.doikki.videoplayer.controller.IControlComponent
import xyz.doikki.videoplayer.player.BaseVideoView

/**
 * 短视频每一页的封面和暂停图标：未播放时显示封面，暂停时显示播放图标，点击切换播放/暂停
 */
class TikTokView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IControlComponent {

    /**
     * Public so the page's owner can load a cover image into it.
     */
    val thumb: ImageView
    private val mPlayBtn: ImageView
    /**
     * Null until attach, so taps before then do nothing.
     */
    private var mControlWrapper: ControlWrapper? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_tiktok_view, this, true)
        thumb = findViewById(R.id.iv_thumb)
        mPlayBtn = findViewById(R.id.play_btn)
        setOnClickListener { mControlWrapper?.togglePlay() }
    }

    override fun attach(controlWrapper: ControlWrapper) {
        mControlWrapper = controlWrapper
    }

    override fun getView(): View = this

    /**
     * Visibility, player-mode, progress and lock changes are ignored; only play state drives this
     * overlay.
     */
    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {}

    /**
     * Other states, such as preparing, buffering, error or completed, leave the current visibility
     * unchanged.
     */
    override fun onPlayStateChanged(playState: Int) {
        when (playState) {
            BaseVideoView.STATE_IDLE -> {
                thumb.visibility = View.VISIBLE
                mPlayBtn.visibility = View.GONE
            }
            BaseVideoView.STATE_PLAYING -> {
                thumb.visibility = View.GONE
                mPlayBtn.visibility = View.GONE
            }
            BaseVideoView.STATE_PAUSED -> {
                thumb.visibility = View.GONE
                mPlayBtn.visibility = View.VISIBLE
            }
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {}

    override fun setProgress(duration: Int, position: Int) {}

    override fun onLockStateChanged(isLocked: Boolean) {}
}
