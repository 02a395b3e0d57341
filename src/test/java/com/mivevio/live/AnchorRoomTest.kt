/*
 * Robolectric tests of the anchor's room after pushing has started. startRoom builds
 * LiveRoomActivity with room 1 extras directly, starts a portrait push, waits 3 s, then adds
 * viewer1 to group room_1. Room traffic arrives two ways: send posts a group custom message as a
 * viewer, and push delivers REST custom data to the group. heard decodes what a viewer received
 * into CustomMsgBean, in order. List dialogs are driven row by row through LiveRoomListDialog, and
 * confirm presses dialogSure. Backend state is checked through the UI, and for explained goods
 * also by reading getLiveGoods over HTTP.
 */
package com.mivevio.live

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.mivevio.live.WatchLive.URLUtils
import com.mivevio.live.data.bean.CustomMsgBean
import com.mivevio.live.ui.live.LiveRoomActivity
import com.mivevio.live.view.dialog.LiveRoomListDialog
import com.tencent.imsdk.v2.V2TIMPeer
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.impl.V2TXLivePusherImpl
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMMin
import com.mivevio.live.vm.main.LiveRoomViewModel
import org.junit.After
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import shopbackend.ShopBackend

/** The anchor's room once live: goods, audience, link-mic, share, and the room messages they rest on. */
@RunWith(RobolectricTestRunner::class)
class AnchorRoomTest {
    private lateinit var backend: ShopBackend
    private lateinit var room: LiveRoomActivity
    private lateinit var ctl: ActivityController<LiveRoomActivity>

    @Before
    fun startRoom() {
        backend = TestSupport.startBackend()
        TestSupport.signIn("anchor1")
        val intent = Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity::class.java)
            .putExtra("roomId", "1").putExtra("roomnumber", "room_1").putExtra("roomtitle", "和田玉专场")
            .putExtra("rtmp_path", URLUtils.generatePushUrl("1", "1", 1))
            .putExtra("play_path", URLUtils.generatePlayUrl("1", "1", 1))
            .putExtra("mobilePush", 1).putExtra("chooseList", "[]")
        ctl = Robolectric.buildActivity(LiveRoomActivity::class.java, intent).setup()
        room = ctl.get()
        TestSupport.settle()
        // The room opens before pushing; the portrait button starts the push, and the 3 s wait
        // lets it settle before viewer1 joins.
        click(R.id.anchor_start_portrait_textview)
        TestSupport.settle(3000)
        V2TIMPeer.joinGroup("viewer1", "看客小王", "room_1")
    }

    @After
    fun stop() = backend.stop()

    private fun view(id: Int) = room.findViewById<View>(id)

    private fun click(id: Int) = view(id).performClick()

    private fun send(type: String, vararg fields: Pair<String, Any>, from: String = "viewer1") {
        // The fields are merged after type and room_id, so a same-named field would override them.
        // For example, send("leaveroom", "member_id" to "2") posts
        // {"type":"leaveroom","room_id":"1","member_id":"2"}.
        val json = Gson().toJson(mapOf("type" to type, "room_id" to "1") + fields)
        V2TIMPeer.sendGroupCustomMessage(from, "room_1", json.toByteArray())
        TestSupport.settle()
    }

    private fun push(json: String) {
        V2TIMPeer.pushRESTCustomData("room_1", json.toByteArray())
        TestSupport.settle()
    }

    /**
     * Defaults to viewer1 and decodes every received custom element in order, so last() is the
     * newest message.
     */
    private fun heard(user: String = "viewer1") = V2TIMPeer.received(user).map {
        Gson().fromJson(String(it.customElem.data), CustomMsgBean::class.java)
    }

    private fun listDialog() = ShadowDialog.getLatestDialog() as LiveRoomListDialog

    private fun LiveRoomListDialog.titles() = adapter.data.map { it.title.toString() }

    private fun LiveRoomListDialog.act(row: Int, action: Int = 0) {
        val list = findViewById<RecyclerView>(R.id.dialog_live_room_list_recyclerview)!!
        // Measuring and laying out with 1000 x 3000 makes the RecyclerView bind its rows. Without
        // a layout, findViewHolderForAdapterPosition would return null.
        list.measure(0, 0); list.layout(0, 0, 1000, 3000)
        // action selects one of the two buttons in a row, 0 or 1.
        val ids = intArrayOf(R.id.cell_live_room_list_action0, R.id.cell_live_room_list_action1)
        list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(ids[action]).performClick()
        TestSupport.settle()
    }

    @Suppress("UNCHECKED_CAST")
    private fun windowRoots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        return field.get(global.getMethod("getInstance").invoke(null)) as List<View>
    }

    private fun confirm() {
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialogSure).performClick()
        TestSupport.settle()
    }

    /**
     * Reads the goods list straight from the backend and returns the goods_ids whose is_explain is
     * "1". For example, after explaining row 1 it returns ["101"].
     */
    private fun explained() = JsonParser.parseString(
        java.net.URL("http://localhost:${backend.port()}/live/index.php?act=api-live&op=getLiveGoods&room_id=1").readText()
    ).asJsonObject["datas"].asJsonObject["live_goods_list"].asJsonArray
        .filter { it.asJsonObject["is_explain"].asString == "1" }.map { it.asJsonObject["goods_id"].asString }

    @Test
    fun goods_explainHeardByRoom_explanationShowsPriceAndVouchers() {
        click(R.id.iv_live_room_goods)
        assertEquals(View.VISIBLE, view(R.id.live_goods_list_main_view).visibility)
        view(R.id.iv_live_room_goods).performLongClick()
        assertEquals(listOf("翡翠吊坠", "和田玉手镯", "南红手串"), listDialog().titles())
        // Pressing row 1's first action marks goods 101 as explained on the backend. The room
        // hears an anchorExplainGoods message carrying explainData.
        listDialog().act(1)
        assertEquals(listOf("101"), explained())
        val start = heard().last { it.type == "anchorExplainGoods" }
        assertNotNull(start.explainData?.live_adv_image_url)

        // An explanation push for goods 101 shows the explaining panel, with 999.00 in the view
        // tagged explain_price.
        push("""{"type":"explanation","goodlist":{"goods_id":"101","store_id":"1","goods_name":"和田玉手镯",
            "goods_image_url":"http://localhost/goods/101.png","live_price":"999.00","sort":2}}""")
        assertEquals(View.VISIBLE, view(R.id.anchor_taking_linearlayout).visibility)
        assertTrue(view(R.id.anchor_taking_linearlayout).findViewWithTag<TextView>("explain_price").text.contains("999.00"))
        click(R.id.iv_live_room_coupon)
        assertEquals(2, listDialog().adapter.data.size)
        // Exchanging the second of the two vouchers ends with the toast "兑换成功".
        listDialog().act(1)
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast())

        view(R.id.iv_live_room_goods).performLongClick()
        // The explained row's first action now reads "结束讲解". Pressing it clears is_explain, and
        // the room hears anchorExplainGoods with null explainData.
        assertEquals("结束讲解", listDialog().adapter.data[1].actions[0])
        listDialog().act(1)
        assertEquals(emptyList<String>(), explained())
        assertNull(heard().last { it.type == "anchorExplainGoods" }.explainData)
    }

    @Test
    fun audience_listKickMuteAndGifts() {
        click(R.id.iv_live_room_audience)
        TestSupport.settle()
        assertEquals(listOf("看客小王", "藏友老李"), listDialog().titles())
        // Row 0, action 0 kicks viewer1's member id 2; action 1 after reopening the list mutes the
        // same member.
        listDialog().act(0, 0)
        assertEquals("2", heard().last().kick_member_id)
        click(R.id.iv_live_room_audience)
        TestSupport.settle()
        listDialog().act(0, 1)
        val mute = heard().last()
        assertEquals("mute" to "2", mute.type to mute.mute_member_id)
        assertTrue(mute.isMute)
        // After the mute, a send from viewer1 no longer returns 0.
        assertNotEquals(0, V2TIMPeer.sendGroupCustomMessage("viewer1", "room_1", "{}".toByteArray()))

        click(R.id.iv_live_room_gift)
        TestSupport.settle()
        // The gift list dialog shows three gifts.
        assertEquals(3, listDialog().adapter.data.size)
    }

    @Test
    fun linkMic_acceptRefuseBusyAndStop() {
        val pusher = LiveRoomActivity::class.java.getDeclaredField("mLivePusher")
            .apply { isAccessible = true }.get(room) as V2TXLivePusherImpl
        // Confirming viewer1's link request replies with Lianmai, num 2 and show true. It also
        // shows the link panel, starts the viewer player, and puts stream "2" as pure video into
        // the second mix slot.
        send("Lianmai", "member_id" to "2", "username" to "看客小王", "show" to true)
        confirm()
        val yes = heard().last()
        assertEquals(Triple("Lianmai", "2", true), Triple(yes.type, yes.num, yes.isShow))
        assertEquals(View.VISIBLE, view(R.id.ll_link).visibility)
        assertTrue(room.mUserLivePlayer!!.isPlaying)
        assertEquals("2", pusher.mixTranscodingConfig.mixStreams[1].streamId)
        assertEquals(V2TXLiveDef.V2TXLiveMixInputType.V2TXLiveMixInputTypePureVideo, pusher.mixTranscodingConfig.mixStreams[1].inputType)

        V2TIMPeer.joinGroup("viewer2", "藏友老李", "room_1")
        // A second request while a link is active gets an automatic refusal with the busy tip, and
        // no dialog is shown.
        send("Lianmai", "member_id" to "4", "username" to "藏友老李", "show" to true, from = "viewer2")
        val busy = heard("viewer2").last()
        assertEquals(Triple("4", false, "主播正在与别人进行鉴宝"), Triple(busy.num, busy.isShow, busy.tip))

        // Stopping the link after confirming tells viewer1 show false, hides the panel, and clears
        // both the player and the mix config.
        click(R.id.btn_stop_link)
        confirm()
        assertEquals("2" to false, heard().last().num to heard().last().isShow)
        assertEquals(View.GONE, view(R.id.ll_link).visibility)
        assertNull(room.mUserLivePlayer)
        assertNull(pusher.mixTranscodingConfig)

        send("Lianmai", "member_id" to "4", "username" to "藏友老李", "show" to true, from = "viewer2")
        // Refusing through dialogCancel answers show false and leaves the panel hidden.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialogCancel).performClick()
        TestSupport.settle()
        assertFalse(heard("viewer2").last().isShow)
        assertEquals(View.GONE, view(R.id.ll_link).visibility)

        send("Lianmai", "member_id" to "2", "username" to "看客小王", "show" to true)
        confirm()
        // A viewer sending show false also ends the link and clears the mix config.
        send("Lianmai", "member_id" to "2", "show" to false)
        assertEquals(View.GONE, view(R.id.ll_link).visibility)
        assertNull(pusher.mixTranscodingConfig)

        send("Lianmai", "member_id" to "2", "username" to "看客小王", "show" to true)
        confirm()
        // The player is kept in a local variable, so it can still be checked after the activity is
        // destroyed.
        val linked = room.mUserLivePlayer!!
        ctl.pause().stop().destroy()
        assertFalse(linked.isPlaying)
    }

    @Test
    fun share_weixinSharesRoomThroughWXShareTool() {
        click(R.id.iv_live_room_share)
        // The share popup lives in its own window, so it is found among the window roots by its
        // share_weixin view.
        val pop = windowRoots().first { it.findViewById<View>(R.id.share_weixin) != null }
        pop.findViewById<View>(R.id.share_pengyouquan).performClick()
        TestSupport.settle()
        // The last ShareAction must target the moments platform, with the room title as
        // description and a path containing the play URL.
        val share = ShareAction.getLastShare()
        val media = share.media as UMMin
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, share.platform)
        assertEquals("和田玉专场", media.description)
        assertTrue(media.path.contains(URLUtils.generatePlayUrl("1", "1", 1)!!))
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun messages_leaveGiftLikeRedPacketTipAndGoodsReload() {
        val page = room.audienceFragment.view!!
        assertEquals("2", page.findViewById<TextView>(R.id.tv_live_room_watcher_count_more).text.toString())
        send("leaveroom", "member_id" to "2")
        // leaveroom for member 2 lowers the watcher count from 2 to 1.
        assertEquals("1", page.findViewById<TextView>(R.id.tv_live_room_watcher_count_more).text.toString())

        // A gift message adds a gift chat row and plays its SVGA. The latest dialog afterwards is
        // a list titled with "直播间成员（2）".
        send("gift", "username" to "看客小王", "gift_name" to "玫瑰", "introduce" to "http://localhost/gift/rose.svga")
        val chat = page.findViewById<ListView>(R.id.listview_live_room_comment).adapter
        assertEquals("gift", (chat.getItem(chat.count - 1) as CustomMsgBean).type)
        assertTrue(page.findViewById<com.opensource.svgaplayer.SVGAImageView>(R.id.svga_imageview_live_room_gift).isAnimating)
        assertTrue(listDialog().titles().contains("直播间成员（2）"))

        send("like", "show" to true)
        assertEquals("like", (chat.getItem(chat.count - 1) as CustomMsgBean).type)

        // amount_type 1 shows the red envelope and 3 shows the lucky bag; closing type 1 hides the
        // envelope.
        push("""{"type":"openRedPacket","info":{"amount_type":"1"}}""")
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.iv_live_room_red_envelope).visibility)
        push("""{"type":"openRedPacket","info":{"amount_type":"3"}}""")
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.iv_live_room_fudai).visibility)
        push("""{"type":"closeRedPacket","info":{"amount_type":"1"}}""")
        assertEquals(View.GONE, page.findViewById<View>(R.id.iv_live_room_red_envelope).visibility)

        push("""{"type":"editContent","live_content":"新品上架"}""")
        assertEquals("新品上架", page.findViewById<TextView>(R.id.tv_frag_audience_broad_content).text.toString())

        // The Koin ViewModel of the activity is the one whose roomGoodsBean reloads. Each of the
        // three goods pushes, spelled as they stand, must replace it with a new object.
        val goods = room.getViewModel(clazz = LiveRoomViewModel::class).roomGoodsBean
        for (type in listOf("addGoods", "updateGoodsSort", "delectGoods")) {
            val before = goods.value
            push("""{"type":"$type","goods_id":"101"}""")
            assertNotSame(type, before, goods.value)
        }
    }
}
