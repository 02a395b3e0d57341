/*
 * A bottom share popup with four targets. The two friend targets pass SCENE_SESSION (0) and the
 * two timeline or space targets pass SCENE_TIMELINE (1). WXShareTool treats 1 as the timeline, so
 * these values must stay in step with it. The popup never dismisses itself on a click; that is
 * left to the listener.
 */
package com.mivevio.live.view.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.mivevio.live.R

/**
 * 底部分享弹窗：微信、朋友圈、QQ、QQ 空间，点击交给 OnShareListener（由它决定是否关闭弹窗）
 */
class SharePop(mContext: Activity, private val listener: OnShareListener) : PopupWindow(mContext) {

    companion object {
        /** 分享给好友（微信好友 / QQ 好友） */
        const val SCENE_SESSION = 0

        /** 分享到动态（朋友圈 / QQ 空间） */
        const val SCENE_TIMELINE = 1
    }

    init {
        // Inflated with no parent, because PopupWindow holds the view directly.
        val mRootView = LayoutInflater.from(mContext).inflate(R.layout.pop_share, null)
        contentView = mRootView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable plus outside-touchable lets the back key or a tap outside dismiss the popup.
        isFocusable = true
        isOutsideTouchable = true
        animationStyle = R.style.AnimBottom
        setBackgroundDrawable(null)
        // Each click passes a fixed scene and leaves the popup open.
        mRootView.findViewById<View>(R.id.share_weixin).setOnClickListener { listener.shareWeixin(SCENE_SESSION) }
        mRootView.findViewById<View>(R.id.share_pengyouquan).setOnClickListener { listener.sharePengYouQuan(SCENE_TIMELINE) }
        mRootView.findViewById<View>(R.id.share_qq).setOnClickListener { listener.shareQQ(SCENE_SESSION) }
        mRootView.findViewById<View>(R.id.share_qq_space).setOnClickListener { listener.shareQQSpace(SCENE_TIMELINE) }
    }

    /**
     * scene 为分享场景：SCENE_SESSION 或 SCENE_TIMELINE
     */
    interface OnShareListener {
        /**
         * The same scene value reaches each method every time, fixed by which button was tapped.
         */
        fun shareWeixin(scene: Int)
        fun sharePengYouQuan(scene: Int)
        fun shareQQ(scene: Int)
        fun shareQQSpace(scene: Int)
    }
}
