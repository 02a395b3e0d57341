/*
 * Computes a video's aspect ratio through the greatest common divisor and fits a player view to
 * the parent's size, keeping that ratio.
 */
package com.mivevio.live.util

import android.view.View

/**
 * 播放画面比例
 */
object PlayerUtil {

    /**
     * 最大公约数，用于求画面比例
     */
    @JvmStatic
    fun getGCD(a: Int, b: Int): Int {
        // Euclid's algorithm, for example (1920, 1080) → (1080, 840) → (840, 240) → (240, 120) →
        // (120, 0) gives 120, so the ratio is 16:9.
        return if (b == 0) a else getGCD(b, a % b)
    }

    /**
     * 按视频宽高比在父布局内等比缩放播放画面，居中显示
     */
    @JvmStatic
    fun onChangeResolution(videoWidth: Int, videoHeight: Int, parent: View, videoView: View) {
        // Unknown video sizes, or a parent not yet laid out (width 0), leave the layout params
        // untouched.
        if (videoWidth <= 0 || videoHeight <= 0) return
        val parentWidth = parent.width
        val parentHeight = parent.height
        if (parentWidth <= 0 || parentHeight <= 0) return
        var width = parentWidth
        // Fits to the parent's width first, with Long math so the product cannot overflow Int; a
        // 720x1280 video in a 1080x1600 parent gives height 1920.
        var height = (parentWidth.toLong() * videoHeight / videoWidth).toInt()
        // When too tall, it fits to the height instead: 1920 > 1600, so height 1600 and width
        // 1600*720/1280 = 900.
        if (height > parentHeight) {
            height = parentHeight
            width = (parentHeight.toLong() * videoWidth / videoHeight).toInt()
        }
        val params = videoView.layoutParams
        params.width = width
        params.height = height
        videoView.layoutParams = params
    }
}
