/*
 * Opens one app screen under Robolectric, chosen by the screen system property, against a backend
 * started in this process, and reports what it shows. Backend mode only serves and never returns.
 * Every other mode starts a backend, signs in a user, builds a screen-specific intent, sets the
 * activity up from that intent's component and settles 4 s of app time. It then walks each shown
 * window root, printing its visible texts depth-first and drawing it into a PNG.
 */
package com.mivevio.live.start

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.google.gson.Gson
import com.mivevio.live.AiPlayAndSaveVideoActivity
import com.mivevio.live.LiveList.LiveListActivity
import com.mivevio.live.DevicePlayer
import com.mivevio.live.TestSupport
import com.mivevio.live.WatchLive.WatchLiveActivity
import com.mivevio.live.data.api.RetrofitClient
import com.mivevio.live.ext.AppDataUtil
import com.mivevio.live.ui.launcher.MainActivity
import com.mivevio.live.ui.main.activity.TikTok2Activity
import com.tencent.imsdk.v2.V2TIMPeer
import io.dcloud.feature.uniapp.UniHostActivity
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import shopbackend.ShopBackend
import java.io.File

/**
 * The start command of each screen in its host here, Robolectric (see README):
 * `mvn -B test -Dtest=ScreenStart -Dscreen=NAME [-Darg=..] [-Duser=..]`, NAME one of main, livelist,
 * watch (arg: room id), tiktok (arg: index), playback (arg: video URL), backend (arg: port; serves
 * until stopped). It starts the stub backend in this process, signs in a seeded user, opens the
 * screen, lets it settle, prints the texts that it shows and writes target/screens/NAME.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi", shadows = [DevicePlayer::class])
class ScreenStart {

    @Test
    fun start() {
        val screen = System.getProperty("screen", "main")
        val arg = System.getProperty("arg")
        // Backend mode sleeps forever, so nothing after this block runs in it. The port defaults
        // to 8089 here, whereas startBackend below takes any free port.
        if (screen == "backend") {
            val backend = ShopBackend.start(arg?.toInt() ?: 8089)
            println("stub backend on http://localhost:${backend.port()}/ (stop with Ctrl-C)")
            Thread.sleep(Long.MAX_VALUE)
        }
        val backend = TestSupport.startBackend()
        val base = "http://localhost:${backend.port()}/"
        // The user defaults to anchor1 for main and tiktok and to viewer1 otherwise. The user
        // property overrides both.
        TestSupport.signIn(System.getProperty("user", if (screen == "main" || screen == "tiktok") "anchor1" else "viewer1"))

        val context = RuntimeEnvironment.getApplication()
        val intent = when (screen) {
            "main" -> Intent(context, MainActivity::class.java)
            "livelist" -> Intent(context, UniHostActivity::class.java)
                .putExtra(UniHostActivity.EXTRA_COMPONENT, LiveListActivity::class.java.name)
                .putExtra(UniHostActivity.EXTRA_PROP_PREFIX + "userkey", AppDataUtil.getToken())
            "watch" -> Intent(context, UniHostActivity::class.java).also {
                // Runs as a side effect while the intent is built, so the room's group exists
                // before the activity joins it.
                V2TIMPeer.createGroup("anchor1", "room_1") // the anchor of room 1 is live: its chat group is open
            }
                .putExtra(UniHostActivity.EXTRA_COMPONENT, WatchLiveActivity::class.java.name)
                .putExtra(UniHostActivity.EXTRA_PROP_PREFIX + "roomInfo", arg ?: "1")
            "tiktok" -> {
                // Fetches page 1, 10 items, of the signed-in user's videos before the screen
                // opens, and passes them as JSON. arg picks the starting index, 0 by default.
                val videos = runBlocking {
                    RetrofitClient(1).service.getUserVedio(AppDataUtil.getToken(), "10", "1", "")
                }.datas.list
                Intent(context, TikTok2Activity::class.java)
                    .putExtra("mVideoList", Gson().toJson(videos)).putExtra("index", arg?.toInt() ?: 0)
            }
            "playback" -> Intent(context, AiPlayAndSaveVideoActivity::class.java)
                .putExtra("videoUrl", arg ?: "${base}media/demo.mp4").putExtra("product_name", "回放")
            else -> throw IllegalArgumentException("unknown screen $screen")
        }
        // The class is taken from the intent's component, so every screen goes through one setup
        // path.
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className)
            .asSubclass(android.app.Activity::class.java), intent).setup().get()
        TestSupport.settle(4000)
        println("== $screen: ${activity.javaClass.simpleName}")
        val dir = File("target/screens").apply { mkdirs() }
        // Dialogs and popups are separate window roots. The first root gives NAME.png and later
        // ones NAME-1.png, NAME-2.png and so on.
        windowViews().forEachIndexed { i, root ->
            printTexts(root)
            val file = File(dir, if (i == 0) "$screen.png" else "$screen-$i.png")
            snapshot(root, file)
            println("== picture: ${file.absolutePath}")
        }
        backend.stop()
    }

    @Suppress("UNCHECKED_CAST")
    private fun windowViews(): List<View> {
        // WindowManagerGlobal is a hidden platform class, so its instance and its list of root
        // views are reached by reflection. Roots that are not shown are dropped.
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        return (field.get(instance) as List<View>).filter { it.isShown }
    }

    private fun printTexts(view: View) {
        // A hidden view skips its whole subtree, so text inside hidden containers is never
        // printed.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }

    private fun snapshot(view: View, file: File) {
        // createBitmap rejects a zero width or height, so each side is raised to at least 1. The
        // white fill gives see-through windows a background in the PNG.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
