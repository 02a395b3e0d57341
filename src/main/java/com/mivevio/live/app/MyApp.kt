/*
 * Holds a weakly referenced context and runs global one-time setup. This covers the themed header,
 * footer and load-more view for pull-to-refresh lists, plus the Umeng SDK and WeChat share
 * credentials. initShare reads CONTEXT, so CONTEXT must be assigned before initShare is called.
 * The refresh creators take their context only when a layout is built.
 */
package com.mivevio.live.app

import android.content.Context
import android.util.TypedValue

import com.chad.library.adapter.base.module.LoadMoreModuleConfig
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.mivevio.live.R
import com.mivevio.live.ext.resourceId
import com.mivevio.live.util.AppKeyManager
import com.mivevio.live.view.coustomview.CustomLoadMoreView

import java.lang.ref.WeakReference

object MyApp {

    /**
     * Being lateinit, reading this before assignment throws. Being weak, get() can return null
     * once the context is collected.
     */
    lateinit var CONTEXT: WeakReference<Context>

    /**
     * 初始化下拉刷新框架，全局设置
     */
    fun initSmartRefreshLayout() {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            layout.setPrimaryColorsId(resourceId(TypedValue(), R.attr.colorOnBackground, context.theme), resourceId( TypedValue(),R.attr.textColorPrimary,context.theme))//全局设置主题颜色
            ClassicsHeader(context)
        }
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
            layout.setPrimaryColorsId(resourceId(TypedValue(), R.attr.colorOnBackground, context.theme), resourceId(TypedValue(),R.attr.textColorPrimary,context.theme))//全局设置主题颜色
            ClassicsFooter(context)
        }

        // Sets the load-more view that the adapter library's load-more module uses by default.
        LoadMoreModuleConfig.defLoadMoreView = CustomLoadMoreView()
    }

    fun initShare(){
        // preInit is called before init, and both read the same key from AppKeyManager.
        UMConfigure.preInit(MyApp.CONTEXT.get(), AppKeyManager.getAppKey(MyApp.CONTEXT.get(), "UMENG_APPKEY"),"umeng")
        UMConfigure.init(
            MyApp.CONTEXT.get(), AppKeyManager.getAppKey(MyApp.CONTEXT.get(), "UMENG_APPKEY"), "umeng",  UMConfigure.DEVICE_TYPE_PHONE,""
        )
        PlatformConfig.setWeixin(AppKeyManager.getAppKey(MyApp.CONTEXT.get(), "WX_APPKEY"), AppKeyManager.getAppKey(MyApp.CONTEXT.get(), "WX_APPSECRET"))
        PlatformConfig.setWXFileProvider("com.ehmall.shop.provider")
    }
}
