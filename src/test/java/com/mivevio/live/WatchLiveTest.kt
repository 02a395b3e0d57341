/*
 * These tests drive the watch-live component hosted inside UniHostActivity against a freshly
 * started backend, signed in as viewer1. Every test opens the host through build, which sets the
 * activity up and settles the main looper so that network answers land. Other room members act
 * through V2TIMPeer: post sends them as group custom messages. anchorGot reads back what the
 * anchor's side received. Several tests stop the backend part-way through to check the offline
 * paths, and then assert that no exception escaped to TestSupport.escaped.
 */
package com.mivevio.live

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.mivevio.live.WatchLive.URLUtils
import com.mivevio.live.WatchLive.WatchLiveActivity
import com.mivevio.live.data.bean.CustomMsgBean
import com.mivevio.live.ext.AppDataUtil
import com.mivevio.live.ui.main.activity.ChatActivity
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMPeer
import com.tencent.live2.impl.V2TXLivePusherImpl
import io.dcloud.feature.uniapp.UniHostActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import shopbackend.ShopBackend

/** The watch-live component in the uni-app host, room 1 of the stub backend, as viewer1 (member 2). */
@RunWith(RobolectricTestRunner::class)
class WatchLiveTest {
    /**
     * Started anew in setUp and stopped in tearDown. Some tests call stop earlier, so tearDown may
     * stop a backend that is already stopped.
     */
    private lateinit var backend: ShopBackend
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The order matters. startBackend sets the API base that signIn calls. The group for room 1
     * must exist, with viewer2 in it, before any activity opens, so that the viewer joins a live
     * room and viewer2's posts reach it.
     */
    @Before
    fun setUp() {
        backend = TestSupport.startBackend()
        TestSupport.signIn("viewer1")
        V2TIMPeer.createGroup("anchor1", "room_1")
        V2TIMPeer.joinGroup("viewer2", "小王", "room_1")
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Returns the activity only. Tests that drive the lifecycle themselves use build and keep the
     * controller.
     */
    private fun open(room: String = "1", granted: Boolean = false): UniHostActivity = build(room, granted).get()

    /**
     * With granted, the camera, audio and storage permissions are granted before the activity
     * starts, so any permission request finds them already held. Without it, a request would be
     * left to the user.
     */
    private fun build(room: String = "1", granted: Boolean = false): ActivityController<UniHostActivity> {
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE)
        // EXTRA_COMPONENT names the class the host instantiates. Props travel as extras under
        // EXTRA_PROP_PREFIX, here roomInfo. An empty room is how the not-started case is opened.
        val intent = Intent(app, UniHostActivity::class.java).putExtra(UniHostActivity.EXTRA_COMPONENT, WatchLiveActivity::class.java.name)
            .putExtra(UniHostActivity.EXTRA_PROP_PREFIX + "roomInfo", room)
        // setup runs create, start and resume. The 1500 ms settle after it lets the room info, the
        // player start and the IM join complete before the first assertion.
        return Robolectric.buildActivity(UniHostActivity::class.java, intent).setup().also { TestSupport.settle() }
    }

    private val UniHostActivity.watch get() = component as WatchLiveActivity
    private fun UniHostActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Every click settles 1500 ms of app time, so state caused by a tap can be asserted right
     * after.
     */
    private fun UniHostActivity.click(id: Int) = findViewById<View>(id).performClick().also { TestSupport.settle() }
    private fun UniHostActivity.events() = globalEvents.map { it.name }
    /**
     * Only the most recent popup is seen, so after a second popup opens, popupView looks in that
     * one.
     */
    private fun popup() = shadowOf(app).latestPopupWindow
    private fun popupView(id: Int): View = popup().contentView.findViewById(id)

    /**
     * Builds a CustomMsgBean with the given type, lets fill set the other fields, and sends it as
     * JSON bytes from the given member to room_1. It then settles 300 ms for delivery.
     */
    private fun post(from: String, type: String, fill: CustomMsgBean.() -> Unit = {}) {
        V2TIMPeer.sendGroupCustomMessage(from, "room_1", Gson().toJson(CustomMsgBean().apply { this.type = type; fill() }).toByteArray())
        TestSupport.settle(300)
    }

    /**
     * Keeps only custom messages, since text messages have no customElem and mapNotNull drops
     * them. Each one is decoded back into a CustomMsgBean, in the order received.
     */
    private fun anchorGot() = V2TIMPeer.received("anchor1").mapNotNull { it.customElem?.data }
        .map { Gson().fromJson(String(it), CustomMsgBean::class.java) }

    /**
     * Opens the input popup through the fake send text view, types into the popup's edit text and
     * submits.
     */
    private fun say(a: UniHostActivity, text: String) {
        a.click(R.id.fake_send_message_textview)
        (popupView(R.id.edittextview) as EditText).setText(text)
        popupView(R.id.submit_textview).performClick()
        TestSupport.settle(300)
    }

    @Test
    fun watchShowsAnchorPlaysStreamAndJoinsRoomChat() {
        val a = open()
        assertEquals("珠宝小美", a.text(R.id.anchor_name_textview))
        // 129 is the seeded hot count of room 1.
        assertEquals("129", a.text(R.id.hot_count_textview))
        assertTrue(a.watch.mLivePlayer.isPlaying)
        // Type 1 is the plain viewer play URL. The link-mic test compares against type 3 while
        // linked and type 1 again after leaving.
        assertEquals(URLUtils.generatePlayUrl("1", "", 1), a.watch.mLivePlayer.playUrl)
        assertEquals(AppDataUtil.getUserSig()!!.identifier, V2TIMManager.getInstance().loginUser)
        assertTrue("viewer1" in V2TIMPeer.members("room_1"))
        assertEquals("enterRoom", anchorGot().last().type)
        assertEquals(app.getString(R.string.room_content), a.watch.immessageAdapter.data[0].num)
        assertEquals(View.GONE, a.findViewById<View>(R.id.evaluate_tip_linearlayout).visibility)
        // open and the later settle advance the looper by only 1.6 s in all. The wall-clock sleep
        // is what carries the test past 3 s before the evaluation tip is expected.
        Thread.sleep(3100)
        TestSupport.settle(100)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.evaluate_tip_linearlayout).visibility)
    }

    @Test
    fun chatSendsShowsGreetsAndEnds() {
        val a = open()
        say(a, "你好")
        // Exactly one entry is expected: the own message must not be added twice, once when sent
        // and once when echoed back.
        assertEquals(1, a.watch.immessageAdapter.data.count { it.num == "你好" })
        assertEquals("你好", anchorGot().last().num)
        post("viewer2", "message") { username = "小王"; num = "在吗" }
        assertEquals("在吗", a.watch.immessageAdapter.data.last().num)
        say(a, "")
        // An empty text is refused with a toast rather than sent.
        assertEquals("消息不能为空", ShadowToast.getTextOfLatestToast())
        post("viewer2", "enterRoom") { username = "小王" }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.enter_constraintlayout).visibility)
        assertTrue(a.text(R.id.enter_usename_textview).endsWith("小王  来了"))
        // The entry banner hides only after a delay. 5.4 s of wall time plus 1.5 s of looper time
        // pass before it is checked.
        Thread.sleep(5400)
        TestSupport.settle(1500)
        assertEquals(View.GONE, a.findViewById<View>(R.id.enter_constraintlayout).visibility)
        a.click(R.id.nav_close_imageview)
        // The close button fires onClickBackItem once. The anchor's close message then stops the
        // player and fires it a second time, hence the count of 2.
        assertEquals(listOf("onClickBackItem"), a.events())
        post("anchor1", "close")
        assertFalse(a.watch.mLivePlayer.isPlaying)
        assertEquals("直播已结束", ShadowToast.getTextOfLatestToast())
        assertEquals(2, a.events().count { it == "onClickBackItem" })
        // A fresh host opened with an empty room shows a toast and asks to go back right away.
        val empty = open("")
        assertEquals("直播未开始", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("onClickBackItem"), empty.events())
    }

    @Test
    fun rateAnchorSubmitsScoreAndMessage() {
        val a = open()
        a.click(R.id.anchor_info_linearlayout)
        assertEquals("珠宝小美", (popupView(R.id.username_textview) as TextView).text)
        // The seed holds 2 evaluations, 1 of them good, giving 50%.
        assertEquals("50%", (popupView(R.id.grad_textview) as TextView).text) // seed: 1 good of 2
        popupView(R.id.gard_middle_linearlayout).performClick()
        (popupView(R.id.messge_edittext) as EditText).setText("讲得清楚")
        popupView(R.id.submit_textview).performClick()
        TestSupport.settle()
        assertEquals("感谢您的评价", ShadowToast.getTextOfLatestToast())
        assertFalse(popup().isShowing)
        // getDeclaredField sees only fields declared on the object's own class, not inherited
        // ones. That is enough here to read the backend's private state s.evaluations.
        fun Any.field(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)
        val saved = (backend.field("s").field("evaluations") as List<*>).last()!!
        // The middle choice is stored as score 2. member_id is stored as the string "2" while
        // score is an Int, so the list compares unequal if either type changes.
        assertEquals(listOf(2, "讲得清楚", "2"), listOf(saved.field("score"), saved.field("opinion"), saved.field("member_id")))
        a.click(R.id.anchor_info_linearlayout)
        // A second rating of the same show is refused, and the popup stays open.
        popupView(R.id.submit_textview).performClick()
        TestSupport.settle()
        assertEquals("您已评价过本场直播", ShadowToast.getTextOfLatestToast())
        assertTrue(popup().isShowing)
        // With the backend stopped, the same submit fails with a toast instead of throwing. The
        // escaped check below also covers background threads.
        backend.stop()
        popupView(R.id.submit_textview).performClick()
        TestSupport.settle()
        assertEquals("评价失败，请稍后再试", ShadowToast.getTextOfLatestToast())
        a.click(R.id.anchor_info_linearlayout) // offline: the popup opens with nothing bound
        assertEquals("", (popupView(R.id.username_textview) as TextView).text.toString())
        assertEquals(listOf<Throwable>(), TestSupport.escaped)
    }

    @Test
    fun linkMicAskAcceptLeaveAndRefuse() {
        // Permissions are granted beforehand, because linking needs the camera and microphone.
        val a = open(granted = true)
        val button = a.findViewById<TextView>(R.id.treasure_appreciation_textview)
        a.click(R.id.treasure_appreciation_textview)
        assertEquals("等待回应", button.text)
        assertFalse(button.isEnabled)
        // Asking sends a Lianmai message for member 2 with isShow true, and disables the button
        // until the anchor answers.
        assertEquals(listOf("Lianmai", "2", true), anchorGot().last().run { listOf(type, member_id, isShow) })
        // An answer with num equal to the viewer's member id and isShow true is an acceptance. It
        // starts pushing and switches playback to the type 3 URL.
        post("anchor1", "Lianmai") { num = "2"; isShow = true }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ll_link).visibility)
        val pusher = WatchLiveActivity::class.java.getDeclaredField("mLivePusher").apply { isAccessible = true }.get(a.watch) as V2TXLivePusherImpl
        assertTrue(pusher.isPushing)
        assertEquals(URLUtils.generatePushUrl("2", "2", 0), pusher.pushUrl)
        // The userid in the linked play URL varies, so its digits are blanked before comparing.
        assertEquals(URLUtils.generatePlayUrl("1", "", 3), a.watch.mLivePlayer.playUrl.replace(Regex("userid=\\d+"), "userid="))
        assertEquals("退出鉴宝", button.text)
        assertTrue(button.isEnabled)
        // A second tap while linked leaves. It stops pushing, tells the anchor isShow false and
        // returns to the type 1 URL.
        a.click(R.id.treasure_appreciation_textview)
        assertFalse(pusher.isPushing)
        assertEquals(false, anchorGot().last().isShow)
        assertEquals(URLUtils.generatePlayUrl("1", "", 1), a.watch.mLivePlayer.playUrl)
        assertEquals("申请鉴宝", button.text)
        a.click(R.id.treasure_appreciation_textview)
        // A refusal that carries a tip shows that tip. One without a tip, below, shows a default
        // text and hides the link view.
        post("anchor1", "Lianmai") { num = "2"; tip = "主播正在与别人进行鉴宝" }
        assertEquals("主播正在与别人进行鉴宝", ShadowToast.getTextOfLatestToast())
        a.click(R.id.treasure_appreciation_textview)
        post("anchor1", "Lianmai") { num = "2" }
        assertEquals("主播暂不方便鉴宝", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, a.findViewById<View>(R.id.ll_link).visibility)
        assertTrue(button.isEnabled)
    }

    @Test
    fun imToolSkipsOtherMembersLinkAndTakesServiceClose() {
        val a = open(granted = true)
        a.click(R.id.treasure_appreciation_textview)
        // This answer is for member 4, not this viewer (member 2), so the button must still be
        // waiting.
        post("anchor1", "Lianmai") { num = "4"; isShow = true }
        assertEquals("等待回应", a.text(R.id.treasure_appreciation_textview))
        // A close sent as REST custom data, rather than as a member's group message, must also end
        // playback.
        V2TIMPeer.pushRESTCustomData("room_1", Gson().toJson(CustomMsgBean().apply { type = "close" }).toByteArray())
        TestSupport.settle(300)
        assertFalse(a.watch.mLivePlayer.isPlaying)
    }

    @Test
    fun serviceButtonChatsWithAnchor() {
        val a = open()
        a.click(R.id.nav_server_imageview)
        // Robolectric records started activities without launching them, so the chat screen is
        // built from the recorded intent.
        val intent = shadowOf(app).nextStartedActivity
        val chat = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
        TestSupport.settle(300)
        assertEquals("珠宝小美", chat.findViewById<TextView>(R.id.chat_title_textview).text)
        chat.findViewById<EditText>(R.id.chat_input_edittext).setText("这块玉多大")
        chat.findViewById<View>(R.id.chat_send_textview).performClick()
        TestSupport.settle(300)
        assertEquals("这块玉多大", V2TIMPeer.received("anchor1").last().textElem.text)
        V2TIMPeer.sendC2CTextMessage("anchor1", "viewer1", "手镯内径56")
        TestSupport.settle(300)
        // Each entry pairs whether the message was sent by this user with its text, in arrival
        // order.
        assertEquals(listOf(true to "这块玉多大", false to "手镯内径56"), chat.mAdapter.data)
    }

    @Test
    fun offlineRoomIgnoresResumeAndAnchorTaps() {
        // The backend is stopped before the activity is built, so the room info never loads.
        backend.stop()
        val c = build()
        val a = c.get()
        // Resuming must not start playback for a room that never loaded.
        c.pause().resume()
        assertFalse(a.watch.mLivePlayer.isPlaying)
        a.click(R.id.anchor_info_linearlayout)
        a.click(R.id.nav_server_imageview)
        // Without room info, the anchor and service taps open neither a popup nor an activity.
        assertNull(shadowOf(app).latestPopupWindow)
        assertNull(shadowOf(app).nextStartedActivity)
        a.click(R.id.menu_textview)
        assertEquals(listOf<Throwable>(), TestSupport.escaped)
    }

    @Test
    fun roomLeftHearsNothingMore() {
        val left = build()
        // The first host is destroyed before the second opens. Afterwards it must hear nothing,
        // while the live one gets the message exactly once.
        left.pause().stop().destroy()
        val a = open()
        post("viewer2", "message") { username = "小王"; num = "在吗" }
        assertEquals(0, left.get().watch.immessageAdapter.data.count { it.num == "在吗" })
        assertEquals(1, a.watch.immessageAdapter.data.count { it.num == "在吗" })
    }
}
