/*
 * Drives the live room's goods panel through Robolectric against a local ShopBackend, checking
 * what a viewer and an anchor see and what their taps send. Each test gets a fresh backend from
 * start, and stop shuts it down afterwards. watchAndOpen signs viewer1 in and builds the room_1 IM
 * group with viewer2 as a listener. It then hosts WatchLiveActivity inside UniHostActivity, opens
 * the panel and returns the tool whose three fragments back the queue, explained and requested
 * tabs. The private helpers turn tab titles, adapter data, visible row texts, coloured spans,
 * messages heard by a peer and host events into plain strings for the assertions.
 * TestSupport.settle runs queued work and network answers between steps.
 */
package com.mivevio.live

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.mivevio.live.WatchLive.*
import com.mivevio.live.data.api.RetrofitClient
import com.mivevio.live.ext.AppDataUtil
import com.mivevio.live.ui.live.LiveRoomActivity
import com.tencent.imsdk.v2.V2TIMPeer
import io.dcloud.feature.uniapp.UniHostActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.android.controller.ActivityController
import com.scwang.smart.refresh.layout.constant.RefreshState
import shopbackend.ShopBackend
import java.time.Instant
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class GoodsPanelTest {
    /**
     * Set in start before every test; some tests stop it mid-test to go offline, and stop still
     * runs on it again afterwards.
     */
    lateinit var backend: ShopBackend
    lateinit var act: Activity
    /**
     * Kept so a test can recreate the same controller's activity instead of building a new one.
     */
    lateinit var host: ActivityController<UniHostActivity>
    val app = RuntimeEnvironment.getApplication()

    @Before fun start() { backend = TestSupport.startBackend() }
    @After fun stop() = backend.stop()

    /** viewer1 in room 1 (anchor1's group room_1, viewer2 in it too), goods panel opened from the menu button. */
    private fun watchAndOpen(): WatchGoodsListTool {
        TestSupport.signIn("viewer1")
        V2TIMPeer.createGroup("anchor1", "room_1")
        V2TIMPeer.joinGroup("viewer2", "藏友老李", "room_1")
        // The host builds the component named by EXTRA_COMPONENT and passes each EXTRA_PROP_PREFIX
        // extra as a prop, so roomInfo "1" selects room 1.
        host = Robolectric.buildActivity(UniHostActivity::class.java, Intent(app, UniHostActivity::class.java)
            .putExtra(UniHostActivity.EXTRA_COMPONENT, WatchLiveActivity::class.java.name)
            .putExtra(UniHostActivity.EXTRA_PROP_PREFIX + "roomInfo", "1")).setup()
        act = host.get()
        // Two seconds lets the room load its goods count before the menu button is read; 14
        // matches the 2 + 1 + 11 of the three tab titles.
        TestSupport.settle(2000)
        assertEquals("14", text(R.id.menu_textview))
        click(act.window.decorView, R.id.menu_textview)
        // The panel tool is reached through the host's component, so this must run after setup has
        // created that component.
        return ((act as UniHostActivity).component as WatchLiveActivity).watchGoodsListTool
    }

    private fun text(id: Int, v: View = act.window.decorView) = v.findViewById<TextView>(id).text.toString()
    private fun tabs() = act.findViewById<TabLayout>(R.id.tablayout).let { t -> (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() } }
    private fun select(tab: Int) { act.findViewById<TabLayout>(R.id.tablayout).getTabAt(tab)!!.select(); TestSupport.settle() }
    private fun names(f: WatchGoodsListFragment) = f.mAdapter.data.map { it.product_name }
    /**
     * findViewHolderForAdapterPosition only finds rows that are laid out, hence the !!; callers
     * ask only for rows on screen.
     */
    private fun row(f: WatchGoodsListFragment, i: Int) =
        f.requireView().findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(i)!!.itemView
    private fun click(v: View, id: Int) { v.findViewById<View>(id).performClick(); TestSupport.settle() }
    /** The texts of view [id] in the rows on screen, "" where hidden. */
    private fun shown(f: WatchGoodsListFragment, id: Int) = shown(f.requireView().findViewById(R.id.recycler_view), id)
    /**
     * isShown is false when the view or any ancestor is not visible, so hidden buttons come out as
     * "" and lists keep one entry per visible row.
     */
    private fun shown(rv: RecyclerView, id: Int) = (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(id).let { v -> if (v.isShown) v.text.toString() else "" } }
    /**
     * Collects the substrings covered by ForegroundColorSpan; the cast fails if the view's text is
     * not Spanned, so this also asserts that the text is styled.
     */
    private fun coloured(v: TextView) = (v.text as Spanned).let { s -> s.getSpans(0, s.length, ForegroundColorSpan::class.java).map { s.subSequence(s.getSpanStart(it), s.getSpanEnd(it)).toString() } }
    private fun heard(user: String) = V2TIMPeer.received(user).map { String(it.customElem.data) }
    /**
     * For example, an event named N whose detail map holds product_id P becomes "NP"; events
     * without such a map yield just their name.
     */
    private fun events() = (act as UniHostActivity).globalEvents.map { it.name + ((it.params["detail"] as? Map<*, *>)?.get("product_id") ?: "") }
    /**
     * Epoch seconds become an ISO yyyy-MM-dd date in the system zone, the same form the rows show
     * for dates.
     */
    private fun day(t: Long) = Instant.ofEpochSecond(t).atZone(ZoneId.systemDefault()).toLocalDate().toString()

    /**
     * Checks the header total, the tab counts, the explained banner with its coloured offer count,
     * and each tab's rows as a viewer sees them.
     */
    @Test fun viewerPanelShowsBackendSumsTabsAndExplainedBanner() {
        val tool = watchAndOpen()
        assertEquals("货品清单(14)", text(R.id.goods_list_total_textview))
        assertEquals(listOf("讲解队列(2)", "看讲解(1)", "求讲解(11)"), tabs())
        val banner = act.findViewById<View>(R.id.tasking_linearlayout)
        assertEquals("和田玉籽料手镯", text(R.id.tasking_goods_textview, banner))
        assertEquals(listOf("2"), coloured(banner.findViewById(R.id.tasking_offer_count_textview)))
        val q = tool.mGoodsFrame0
        assertEquals(listOf("和田玉籽料手镯", "翡翠平安扣"), names(q))
        assertEquals(listOf("1", "2"), shown(q, R.id.index_textview))
        assertEquals(listOf(day(1717200060), day(1717200120)), shown(q, R.id.add_time_textview))
        assertEquals(listOf("2"), coloured(row(q, 0).findViewById(R.id.offer_count_textview)))
        // In the queue tab a viewer sees no take button on any row.
        assertEquals(listOf("", ""), shown(q, R.id.take_textview))
        select(1)
        assertEquals(listOf("蜜蜡手串"), names(tool.mGoodsFrame1))
        assertEquals(listOf("看回放"), shown(tool.mGoodsFrame1, R.id.look_history_textview))
        select(2)
        assertEquals("玛瑙印章", names(tool.mGoodsFrame2)[0])
        assertEquals(setOf("求讲解"), shown(tool.mGoodsFrame2, R.id.take_textview).toSet())
        // The room's banner follows the anchor's IM messages.
        val roomBanner = act.findViewById<View>(R.id.anchor_taking_linearlayout)
        assertTrue(roomBanner.isShown)
        // A cancelExplanation group message from the anchor hides the room banner.
        V2TIMPeer.sendGroupCustomMessage("anchor1", "room_1", """{"type":"cancelExplanation","room_id":"1"}""".toByteArray())
        TestSupport.settle(300)
        assertEquals(View.GONE, roomBanner.visibility)
        // The first requested item is serialized and sent back as the "num" of an
        // anchorExplainGoods message, which makes the banner visible again.
        val goods = Gson().toJson(tool.mGoodsFrame2.mAdapter.data[0])
        V2TIMPeer.sendGroupCustomMessage("anchor1", "room_1", Gson().toJson(mapOf("type" to "anchorExplainGoods", "num" to goods)).toByteArray())
        TestSupport.settle(300)
        assertEquals(View.VISIBLE, roomBanner.visibility)
    }

    /**
     * Drives the bid popup's checks in order: agreement, then empty and invalid prices, a valid
     * bid, a too-low bid and finally a network failure.
     */
    @Test fun bidPopupChecksAgreementAndPriceThenBidsOnBackend() {
        TestSupport.signIn("viewer1")
        // Refetches the first waiting lot on each call, so bid_num reflects what the backend has
        // recorded.
        fun lot() = runBlocking { RetrofitClient(1).service.liveGetGoodsList(AppDataUtil.getToken(), "1", "wait", 1, "") }.datas.list[0]
        act = Robolectric.buildActivity(Activity::class.java).setup().get()
        val pop = WatchLiveToOfferDialog(act, lot())
        pop.showAtLocation(act.window.decorView, Gravity.BOTTOM, 0, 0)
        val v = pop.contentView
        // The toast record is reset first, so null means that submitting showed no toast at all.
        fun submit(price: String): String? {
            ShadowToast.reset()
            v.findViewById<EditText>(R.id.offer_edidtext).setText(price)
            click(v, R.id.submit_textview)
            return ShadowToast.getTextOfLatestToast()
        }
        // Before the agreement is ticked, even a valid price is refused.
        assertEquals("请先阅读协议", submit("1000"))
        click(v, R.id.agreen_textview)
        assertEquals("请输入你要出的价格", submit(""))
        assertEquals("请输入有效的价格", submit("0"))
        assertEquals("请输入有效的价格", submit("."))
        // An accepted bid shows no toast and raises the lot's bid count to 3.
        assertNull(submit("1000"))
        assertEquals("3", lot().bid_num)
        // A price below the current highest is refused locally, and the backend count stays at 3.
        assertEquals("出价须高于当前最高价1000.00", submit("990"))
        assertEquals("3", lot().bid_num)
        // With the backend stopped, a valid price reaches the network, fails and only shows the
        // failure toast.
        backend.stop()
        assertEquals("出价失败，请稍后再试", submit("1200"))
        // escaped must stay empty, meaning no exception leaked out of the failed call.
        assertEquals(listOf<Throwable>(), TestSupport.escaped)
    }

    @Test fun offlineRefreshEndsAndKeepsTheList() {
        val q = watchAndOpen().mGoodsFrame0
        backend.stop()
        q.refreshLayout!!.autoRefresh()
        TestSupport.settle()
        // State None shows that the refresh finished even though the request failed, instead of
        // spinning forever.
        assertEquals(RefreshState.None, q.refreshLayout!!.state)
        assertEquals(listOf("和田玉籽料手镯", "翡翠平安扣"), names(q))
        assertEquals(listOf<Throwable>(), TestSupport.escaped)
    }

    @Test fun panelOpensAgainAfterTheScreenIsRecreated() {
        watchAndOpen()
        // recreate tears the activity down and rebuilds it, so the tool has to be fetched again
        // from the new host's component.
        act = host.recreate().get()
        TestSupport.settle(2000)
        click(act.window.decorView, R.id.menu_textview)
        val tool = ((act as UniHostActivity).component as WatchLiveActivity).watchGoodsListTool
        assertEquals(listOf("和田玉籽料手镯", "翡翠平安扣"), names(tool.mGoodsFrame0))
        assertEquals(listOf("和田玉籽料手镯", "翡翠平安扣"), shown(tool.mGoodsFrame0, R.id.goods_name_textview))
    }

    /**
     * Ages of 30 s, 300 s (5 min), 7200 s (2 h) and 3 days read as relative times, while 40 days
     * falls back to a plain date.
     */
    @Test fun joinTimeReadsAsTimeAgoThenAsDate() {
        val now = System.currentTimeMillis() / 1000
        assertEquals(listOf("刚刚", "5分钟前", "2小时前", "3天前", day(now - 40 * 86400)),
            listOf(30L, 300L, 7200L, 3 * 86400L, 40 * 86400L).map { WatchGoodsListAdapter(false, 0).getTimeDifference(now - it) })
    }

    /**
     * The requested tab first loads 10 rows; one load-more appends the last two, and after that
     * autoLoadMore returns false.
     */
    @Test fun loadMoreAsksNextPageUntilBackendHasNoMore() {
        val f = watchAndOpen().mGoodsFrame2
        select(2)
        assertEquals(10, names(f).size)
        assertTrue(f.refreshLayout!!.autoLoadMore())
        TestSupport.settle()
        assertEquals(listOf("黄龙玉摆件", "南红玛瑙吊坠"), names(f).takeLast(2))
        assertFalse(f.refreshLayout!!.autoLoadMore())
    }

    /**
     * After a second page has loaded, typing in the search box reloads the selected tab from its
     * first page, keeping only names that contain the typed text.
     */
    @Test fun searchReloadsSelectedTabFromFirstPageByName() {
        val f = watchAndOpen().mGoodsFrame2
        select(2)
        f.refreshLayout!!.autoLoadMore()
        TestSupport.settle()
        act.findViewById<EditText>(R.id.goods_list_search_editextview).setText("玉")
        TestSupport.settle()
        assertEquals(listOf("白玉挂件", "碧玉镯子", "岫玉茶宠", "黄龙玉摆件"), names(f))
    }

    /**
     * Covers each viewer button: queueing a request, bidding, viewing, the banner's bid button and
     * opening a replay.
     */
    @Test fun viewerRowButtonsQueueBidLookAndReplay() {
        val tool = watchAndOpen()
        select(2)
        val f = tool.mGoodsFrame2
        // Taking the first requested item moves it into the queue (2 to 3, 11 to 10) and tells the
        // room over IM and in the chat list.
        click(row(f, 0), R.id.take_textview)
        assertEquals(listOf("讲解队列(3)", "看讲解(1)", "求讲解(10)"), tabs())
        assertEquals("珊瑚耳钉", names(f)[0])
        assertTrue(heard("viewer2").any { "玛瑙印章 加入讲解列队" in it })
        assertTrue("玛瑙印章 加入讲解列队" in shown(act.findViewById(R.id.message_recyclerview), R.id.message_textview))
        // Bid, row tap and banner bid each post a global event with their product id, and the
        // panel closes afterwards.
        click(row(f, 0), R.id.to_offer)
        row(f, 0).performClick()
        click(act.findViewById(R.id.tasking_linearlayout), R.id.tasking_to_offer_textview)
        assertEquals(listOf("onClickToOfferP1013", "onClickLookGoodsP1013", "onClickToOfferP1001"), events().takeLast(3))
        assertEquals(View.GONE, act.findViewById<View>(R.id.live_goods_list_main_view).visibility)
        click(act.window.decorView, R.id.menu_textview)
        select(1)
        click(row(tool.mGoodsFrame1, 0), R.id.look_history_textview)
        // Replay starts the playback activity with the replay URL and the product's name as
        // extras.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(AiPlayAndSaveVideoActivity::class.java.name, started.component!!.className)
        assertTrue(started.getStringExtra("videoUrl")!!.endsWith("replay/5.mp4"))
        assertEquals("蜜蜡手串", started.getStringExtra("product_name"))
    }

    /**
     * As the anchor, the take button starts an explanation, which moves the lot from the queue to
     * the explained tab, and then ends it.
     */
    @Test fun anchorRowButtonStartsThenEndsExplanation() {
        TestSupport.signIn("anchor1")
        act = Robolectric.buildActivity(LiveRoomActivity::class.java, Intent(app, LiveRoomActivity::class.java)
            .putExtra("roomId", "1").putExtra("roomnumber", "room_1").putExtra("roomtitle", "和田玉专场")
            .putExtra("chooseList", "[]")).setup().get()
        TestSupport.settle(2000)
        // The broadcast is started first; viewer2 joins only after that, so it hears the messages
        // sent from here on.
        act.findViewById<View>(R.id.anchor_start_portrait_textview).performClick()
        TestSupport.settle()
        V2TIMPeer.joinGroup("viewer2", "藏友老李", "room_1")
        act.findViewById<View>(R.id.iv_live_room_goods).performClick()
        TestSupport.settle()
        val f = (act as LiveRoomActivity).watchGoodsListTool.mGoodsFrame0
        // The first queued row is already being explained, and the anchor sees no bid buttons.
        assertEquals(listOf("讲解中", "讲解"), shown(f, R.id.take_textview))
        assertEquals(listOf("", ""), shown(f, R.id.to_offer))
        // Starting the second row: queue 2 to 1, explained 1 to 2, and viewer2 hears
        // anchorExplainGoods naming it.
        click(row(f, 1), R.id.take_textview)
        assertEquals(listOf("讲解队列(1)", "看讲解(2)", "求讲解(11)"), tabs())
        assertEquals(listOf("讲解中"), shown(f, R.id.take_textview))
        assertTrue(heard("viewer2").last().let { "anchorExplainGoods" in it && "翡翠平安扣" in it })
        // Ending the current explanation empties the queue (explained becomes 3) and sends
        // cancelExplanation.
        click(row(f, 0), R.id.take_textview)
        assertEquals(listOf("讲解队列(0)", "看讲解(3)", "求讲解(11)"), tabs())
        assertEquals(emptyList<String>(), names(f))
        assertTrue("cancelExplanation" in heard("viewer2").last())
    }
}
