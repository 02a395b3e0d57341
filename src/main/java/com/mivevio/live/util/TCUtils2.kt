/*
 * Turns a number of seconds into an HH:mm:ss string.
 */
package com.mivevio.live.util

/**
 * 时间格式化
 */
object TCUtils2 {

    /**
     * 秒数转为 HH:mm:ss，例如 1 -> "00:00:01"
     */
    @JvmStatic
    fun formattedTime(second: Long): String {
        // Hours are not wrapped at 24, so 90000 gives "25:00:00" and 3725 gives "01:02:05".
        val h = second / 3600
        val m = second % 3600 / 60
        val s = second % 60
        return String.format("%02d:%02d:%02d", h, m, s)
    }
}
