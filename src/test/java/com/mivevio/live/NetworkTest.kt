/*
 * Checks RetrofitClient against a local backend: error codes 40001 and 40002 post a LoginOutEvent
 * on EventBus, while good answers pass through unchanged. The test registers itself as a
 * subscriber before each test and records each event's msg in signals. storageAsTheScreensUseIt
 * shows what AppDataUtil returns before and after sign-in and when the token changes.
 */
package com.mivevio.live

import com.mivevio.live.data.api.RetrofitClient
import com.mivevio.live.ext.AppDataUtil
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    private val backend = TestSupport.startBackend()
    /**
     * Copy-on-write because EventBus may deliver on another thread while the test reads the list.
     */
    private val signals = CopyOnWriteArrayList<String>()

    @Subscribe
    fun onLoginOut(event: LoginOutEvent) {
        signals += event.msg
    }

    /**
     * Registration has to happen before any request, or error answers would post events that
     * nobody records.
     */
    @Before fun listen() = EventBus.getDefault().register(this)

    @After fun stop() {
        EventBus.getDefault().unregister(this)
        backend.stop()
    }

    @Test
    fun replacedAndUnknownKeysSignalLoginOut() = runBlocking {
        TestSupport.signIn("viewer1")
        val old = AppDataUtil.getToken()
        TestSupport.signIn("viewer1") // a newer login replaces the key
        val service = RetrofitClient(1).service
        // A newer sign-in replaces the old key, so the old key answers 40001, while an unknown key
        // answers 40002.
        assertEquals(40001, service.getUserInfo(old).error_code)
        assertEquals(40002, service.getUserInfo("no-such-key").error_code)
        // One event per error code, in request order, carrying "loginout" and "loginout1".
        assertEquals(listOf("loginout", "loginout1"), signals)
    }

    @Test
    fun validAnswerPassesUntouched() = runBlocking {
        val info = RetrofitClient(1).service.getUserInfo("key-viewer1")
        assertEquals(0, info.error_code)
        assertEquals("看客小王", info.datas.member_name)
        assertEquals(listOf<String>(), signals)
    }

    @Test
    fun storageAsTheScreensUseIt() {
        // Before sign-in the token reads as an empty string and the other stores read null.
        assertEquals("", AppDataUtil.getToken())
        assertNull(AppDataUtil.getLoginData())
        assertNull(AppDataUtil.getUserSig())
        assertNull(AppDataUtil.getUserInfo())
        TestSupport.signIn("viewer1")
        val key = AppDataUtil.getToken()
        assertEquals(key, AppDataUtil.getLoginData()!!.key)
        assertEquals("viewer1", AppDataUtil.getUserSig()!!.identifier)
        assertEquals("2", AppDataUtil.getUserInfo()!!.member_id)
        AppDataUtil.setToken("other") // login data and sig are kept per key, user info is not
        assertNull(AppDataUtil.getLoginData())
        assertNull(AppDataUtil.getUserSig())
        assertEquals("2", AppDataUtil.getUserInfo()!!.member_id)
    }
}
