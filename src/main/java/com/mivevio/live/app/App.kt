/*
 * Runs once when the process starts: it stores the application in MyApp.CONTEXT, initialises MMKV,
 * runs MyApp's refresh-layout and share setup, and then starts Koin with the two view models.
 */
package com.mivevio.live.app

import android.app.Application
import com.mivevio.live.vm.main.LiveRoomViewModel
import com.mivevio.live.vm.main.TikTokViewModel
import com.tencent.mmkv.MMKV
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import java.lang.ref.WeakReference

/**
 * 应用入口：初始化存储、下拉刷新、分享和依赖注入
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        MyApp.CONTEXT = WeakReference(this)
        MMKV.initialize(this)
        MyApp.initSmartRefreshLayout()
        MyApp.initShare()
        // stopKoin runs first so that startKoin does not fail when a Koin context is already
        // running in this process.
        stopKoin()
        startKoin {
            androidContext(this@App)
            modules(module {
                viewModel { LiveRoomViewModel() }
                viewModel { TikTokViewModel() }
            })
        }
    }
}
