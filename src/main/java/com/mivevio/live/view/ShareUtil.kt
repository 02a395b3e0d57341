/*
 * Holds two static helpers. startLuban runs the image path through LubanMapper on an IO thread and
 * hands the mapped value to LubanSuccess, or any error to LubanError, on the main thread, both
 * wrapping the caller's Callback. shareWx fills a UMMin mini-program card with the given image,
 * text, room number, room id and signed-in user fields, then opens a WeChat share whose outcome
 * goes to ShareWxListener.
 */
package com.mivevio.live.view

import android.app.Activity
import android.content.Context
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.mivevio.live.ext.AppDataUtil
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File

class ShareUtil {

    /**
     * Result contract for startLuban; onSuccess's file may be null.
     */
    interface Callback {
        fun onError(code: Int, errInfo: String)
        fun onSuccess(file: File?)
    }

    companion object {
        val TAG = ShareUtil::class.java.simpleName

        /**
         * The image string is both the emitted item and a LubanMapper constructor argument. The
         * first observeOn moves the map step off the caller's thread. The second moves delivery of
         * success or error back to the main thread.
         */
        fun startLuban(context: Context, image: String, callback: Callback) {
            Flowable.just(image)
                .observeOn(Schedulers.io())
                .map(LubanMapper(context, image))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LubanSuccess(context, callback), LubanError(callback))
        }


        /**
         * 分享微信小程序
         * activity 当前上下文
         * uMImage 小程序默认展示图片对象
         * title 分享标题
         * description 描述
         * roomNumber 房间号
         * roomId 传递根据这个id生成直播间id
         */
        fun shareWx(activity: Activity, uMImage: UMImage, title: String, description: String, roomNumber: String, roomId: String) {
            //初始化小程序对象
            val umMin: UMMin =
                UMMin("http://live.example")
            // The page path built below reads AppDataUtil.getUserSig(), which must be non-null before
            // this is called.
            umMin.setThumb(uMImage) // 图片组件
            umMin.title = title //标题
            umMin.description =description //描述
            //小程序页面路径
            umMin.path =
                "/pagesC/pages/TV/details?flv=http://live.example/live/YOUR_SDK_APP_ID_1_demo_main.flv&room_number=" + roomNumber + "&room_id=" + roomId+"&live_member_name=" +AppDataUtil.getUserSig()!!.identifierNick+"&identity="+AppDataUtil.getUserSig()!!.identifier
            //小程序原始id
            umMin.userName =  "YOUR_MINI_PROGRAM_ID"
            umMin.mediaType //媒体类型
            // Sends to WEIXIN only.
            ShareAction(activity).withMedia(umMin).setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(ShareWxListener())
                .share()
        }

    }
}
