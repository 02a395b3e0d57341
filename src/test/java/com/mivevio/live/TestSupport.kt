package com.mivevio.live

import android.media.MediaPlayer
import android.media.PlaybackParams
import android.os.Looper
import com.mivevio.live.data.api.RetrofitClient
import com.mivevio.live.ext.AppDataUtil
import com.tencent.imsdk.v2.V2TIMPeer
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import shopbackend.ShopBackend
import java.time.Duration

/** What the tests and the start harness share: a fresh stub backend, a signed-in user, settling. */
object TestSupport {

    /** What escaped a background thread or coroutine since the backend started: a crash on a device. */
    val escaped: MutableList<Throwable> = java.util.Collections.synchronizedList(mutableListOf())

    /** Starts a fresh stub backend from its seed, points the app at it and empties the IM stand-in. */
    fun startBackend(): ShopBackend {
        escaped.clear()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> escaped += e }
        val backend = ShopBackend.start(0)
        val base = "http://localhost:${backend.port()}/"
        System.setProperty("mivevio.api.base", base)
        System.setProperty("mivevio.api.im", base)
        V2TIMPeer.reset()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10000, 0) }
        return backend
    }

    /** Signs in through the backend as the app does, and stores user info and the IM sig. */
    fun signIn(user: String) = runBlocking {
        val service = RetrofitClient(1).service
        val login = service.login(user, "123456", "test", "", "password", 1, "")
        check(login.error_code == 0) { login.message }
        AppDataUtil.setLoginData(login.datas)
        val info = service.getUserInfo(AppDataUtil.getToken()).datas
        AppDataUtil.setUserInfo(info)
        AppDataUtil.setUserSig(RetrofitClient(3).service.loginIMNew(AppDataUtil.getToken(), info.member_id).datas)
    }

    /** Runs the main looper for [millis] of app time while network threads answer. */
    fun settle(millis: Long = 1500) {
        repeat((millis / 50).toInt().coerceAtLeast(1)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(15)
        }
    }

    /** Settles until [done] holds, for at most [millis] of app time: for work whose end a test waits on. */
    fun settleUntil(millis: Long, done: () -> Boolean) {
        repeat((millis / 50).toInt()) { if (!done()) settle(50) }
    }
}

/** The platform player here keeps no playback speed; a device keeps it until reset(). */
@Implements(MediaPlayer::class)
class DevicePlayer : ShadowMediaPlayer() {
    private var params = PlaybackParams().setSpeed(1f)
    @Implementation protected fun getPlaybackParams() = params
    @Implementation protected fun setPlaybackParams(p: PlaybackParams) { params = p }
    @Implementation override fun _reset() { super._reset(); params = PlaybackParams().setSpeed(1f) }
}
