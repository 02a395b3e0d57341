/*
 * Logs the compressed file's path and size, then passes the file to ShareUtil.Callback.onSuccess.
 */
package com.mivevio.live.view

import android.content.Context
import android.util.Log
import io.reactivex.rxjava3.functions.Consumer
import java.io.File

/**
 * 压缩成功（主线程）：把压缩后的文件交给 ShareUtil.Callback
 */
class LubanSuccess(context: Context, private val callback: ShareUtil.Callback) : Consumer<File> {

    override fun accept(file: File) {
        Log.d(ShareUtil.TAG, "压缩完成::" + file.absolutePath + "::" + file.length())
        callback.onSuccess(file)
    }
}
