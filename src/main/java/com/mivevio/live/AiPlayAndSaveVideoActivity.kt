/*
 * Plays a single video whose URL arrives in the launching intent, and can save that video to the
 * device's media gallery. Playback runs through a VideoView that has a TikTokController and a
 * VodControlView attached. A play overlay follows the player's pause and finish states, and a
 * label cycles the playback speed. mSpeed is shared between the speed handlers and the state
 * listener, so the chosen speed survives state changes. Saving runs in order: checkPermission asks
 * for storage access, onRequestPermissionsResult calls downVideo once access is granted, OkHttp
 * downloads into the cache directory, and saveFileToGallery copies the file into a gallery entry
 * that generateUri creates. Each step updates the title bar's right label on the UI thread.
 */
package com.mivevio.live

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import xyz.doikki.videocontroller.component.VodControlView
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView
import com.gyf.immersionbar.ImmersionBar
import com.mivevio.live.util.cache.PreloadManager
import com.mivevio.live.view.coustomview.TikTokController
import com.mivevio.live.view.coustomview.TikTokRenderViewFactory

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.Locale

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class AiPlayAndSaveVideoActivity : AppCompatActivity() {

    lateinit var videoUrl: String
    private val titlebar by lazy { findViewById<View>(R.id.titlebar) }
    private val player by lazy { findViewById<VideoView>(R.id.player) }
    private val live_video_play_imageview by lazy { findViewById<View>(R.id.live_video_play_imageview) }
    private val speed_textview by lazy { findViewById<TextView>(R.id.speed_textview) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_play_and_save_video)
        ImmersionBar.with(this).statusBarDarkFont(true).barColor(R.color.white).init();


        // The URL extra is required, and a missing extra throws here. The same URL is used later
        // as the download source.
        videoUrl = intent.getStringExtra("videoUrl")!!

        val tvTitleNavigationBar = findViewById<TextView>(R.id.tvTitleNavigationBar)
        tvTitleNavigationBar.text = intent.getStringExtra("product_name") ?: ""

        val ivBackNavigationBar = findViewById<AppCompatImageView>(R.id.ivBackNavigationBar)
        // Playback is paused and released before finishing, so the player is stopped before the
        // activity goes away.
        ivBackNavigationBar.setOnClickListener {
            player.pause()
            player.release()
            finish()
        }
        val tvRightTitleNavigationBar =
            titlebar.findViewById<TextView>(R.id.tvRightTitleNavigationBar)
        tvRightTitleNavigationBar.visibility = View.GONE


        player.setRenderViewFactory(TikTokRenderViewFactory.create());

        val mController =
            @SuppressLint("SetTextI18n")
            object : TikTokController(this) {
                override fun hide() {
                    super.hide()

                }
            }

        val vodControlView = VodControlView(this)
        mController.addControlComponent(vodControlView)
        player.setVideoController(mController)
        mController.show()

        // The player gets whatever PreloadManager returns for videoUrl, while downVideo fetches
        // videoUrl itself.
        player.setUrl(PreloadManager.getInstance(this).getPlayUrl(videoUrl))

        player.addOnStateChangeListener(object : BaseVideoView.OnStateChangeListener {
            override fun onPlayerStateChanged(playerState: Int) {

            }

            override fun onPlayStateChanged(playState: Int) {
                println("haha playState ${playState}")
                // The play overlay shows while paused or finished and is hidden for every other
                // state.
                live_video_play_imageview.visibility = if (playState == VideoView.STATE_PAUSED || playState == VideoView.STATE_PLAYBACK_COMPLETED) View.VISIBLE else View.GONE
                // Every state change except pausing reapplies the last chosen speed, so the speed
                // carries across states such as replay and restart.
                if (playState != VideoView.STATE_PAUSED) {
                    player.setSpeed(mSpeed)
                }

            }
        })

        live_video_play_imageview.setOnClickListener {
            // A finished video is restarted with replay. In every other state the overlay tap
            // calls start.
            if (VideoView.STATE_PLAYBACK_COMPLETED == player.currentPlayState) {
                player.replay(true)
            } else {
                player.start()
            }
            mController.show()
        }


        // Playback starts as soon as the views are wired, without waiting for a tap.
        player.start()
        player.setOnClickListener {
            mController.show()
        }



        // Each tap raises the speed by 0.1x; past 4x it wraps back to 1x
        speed_textview.setOnClickListener {
            // The speed is read back from the label, not from mSpeed. Because the label is
            // rewritten with one decimal place, float error is rounded away on each tap. For
            // example, "1.0x" becomes 1.1 and shows "1.1x", while "4.0x" becomes 4.1, which is
            // over 4, so the speed falls back to 1.0x.
            var f = speed_textview.text.toString().replace("x", "").toFloat()
            f += 0.1F
            if (f > 4f) {
                f = 1.0F
            }

            player.setSpeed(f)
            mSpeed = f
            // Locale.US keeps the decimal point that the parse above reads, whatever the device's locale.
            speed_textview.text = "${String.format(Locale.US, "%.1f", f)}x"
        }

        // A long press resets the speed to 1.0x. Returning true consumes the event, so the click
        // handler does not also fire.
        speed_textview.setOnLongClickListener {
            mSpeed = 1.0F
            player.setSpeed(mSpeed)
            speed_textview.text = "1.0x"
            return@setOnLongClickListener true
        }


    }

    /**
     * This is the last chosen speed. The state listener reapplies it on every non-paused state
     * change.
     */
    var mSpeed = 1.0F



    /**
     * This request code must match the check in onRequestPermissionsResult for the download to
     * start.
     */
    var STORAGE_PERMISSION_CODE = 100000
    /**
     * Returns true only when both storage permissions are already held. Otherwise it fires the
     * system request and returns false, and the download then continues from
     * onRequestPermissionsResult.
     */
    fun checkPermission(): Boolean {
        return if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            true
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                STORAGE_PERMISSION_CODE
            )
            false
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == STORAGE_PERMISSION_CODE) {
            // Only the first result is checked, which is the write permission given the order in
            // the request array.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downVideo()
            }
        }
    }


     /**
      * Starts an asynchronous download of videoUrl. The label is disabled while the request is in
      * flight so it cannot start a second download.
      */
     fun downVideo() {
        val tvRightTitleNavigationBar =
            titlebar.findViewById<TextView>(R.id.tvRightTitleNavigationBar)
        tvRightTitleNavigationBar.setText("下载中...")
        titlebar.findViewById<TextView>(R.id.tvRightTitleNavigationBar).setEnabled(false)

        // A new client is built for every call, and the request is queued off the main thread.
        val okHttpClient = OkHttpClient()
        val newCall = okHttpClient.newCall(Request.Builder().url(videoUrl).build())
        newCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Callbacks arrive on an OkHttp thread, so view changes are posted to the UI
                // thread. The label text and its enabled state are restored so the user can retry.
                runOnUiThread {
                    titlebar.findViewById<TextView>(R.id.tvRightTitleNavigationBar)
                        .setText("保存视频")
                    titlebar.findViewById<TextView>(R.id.tvRightTitleNavigationBar).setEnabled(true)
                    Toast.makeText(this@AiPlayAndSaveVideoActivity,"下载图片失败",Toast.LENGTH_SHORT).show()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                if (!response.isSuccessful) {
                    response.close()
                    // A non-2xx status is sent through onFailure, so it gets the same UI recovery
                    // as a network error. The response is closed first because its body is never
                    // read.
                    return onFailure(call, IOException("HTTP ${response.code}"))
                }
                val inputStream = response.body?.byteStream()
                // The target name is fixed, so each download overwrites the previous cached copy.
                // The "mp4" extension later decides the MIME type and the gallery collection.
                val outputFile = File(getDiskCacheDir(this@AiPlayAndSaveVideoActivity), "video.mp4")
                // A null body leaves an empty file that is still copied to the gallery.
                // Closing the body's stream releases the connection.
                FileOutputStream(outputFile).use { fos -> inputStream?.use { it.copyTo(fos) } }
                // This still runs on the callback thread, which keeps the gallery copy off the
                // main thread.
                saveFileToGallery(outputFile.path)

            }
        })
    }


    /**
     * This runs on the OkHttp callback thread. It copies the file in 10 KB chunks into the new
     * gallery entry; on an IOException the label is restored so the user can try again.
     */
    private fun saveFileToGallery(filePath: String, name: String? = null) {
        // The application context is used for the content resolver, not the activity.
        val context: Context? = applicationContext
        try {
            val oldFile = File(filePath)
            val newUri = generateUri(oldFile.extension, name)
            val outputStream: OutputStream = context?.contentResolver?.openOutputStream(newUri)!!
            val fileInputStream = FileInputStream(oldFile)
            val buffer = ByteArray(1024 * 10)
            var byteCount: Int
            // use closes both streams on the error path too.
            outputStream.use { fileInputStream.use {
                // read returns -1 at end of stream, so the loop stops on the first non-positive
                // count.
                while (fileInputStream.read(buffer).also { byteCount = it } > 0) {
                    outputStream.write(buffer, 0, byteCount)
                }
                outputStream.flush()
            } }
            runOnUiThread {
                titlebar.findViewById<TextView>(R.id.tvRightTitleNavigationBar)
                    .setText("保存成功")
                Toast.makeText(this@AiPlayAndSaveVideoActivity,"保存到相册成功",Toast.LENGTH_SHORT).show()
            }
            // The scan broadcast is sent after the streams are closed, so the scanner sees the
            // complete file.
            context!!.sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    newUri
                )
            )
        } catch (e: IOException) {
            runOnUiThread {
                titlebar.findViewById<TextView>(R.id.tvRightTitleNavigationBar).setText("保存视频")
                titlebar.findViewById<TextView>(R.id.tvRightTitleNavigationBar).setEnabled(true)
                Toast.makeText(this@AiPlayAndSaveVideoActivity,"保存到相册失败",Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Creates the destination for a saved file. The name defaults to the current time in
     * milliseconds. On Android Q and later it inserts a MediaStore row. A "mp4" extension maps to
     * a video/ MIME type, which moves the row to the Video collection under Movies. Anything else
     * stays in Images under Pictures. Below Q it returns a file URI such as "<millis>.mp4" in the
     * public Pictures directory.
     */
    private fun generateUri(extension: String = "", name: String? = null): Uri {
        val fileName = name ?: System.currentTimeMillis().toString()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            var collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            val mimeType = getMIMEType(extension)
            if (!TextUtils.isEmpty(mimeType)) {
                values.put(MediaStore.Images.Media.MIME_TYPE, mimeType)
                // This branch is reached only when a MIME type was found, so the !! cannot fail
                // here.
                if (mimeType!!.startsWith("video")) {
                    collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    values.put(
                        MediaStore.Images.Media.RELATIVE_PATH,
                        Environment.DIRECTORY_MOVIES
                    )
                }
            }
            return applicationContext?.contentResolver?.insert(collection, values)!!
        } else {
            val path = Environment.getExternalStorageDirectory().absolutePath + File.separator +
                    Environment.DIRECTORY_PICTURES
            val fileDir = File(path)
            if (!fileDir.exists()) {
                // mkdir creates only the last directory level, so the external storage root must
                // already exist.
                fileDir.mkdir()
            }
            var newFileName = fileName
            if (extension.isNotEmpty()) {
                newFileName = "$newFileName.$extension"
            }
            return Uri.fromFile(File(fileDir, newFileName))
        }
    }

    private fun getMIMEType(extension: String): String? {
        var type: String? = null
        if (!TextUtils.isEmpty(extension)) {
            // Lowercasing lets extensions such as "MP4" resolve. An empty extension yields null,
            // and no MIME type is set.
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase())
        }
        return type
    }

    /**
     * Uses the app-specific external cache when storage is mounted or built in. Otherwise it uses
     * internal cache. The !! throws if externalCacheDir is unavailable in that case.
     */
    fun getDiskCacheDir(context: Context): String? {
        return if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
            || !Environment.isExternalStorageRemovable()
        ) {
            context.externalCacheDir!!.path
        } else context.cacheDir.path
    }


    override fun onPause() {
        super.onPause()
        // Playback pauses whenever the activity leaves the foreground.
        player.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        player.release()
    }

    override fun onRestart() {
        super.onRestart()
        // Playback resumes only on onRestart, that is after the activity was stopped. A pause
        // without a stop leaves the video paused until the user taps the overlay.
        player.start()
    }

}
