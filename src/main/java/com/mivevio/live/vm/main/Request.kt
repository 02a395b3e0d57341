/*
 * Starts a main-thread coroutine on GlobalScope for a ViewModel request. Any Exception from the
 * block is logged under the given tag instead of propagating.
 */
package com.mivevio.live.vm.main

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// 在主线程启动，请求在 IO 线程；失败只记日志
internal fun request(tag: String, block: suspend CoroutineScope.() -> Unit) {
    // GlobalScope is not tied to any ViewModel, so the coroutine is not cancelled when one is
    // cleared.
    GlobalScope.launch(Dispatchers.Main) {
        try {
            block()
        } catch (e: Exception) {
            Log.e(tag, "请求失败::${e.message}")
        }
    }
}
