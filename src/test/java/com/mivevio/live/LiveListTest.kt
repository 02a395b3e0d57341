/*
 * Runs the live list screen inside UniHostActivity against a local backend and checks its rows,
 * its taps and how it behaves when requests fail. host passes any given props such as userkey,
 * then waits so the first page and user data can load. row reads bound rows from the component's
 * recycler view. Tapping a live row needs user info and a user sig before the screen posts
 * onClickItem; when they cannot be loaded it only toasts.
 */
package com.mivevio.live

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mivevio.live.LiveList.LiveListActivity
import com.mivevio.live.ext.AppDataUtil
import io.dcloud.feature.uniapp.UniHostActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import com.scwang.smart.refresh.layout.constant.RefreshState

@RunWith(RobolectricTestRunner::class)
class LiveListTest {
    /**
     * JUnit builds a new instance for every test, so each test starts its own backend here and
     * stop shuts it down.
     */
    private val backend = TestSupport.startBackend()

    @After fun stop() = backend.stop()

    private fun host(vararg props: Pair<String, String>): UniHostActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), UniHostActivity::class.java)
            .putExtra(UniHostActivity.EXTRA_COMPONENT, LiveListActivity::class.java.name)
        props.forEach { intent.putExtra(UniHostActivity.EXTRA_PROP_PREFIX + it.first, it.second) }
        // Three seconds covers the list request plus any user info fetched for a passed userkey.
        return Robolectric.buildActivity(UniHostActivity::class.java, intent).setup().get().also { TestSupport.settle(3000) }
    }

    private fun row(host: UniHostActivity, i: Int): View =
        (host.component as LiveListActivity).recycler_view.findViewHolderForAdapterPosition(i)!!.itemView

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun listShowsLiveAndBookedRows() {
        val host = host("userkey" to "key-viewer1")
        // A userkey prop is stored as the token, and the user info loaded with it is kept.
        assertEquals("2", AppDataUtil.getUserInfo()!!.member_id) // userkey stored and user info loaded
        val live = row(host, 0)
        assertEquals("珠宝小美 直播中", live.text(R.id.username_textview))
        assertEquals("128", live.text(R.id.hot_count_textview))
        assertEquals("和田玉专场", live.text(R.id.shopname_textview))
        // A live row shows the anchor block and hides the start time; a booked row does the
        // opposite.
        assertTrue(live.findViewById<View>(R.id.anchor_info_linearlayout).isShown)
        assertFalse(live.findViewById<View>(R.id.live_time_textview).isShown)
        assertNotNull(live.findViewById<ImageView>(R.id.back_imageview).drawable) // cover from the backend
        val booked = row(host, 1)
        assertTrue(booked.text(R.id.live_time_textview).startsWith("开播时间："))
        assertFalse(booked.findViewById<View>(R.id.anchor_info_linearlayout).isShown)
    }

    @Test
    fun tappingLiveRowLoadsInfoAndSigThenFiresEvent() {
        AppDataUtil.setToken("key-viewer1")
        val host = host()
        // A tap on a booked row posts no event; only the later live-row tap yields onClickItem.
        row(host, 1).performClick() // booked: nothing
        row(host, 0).performClick()
        TestSupport.settle()
        assertEquals("2", AppDataUtil.getUserInfo()!!.member_id)
        assertEquals("viewer1", AppDataUtil.getUserSig()!!.identifier)
        host.findViewById<View>(R.id.ivBackNavigationBar).performClick()
        // The back button posts onClickBackItem after the row's event, and the list records both
        // in order.
        assertEquals(listOf("onClickItem {detail=1}", "onClickBackItem {key=value}"), host.globalEvents.map { it.toString() })
    }

    @Test
    fun failedUserInfoToastsAndFiresNothing() {
        // No token is stored, so the user info fetch fails and the tap ends with a login toast.
        val host = host() // no key stored
        row(host, 0).performClick()
        TestSupport.settle()
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf<Any>(), host.globalEvents)
    }

    @Test
    fun failedAnswersAndOfflineStopIndicatorsKeepRowsAndToast() {
        AppDataUtil.setToken("key-viewer1")
        val host = host()
        val list = host.component as LiveListActivity
        fun refresh() {
            list.refreshLayout.autoRefresh()
            TestSupport.settle()
            assertEquals(RefreshState.None, list.refreshLayout.state)
        }
        // An unknown key gets an error answer; the refresh must still end and keep the rows.
        AppDataUtil.setToken("key-gone") // error_code 40002
        refresh()
        backend.stop()
        refresh()
        assertEquals(2, list.mAdapter.data.size)
        // Offline, the user info fetch fails, the tap toasts a failure, and no event is posted.
        row(host, 0).performClick() // no user info yet: it is fetched, offline
        TestSupport.settle()
        assertEquals("获取用户信息失败", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf<Any>(), host.globalEvents)
        assertEquals(listOf<Throwable>(), TestSupport.escaped)
    }
}
