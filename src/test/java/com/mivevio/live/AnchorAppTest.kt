/*
 * Robolectric tests that drive the anchor app against a ShopBackend started for each test by
 * TestSupport. They cover sign-in and forced logout on the launcher, and starting a live:
 * cancelling a booking, the title check and the OBS push option. They also cover the room once
 * pushing starts, closing, nickname shortening, and chat rows from messages sent as viewer1
 * through V2TIMPeer. Activities are opened through open, which records them so tearDown can
 * destroy them before the backend stops. find searches every shown window root, newest first, so
 * views inside dialogs can be reached. After each action TestSupport.settle is called, with longer
 * waits where timers are checked.
 */
package com.mivevio.live

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.mivevio.live.WatchLive.URLUtils
import com.mivevio.live.data.api.RetrofitClient
import com.mivevio.live.ext.AppDataUtil
import com.mivevio.live.ui.launcher.MainActivity
import com.mivevio.live.ui.live.LiveRoomActivity
import com.mivevio.live.ui.main.activity.CloseLiveRoomActivity
import com.mivevio.live.util.TCUtils2
import com.tencent.imsdk.v2.V2TIMPeer
import com.tencent.live2.impl.V2TXLivePusherImpl
import com.tencent.rtmp.ui.TXCloudVideoView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import shopbackend.ShopBackend

/** The anchor's app: launcher, starting a live, the anchor room, closing. */
@RunWith(RobolectricTestRunner::class)
class AnchorAppTest {
    private lateinit var backend: ShopBackend
    private val opened = mutableListOf<ActivityController<*>>()
    /**
     * This is a getter, so each use builds a new client; the tests use it for calls made as
     * another device or user.
     */
    private val api get() = RetrofitClient(1).service

    @Before fun setUp() { backend = TestSupport.startBackend() }

    @After fun tearDown() {
        // runCatching lets cleanup continue past a controller the test already destroyed, as the
        // close test does with its room.
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        TestSupport.settle(300)
        backend.stop()
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(type, intent).setup().also { opened += it; TestSupport.settle() }

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> find(id: Int): T {
        // Reflection reads WindowManagerGlobal's private mViews, the root views of all added
        // windows. Roots are filtered to shown ones and reversed, so the most recently added
        // window, such as a dialog, is searched first. firstNotNullOf throws if no root holds the
        // id.
        val global = Class.forName("android.view.WindowManagerGlobal")
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        val roots = field.get(global.getMethod("getInstance").invoke(null)) as List<View>
        return roots.filter { it.isShown }.reversed().firstNotNullOf { it.findViewById<T>(id) }
    }

    private fun click(id: Int) { find<View>(id).performClick(); TestSupport.settle() }
    private fun text(id: Int) = find<TextView>(id).text.toString()
    private fun type(id: Int, s: String) = find<EditText>(id).setText(s)
    /**
     * Builds every row through the adapter's getView with no convert view, so all rows are read,
     * not just those on screen; each text is trimmed.
     */
    private fun chat(): List<String> = find<ListView>(R.id.listview_live_room_comment).let { list ->
        (0 until list.adapter.count).map {
            list.adapter.getView(it, null, list).findViewById<TextView>(R.id.message_textview).text.toString().trim()
        }
    }

    /** anchor1 starts the app and opens its live room from the notice dialog. */
    private fun openRoom(): ActivityController<LiveRoomActivity> {
        // The launcher records the room intent instead of starting it, so the test takes
        // nextStartedActivity and builds LiveRoomActivity from it.
        TestSupport.signIn("anchor1")
        val main = open(MainActivity::class.java).get()
        click(R.id.tv_start_live)
        return open(LiveRoomActivity::class.java, shadowOf(main).nextStartedActivity)
    }

    /**
     * The one-second wait after pressing the portrait start button gives the push and the timer
     * time to begin.
     */
    private fun startLive() { click(R.id.anchor_start_portrait_textview); TestSupport.settle(1000) }

    private fun peerSends(json: String) {
        // viewer1 posts raw JSON bytes to group room_1, as another client in the room would.
        V2TIMPeer.sendGroupCustomMessage("viewer1", "room_1", json.toByteArray())
        TestSupport.settle(300)
    }

    /**
     * Covers a wrong password, a good login showing the stored name and notice, and then both ways
     * the launcher closes itself on a refused key.
     */
    @Test fun launcher_signsIn_andClosesOnBothLoginOutSignals() {
        val main = open(MainActivity::class.java).get()
        assertTrue(find<View>(R.id.ll_login).isShown)
        type(R.id.et_username, "anchor1"); type(R.id.et_password, "bad")
        click(R.id.btn_login)
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast())
        type(R.id.et_password, "123456")
        click(R.id.btn_login)
        assertEquals("珠宝小美", text(R.id.tv_member_name))
        assertEquals("欢迎来到和田玉专场，喜欢的宝贝可以求讲解", text(R.id.tv_1))

        // Another device signs in as anchor1: the old key is refused with "loginout".
        runBlocking { api.login("anchor1", "123456", null, null, "0", 1, null) }
        // The first request after the second login is refused, which finishes the launcher and
        // clears the stored token.
        type(R.id.et_live_title, "夜场")
        click(R.id.btn_start_live)
        assertTrue(ShadowToast.showedToast("您已在其他客户端登录"))
        assertTrue(main.isFinishing)
        assertEquals("", AppDataUtil.getToken())

        // An unknown key: "loginout1" closes without that toast.
        ShadowToast.reset()
        AppDataUtil.setToken("key-lost")
        // Opening the launcher is enough to trigger the close; no click is needed with the unknown
        // key.
        assertTrue(open(MainActivity::class.java).get().isFinishing)
        assertEquals("", AppDataUtil.getToken())
        assertFalse(ShadowToast.showedToast("您已在其他客户端登录"))
    }

    /**
     * anchor2 has a booked live. Cancelling it, then starting with an empty title, must both
     * toast; a titled start with OBS checked passes room 4 data to the room.
     */
    @Test fun startLive_cancelsBooking_refusesEmptyTitle_opensObsRoomThatPlaysItsStream() {
        TestSupport.signIn("anchor2")
        val main = open(MainActivity::class.java).get()
        assertEquals("翡翠原石开窗直播", text(R.id.tv_1))
        click(R.id.tv_cancel_live)
        assertEquals("已取消直播", ShadowToast.getTextOfLatestToast())
        click(R.id.btn_start_live)
        assertEquals("请输入直播标题", ShadowToast.getTextOfLatestToast())
        type(R.id.et_live_title, "新品专场")
        find<CheckBox>(R.id.cb_obs_push).isChecked = true
        click(R.id.btn_start_live)

        val intent = shadowOf(main).nextStartedActivity
        assertEquals(LiveRoomActivity::class.java.name, intent.component!!.className)
        assertEquals(listOf("4", "room_4", "新品专场"), listOf("roomId", "roomnumber", "roomtitle").map { intent.getStringExtra(it) })
        // The default 1 is used so that a missing extra would fail the check; OBS mode must pass
        // 0.
        assertEquals(0, intent.getIntExtra("mobilePush", 1))
        open(LiveRoomActivity::class.java, intent)
        // In OBS mode the anchor tool row is hidden, and the push address is shown as text.
        assertFalse(find<View>(R.id.anchor_tools_linearlayout).isShown)
        assertEquals(URLUtils.generatePushUrl("3", "3", 1), text(R.id.anchor_rtmp_path_textview))
        // Waits 2.5 s before checking that the video view is playing the intent's play_path.
        TestSupport.settle(2500)
        assertEquals(intent.getStringExtra("play_path"), find<TXCloudVideoView>(R.id.anchor_video_view).videoSource)
        startLive()
        // "00:00:0" means the timer reads under ten seconds right after starting.
        assertTrue(text(R.id.tv_live_room_countdown_timer).startsWith("00:00:0"))
    }

    @Test fun anchorRoom_startsPushTimerAndAudiencePage_andChats() {
        val room = openRoom().get()
        // Reflection reads the activity's private mLivePusher, so its mirror, URL and pushing
        // state can be checked.
        val pusher = LiveRoomActivity::class.java.getDeclaredField("mLivePusher")
            .apply { isAccessible = true }.get(room) as V2TXLivePusherImpl
        val pager = find<ViewPager2>(R.id.viewpager_act_live_room)
        // Paging is locked before pushing starts and unlocked after; see the check on pager
        // further down.
        assertFalse(pager.isUserInputEnabled)
        click(R.id.anchor_mirror_textview)
        assertEquals("V2TXLiveMirrorTypeEnable", pusher.renderMirror.name)
        click(R.id.anchor_beauty_textview)
        assertTrue(find<View>(R.id.anchor_beauty_panel).isShown)
        click(R.id.anchor_audio_effect_textview)
        // Opening the audio-effect panel hides the beauty panel, so only one of the two is shown
        // at a time.
        assertFalse(find<View>(R.id.anchor_beauty_panel).isShown)
        assertTrue(find<View>(R.id.anchor_audio_effect_panel).isShown)

        startLive()
        assertEquals(URLUtils.generatePushUrl("1", "1", 0), pusher.pushUrl)
        assertTrue(pusher.isPushing)
        // Takes the seconds after the last colon; for example, "00:00:03" gives 3. After a 2 s
        // wait the timer must read formattedTime(5).
        val started = text(R.id.tv_live_room_countdown_timer).substringAfterLast(':').toLong()
        assertTrue(started >= 1)
        TestSupport.settle(2000)
        assertEquals(TCUtils2.formattedTime(started + 2), text(R.id.tv_live_room_countdown_timer))
        // Once pushing starts, the pager moves to page 1, which shows the room's name, notice,
        // viewer counts and welcome chat row.
        assertEquals(1, pager.currentItem)
        assertTrue(pager.isUserInputEnabled)
        assertEquals("珠宝小美", text(R.id.tv_live_room_auchor_name))
        assertEquals("欢迎来到和田玉专场，喜欢的宝贝可以求讲解", text(R.id.tv_frag_audience_broad_content))
        assertEquals("128 观看", text(R.id.tv_live_room_watch_count))
        assertEquals("2", text(R.id.tv_live_room_watcher_count_more))
        assertEquals(room.getString(R.string.room_content), chat()[0])

        // A viewer comes in; the 10 s refresh shows the visit.
        runBlocking { api.getliveRoomInfo(api.login("viewer1", "123456", null, null, "0", 1, null).datas.key, "1") }
        // 10.5 s covers one 10 s refresh with a margin, after which the count rises from 128 to
        // 129.
        TestSupport.settle(10500)
        assertEquals("129 观看", text(R.id.tv_live_room_watch_count))

        V2TIMPeer.joinGroup("viewer1", "看客小王", "room_1")
        click(R.id.tv_live_room_input)
        // Submitting an empty input only toasts; the later check shows that the text typed next is
        // what reaches the chat and viewer1.
        click(R.id.submit_textview)
        assertEquals("消息不能为空", ShadowToast.getTextOfLatestToast())
        click(R.id.tv_live_room_input)
        type(R.id.edittextview, "欢迎大家")
        click(R.id.submit_textview)
        assertEquals("珠宝小美：欢迎大家", chat().last())
        // The anchor's text also reached viewer1 as custom message data.
        assertTrue(String(V2TIMPeer.received("viewer1").last().customElem.data).contains("欢迎大家"))
    }

    @Test fun close_asks_showsTheRoomFigures_andEndsTheRoomOnTheBackend() {
        val controller = openRoom()
        V2TIMPeer.joinGroup("viewer1", "看客小王", "room_1")
        startLive()
        // Closing asks for confirmation first. Confirming starts CloseLiveRoomActivity, and the
        // room finishes.
        click(R.id.iv_live_room_close)
        assertEquals("确定要结束直播吗？", text(R.id.dialogTitle))
        click(R.id.dialogSure)
        val intent = shadowOf(controller.get()).nextStartedActivity
        assertEquals(CloseLiveRoomActivity::class.java.name, intent.component!!.className)
        assertTrue(controller.get().isFinishing)
        // Destroying the room here lets the checks below see what it sent on the way out: a
        // "close" message at some point, and "leaveroom" as the last message.
        controller.pause().stop().destroy()
        TestSupport.settle()

        val sent = V2TIMPeer.received("viewer1").map { String(it.customElem.data) }
        assertTrue(sent.any { "\"close\"" in it } && sent.last().contains("\"leaveroom\""))
        // After closing, the backend's preview query for anchor1 answers "暂无直播预告".
        assertEquals("暂无直播预告", runBlocking { api.getLiveRoomYgInfo(AppDataUtil.getToken()) }.message)
        val close = open(CloseLiveRoomActivity::class.java, intent).get()
        // The close page shows the room title and the 128 visits the room started with.
        assertEquals("和田玉专场", text(R.id.tv_close_live_title))
        assertEquals("128", text(R.id.tv_close_live_visits))
        click(R.id.tv_close_live_back)
        assertTrue(close.isFinishing)
    }

    /**
     * The ten-character name is set after the room opens and before startLive. After start it
     * shows as its first eight characters plus "...".
     */
    @Test fun nickname_pastNineCharacters_isCutToEightAndDots() {
        openRoom()
        AppDataUtil.setUserInfo(AppDataUtil.getUserInfo()!!.copy(member_name = "和田玉翡翠珠宝小美店"))
        startLive()
        assertEquals("和田玉翡翠珠宝小...", text(R.id.tv_live_room_auchor_name))
    }

    /**
     * Without startLive the chat holds no welcome row, so only message, like and follow add rows.
     * editContent replaces the notice, and enterRoom shows the entry banner instead of a chat row.
     */
    @Test fun othersMessagesLikesFollowsAndEntries_showOnThisPage() {
        openRoom()
        V2TIMPeer.joinGroup("viewer1", "看客小王", "room_1")
        peerSends("""{"type":"message","username":"看客小王","num":"这块玉好"}""")
        peerSends("""{"type":"like","username":"看客小王","show":true}""")
        peerSends("""{"type":"follow","username":"看客小王"}""")
        peerSends("""{"type":"editContent","live_content":"今晚八点开拍"}""")
        peerSends("""{"type":"enterRoom","username":"藏友老李"}""")
        assertEquals(listOf("看客小王：这块玉好", "看客小王：点赞了直播间", "看客小王：关注了主播"), chat())
        assertEquals("今晚八点开拍", text(R.id.tv_frag_audience_broad_content))
        assertTrue(find<View>(R.id.enter_constraintlayout).isShown)
        assertEquals("藏友老李  来了", text(R.id.enter_usename_textview).trim())
    }
}
