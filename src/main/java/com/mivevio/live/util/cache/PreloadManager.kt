/*
 * Preloads short videos for nearby pages into a cache folder, named by each url's MD5. Pages
 * register and unregister their urls. Drag start and drag end pause and resume the work. One
 * background thread runs the downloads in queue order. Each download writes a temporary file and
 * renames it only once complete. Because of that rename, getPlayUrl hands the player either a
 * whole local file or the original url.
 */
package com.mivevio.live.util.cache

import android.content.Context
import android.util.Log
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * 短视频预加载：把相邻页面的视频下载到缓存目录，播放时优先用下载完成的本地文件。
 * 任务在主线程增删；下载在一个后台线程里逐个进行，不和正在播放的视频抢带宽。
 */
class PreloadManager private constructor(context: Context) {

    /** 下载完成的视频都在这里，文件名是地址的 MD5 */
    private val mCacheDir = File(context.cacheDir, "video-preload")
    /**
     * A single thread means downloads run one after another, in the order resumePreload queues
     * them, nearest page first.
     */
    private val mExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    private val mClient = OkHttpClient()

    /** 地址 -> 任务，来自适配器创建的页面 */
    private val mPreloadTasks = LinkedHashMap<String, PreloadTask>()

    /** 翻页拖动中暂停预加载，静止时恢复 */
    private var mIsPaused = false

    companion object {
        private const val TAG = "PreloadManager"

        /** 沿滑动方向预加载的页数 */
        const val PRELOAD_LENGTH = 2

        @Volatile
        private var sInstance: PreloadManager? = null

        @JvmStatic
        fun getInstance(context: Context): PreloadManager {
            // Double-checked locking on the @Volatile field builds one instance. It holds the
            // application context, not the caller's Activity.
            return sInstance ?: synchronized(this) {
                sInstance ?: PreloadManager(context.applicationContext).also { sInstance = it }
            }
        }
    }

    /**
     * 页面创建时加入它的视频；未暂停时马上排队下载
     */
    fun addPreloadTask(url: String, position: Int) {
        // Empty and already-registered urls are ignored, so a repeat keeps the task's first
        // position.
        if (url.isEmpty() || mPreloadTasks.containsKey(url)) return
        val task = PreloadTask(url, position)
        mPreloadTasks[url] = task
        // While paused, the task waits in the map and is queued only if a later resumePreload
        // finds it in range.
        if (!mIsPaused) task.executeOn(mExecutor)
    }

    /**
     * 页面销毁时移除它的视频，未完成的下载取消
     */
    fun removePreloadTask(url: String) {
        // An unknown url is a no-op.
        mPreloadTasks.remove(url)?.cancel()
    }

    /**
     * 拖动开始：只保留滑动方向上的下一页，其余未完成的下载取消（恢复时重新排队）
     */
    fun pausePreload(position: Int, isReverseScroll: Boolean) {
        mIsPaused = true
        // The page about to appear keeps downloading, for example page 6 when dragging forward
        // from 5, or page 4 in reverse.
        val next = if (isReverseScroll) position - 1 else position + 1
        for (task in mPreloadTasks.values) {
            if (task.mPosition != next) task.cancel()
        }
    }

    /**
     * 翻页静止：按离当前页的远近，排队下载滑动方向上的 PRELOAD_LENGTH 页
     */
    fun resumePreload(position: Int, isReverseScroll: Boolean) {
        mIsPaused = false
        // Forward from page 5 covers 6..7. Reverse covers 3 until 5, that is 3 and 4, which the
        // sort below queues as 4 then 3.
        val range = if (isReverseScroll) position - PRELOAD_LENGTH until position
        else position + 1..position + PRELOAD_LENGTH
        mPreloadTasks.values
            .filter { it.mPosition in range }
            .sortedBy { Math.abs(it.mPosition - position) }
            .forEach { it.executeOn(mExecutor) }
    }

    /**
     * 取消并清空全部任务（已下载的文件保留）
     */
    fun removeAllPreloadTask() {
        // Cached files stay on disk, so getPlayUrl keeps returning them afterwards.
        for (task in mPreloadTasks.values) task.cancel()
        mPreloadTasks.clear()
    }

    /**
     * 已下载完成的返回本地文件路径，否则返回原地址在线播放
     */
    fun getPlayUrl(url: String): String {
        // Only a fully renamed download exists under the MD5 name, so a half-written ".download"
        // file is never returned.
        val file = cacheFile(url)
        return if (file.exists()) file.absolutePath else url
    }

    private fun cacheFile(url: String): File = File(mCacheDir, md5(url))

    /**
     * Gives 32 lowercase hex characters, which makes a flat file name for any url.
     */
    private fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    /**
     * 下载一个视频：先写临时文件，完整下载后改名为缓存文件
     */
    private inner class PreloadTask(val mUrl: String, val mPosition: Int) : Runnable {

        @Volatile
        private var mIsCanceled = false
        private var mFuture: Future<*>? = null

        fun executeOn(executor: ExecutorService) {
            // This skips a task that is still queued or running, and one whose file is already
            // cached. A cancelled or finished future counts as done, so a task can be queued
            // again.
            if (mFuture?.isDone == false || cacheFile(mUrl).exists()) return
            // This clears the flag left by an earlier cancel, so the new run is not dropped.
            mIsCanceled = false
            mFuture = executor.submit(this)
        }

        fun cancel() {
            mIsCanceled = true
            // Passing false does not interrupt a running download. That download stops at the next
            // mIsCanceled check in the read loop.
            mFuture?.cancel(false)
        }

        override fun run() {
            val target = cacheFile(mUrl)
            // Checks again on the worker thread, because the task may have been cancelled or its
            // file saved after it was queued.
            if (mIsCanceled || target.exists()) return
            mCacheDir.mkdirs()
            // The partial data lives under a separate name until it is complete.
            val temp = File(mCacheDir, target.name + ".download")
            try {
                mClient.newCall(Request.Builder().url(mUrl).build()).execute().use { response ->
                    if (!response.isSuccessful) {
                        // Because use is inline, this return leaves run() and still closes the
                        // response.
                        Log.e(TAG, "预加载失败::$mUrl::${response.code}")
                        return
                    }
                    val input = response.body!!.byteStream()
                    FileOutputStream(temp).use { out ->
                        val buffer = ByteArray(8 * 1024)
                        // The flag is checked once per 8 KB buffer, which bounds how much is read
                        // after a cancel.
                        while (!mIsCanceled) {
                            val count = input.read(buffer)
                            if (count < 0) break
                            out.write(buffer, 0, count)
                        }
                    }
                }
                // A cancelled download's partial file is deleted. Otherwise the rename makes the
                // file visible to getPlayUrl.
                if (mIsCanceled) {
                    temp.delete()
                } else if (temp.renameTo(target)) {
                    Log.i(TAG, "预加载完成::$mPosition::$mUrl")
                }
            } catch (e: Exception) {
                // A network or IO failure discards the partial file, so a later resume can
                // download it again.
                temp.delete()
                Log.e(TAG, "预加载失败::$mUrl::${e.message}")
            }
        }
    }
}
