/*
 * Passes an image-compression failure to ShareUtil.Callback.onError, with code -1 and the
 * throwable's message, or its toString when the message is null.
 */
package com.mivevio.live.view

import io.reactivex.rxjava3.functions.Consumer

/**
 * 压缩失败（主线程）：把错误码和错误信息交给 ShareUtil.Callback
 */
class LubanError(private val callback: ShareUtil.Callback) : Consumer<Throwable> {

    companion object {
        const val CODE_COMPRESS_FAILED = -1
    }

    override fun accept(throwable: Throwable) {
        callback.onError(CODE_COMPRESS_FAILED, throwable.message ?: throwable.toString())
    }
}
