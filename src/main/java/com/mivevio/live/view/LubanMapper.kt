/*
 * Compresses the image at path into a JPEG in the cache folder and returns the new file. It
 * downsamples so the longer side is at most MAX_SIDE, then encodes at QUALITY. Throws IOException
 * when the file cannot be read as an image, or when decoding or encoding fails.
 */
package com.mivevio.live.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import io.reactivex.rxjava3.functions.Function
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 图片压缩：把 path 的图片按长边不超过 MAX_SIDE 采样后，以 JPEG 写入缓存目录，返回压缩后的文件。
 * 在 IO 线程执行；不是图片时抛出 IOException，由订阅者的错误回调接收。
 */
class LubanMapper(private val context: Context, private val path: String) : Function<String, File> {

    companion object {
        private const val MAX_SIDE = 1280
        private const val QUALITY = 60
    }

    /**
     * The incoming value is not read; the source is always the path given to the constructor.
     */
    override fun apply(image: String): File {
        // 只读尺寸，不分配像素
        val options = BitmapFactory.Options()
        // With bounds-only decoding no bitmap is returned and only outWidth/outHeight are filled;
        // an unreadable file leaves them at -1.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw IOException("无法识别的图片：$path")
        }
        // 采样率取 2 的幂，使长边不超过 MAX_SIDE
        var sampleSize = 1
        // Example: for 4000x3000, 4000 and 2000 exceed 1280, so it stops at sampleSize 4 and
        // decodes roughly 1000x750.
        while (maxOf(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sampleSize
        val bitmap = BitmapFactory.decodeFile(path, options) ?: throw IOException("图片解码失败：$path")
        // The name comes from the current time in milliseconds, so each call writes a new file.
        val file = File(context.cacheDir, "luban_" + System.currentTimeMillis() + ".jpg")
        try {
            FileOutputStream(file).use {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, it)) {
                    throw IOException("图片压缩失败：$path")
                }
            }
        } finally {
            // Frees the pixel memory even when compress fails or throws.
            bitmap.recycle()
        }
        return file
    }
}
