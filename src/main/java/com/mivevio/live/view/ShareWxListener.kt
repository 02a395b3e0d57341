/*
 * Reports the mini-program share result from the share SDK. Each callback writes a log line.
 * Success, failure and cancel also show a short toast.
 */
package com.mivevio.live.view

import android.util.Log
import android.widget.Toast
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.mivevio.live.app.MyApp

/**
 * 微信小程序分享结果：记录日志并提示用户
 */
class ShareWxListener : UMShareListener {

    /**
     * Start is logged only, with no toast.
     */
    override fun onStart(platform: SHARE_MEDIA) {
        Log.d(ShareUtil.TAG, "开始分享::$platform")
    }

    override fun onResult(platform: SHARE_MEDIA) {
        Log.d(ShareUtil.TAG, "分享成功::$platform")
        Toast.makeText(MyApp.CONTEXT.get(), "分享成功", Toast.LENGTH_SHORT).show()
    }

    override fun onError(platform: SHARE_MEDIA, t: Throwable) {
        Log.d(ShareUtil.TAG, "分享失败::$platform::${t.message}")
        Toast.makeText(MyApp.CONTEXT.get(), "分享失败", Toast.LENGTH_SHORT).show()
    }

    override fun onCancel(platform: SHARE_MEDIA) {
        Log.d(ShareUtil.TAG, "分享取消::$platform")
        Toast.makeText(MyApp.CONTEXT.get(), "分享取消", Toast.LENGTH_SHORT).show()
    }
}
