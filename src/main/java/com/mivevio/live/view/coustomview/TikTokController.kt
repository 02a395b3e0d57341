/*
 * Serves as the short-video player controller. It inflates no layout of its own, shows no
 * mobile-data warning, and keeps at most one dissociated component attached: the one added last.
 */
package com.mivevio.live.view.coustomview

import android.content.Context
import android.util.AttributeSet
import xyz.doikki.videoplayer.controller.BaseVideoController
import xyz.doikki.videoplayer.controller.IControlComponent

/**
 * 短视频的播放控制器：本身没有布局，界面全由加入的控制组件（进度条、每页的 TikTokView）提供
 */
open class TikTokController @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseVideoController(context, attrs, defStyleAttr) {

    /**
     * Returning 0 means the base controller inflates nothing.
     */
    override fun getLayoutId(): Int = 0

    /**
     * 独立的组件（每页的 TikTokView）只保留当前页的一个，离开的页面不再跟随播放状态
     */
    override fun addControlComponent(component: IControlComponent, isDissociate: Boolean) {
        // Earlier dissociated components are removed first, so an old page no longer reacts to
        // this player's state.
        if (isDissociate) removeAllDissociateComponents()
        super.addControlComponent(component, isDissociate)
    }

    /**
     * 没有流量提醒界面：任何网络下都直接播放
     */
    override fun showNetWarning(): Boolean = false
}
