/*
 * Checks what app startup sets up and two ShareUtil helpers.
 * startupSetsContextRefreshDefaultsShareKeysAndStorage reads the global context, the refresh
 * header style, the share SDK keys and token storage. luban runs ShareUtil.startLuban and waits
 * until its callback answers, recording the result together with the looper it ran on, so tests
 * can check that answers arrive on the main thread. The shareWx test checks the mini program page
 * path that carries room and viewer data.
 */
package com.mivevio.live

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import android.widget.TextView
import com.mivevio.live.app.MyApp
import com.mivevio.live.ext.AppDataUtil
import com.mivevio.live.view.ShareUtil
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareAndStartupTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Built per test instance, so every test gets a fresh activity to inflate views in.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun startupSetsContextRefreshDefaultsShareKeysAndStorage() {
        assertSame(app, MyApp.CONTEXT.get())
        val layout = SmartRefreshLayout(activity)
        activity.setContentView(layout)
        val header = layout.refreshHeader as ClassicsHeader
        // A bare SmartRefreshLayout gets the app's default header, and its title uses the primary
        // text colour.
        assertEquals(app.getColor(R.color.text_primary), header.findViewById<TextView>(R.id.srl_classics_title).currentTextColor)
        assertEquals("YOUR_UMENG_APPKEY", UMConfigure.getAppKey())
        assertEquals("YOUR_WX_APPKEY", PlatformConfig.getWeixinId())
        assertEquals("YOUR_WX_APPSECRET", PlatformConfig.getWeixinSecret())
        AppDataUtil.setToken("k1")
        assertEquals("k1", AppDataUtil.getToken())
    }

    /**
     * answer stays null until one callback fires; the looper in it shows which thread made the
     * call.
     */
    private fun luban(path: String): List<Any?> {
        var answer: List<Any?>? = null
        ShareUtil.startLuban(app, path, object : ShareUtil.Callback {
            override fun onError(code: Int, errInfo: String) { answer = listOf(code, errInfo, Looper.myLooper()) }
            override fun onSuccess(file: File?) { answer = listOf(file, Looper.myLooper()) }
        })
        TestSupport.settleUntil(5000) { answer != null }
        return answer!!
    }

    @Test
    fun startLubanShrinksPhotoOnMainThread() {
        val photo = File(app.cacheDir, "photo.png")
        // A 3000×2000 PNG is halved twice to 750×500, since 1500 is still above 1280.
        photo.outputStream().use { Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val (file, looper) = luban(photo.path)
        file as File
        assertEquals(Looper.getMainLooper(), looper)
        assertEquals(app.cacheDir, file.parentFile)
        val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }.also { BitmapFactory.decodeFile(file.path, it) }
        assertEquals(750, size.outWidth) // halved until the long side is at most 1280
    }

    @Test
    fun startLubanOnNoImageAnswersError() {
        val text = File(app.cacheDir, "note.txt").apply { writeText("not an image") }
        // A file that is not an image answers error -1 with a message naming the path, still on
        // the main thread.
        val (code, message, looper) = luban(text.path)
        assertEquals(-1, code)
        assertTrue((message as String).contains(text.path))
        assertEquals(Looper.getMainLooper(), looper)
    }

    @Test
    fun shareWxSharesRoomPageOfMiniProgram() {
        val backend = TestSupport.startBackend()
        try {
            TestSupport.signIn("viewer1")
            // The page path is built from the room number, the room id and the signed-in user's
            // name and identity, which need the backend for user data.
            ShareUtil.shareWx(activity, UMImage(activity, "http://localhost/cover.png"), "标题", "描述", "room_1", "1")
            TestSupport.settle(200)
            val share = ShareAction.getLastShare()
            assertEquals(SHARE_MEDIA.WEIXIN, share.platform)
            assertTrue((share.media as UMMin).path.endsWith("&room_number=room_1&room_id=1&live_member_name=看客小王&identity=viewer1"))
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast())
        } finally {
            backend.stop()
        }
    }
}
