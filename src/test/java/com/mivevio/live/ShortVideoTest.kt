/*
 * Tests the short video feed, its comments and sharing, plus the product playback screen's speed
 * control and video saving, against a local backend. start signs in as anchor1 and fetches the
 * video list that openFeed passes to TikTok2Activity as JSON. Private player fields are read by
 * reflection so the Robolectric MediaPlayer shadow can be queried or driven. DevicePlayer replaces
 * the player, and stop restores the default locale that one test changes.
 */
package com.mivevio.live

import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.mivevio.live.data.api.RetrofitClient
import com.mivevio.live.data.bean.MyVideoBean
import com.mivevio.live.ext.AppDataUtil
import com.mivevio.live.ui.adapter.Tiktok2Adapter
import com.mivevio.live.ui.adapter.VideoCommentAdapter
import com.mivevio.live.ui.main.activity.TikTok2Activity
import com.mivevio.live.util.cache.PreloadManager
import com.mivevio.live.view.coustomview.VerticalViewPager
import com.mivevio.live.view.dialog.SharePop
import com.mivevio.live.view.dialog.VideoCommentDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMMin
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import shopbackend.ShopBackend
import java.io.ByteArrayOutputStream
import java.util.Locale
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView

/** Short videos (feed, like, comments, share), product playback with its speed, saving a video. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DevicePlayer::class])
class ShortVideoTest {

    private lateinit var backend: ShopBackend
    private lateinit var videos: List<MyVideoBean>
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Read lazily, since the port is known only after start has run.
     */
    private val base get() = "http://localhost:${backend.port()}/"

    @Before
    fun start() {
        backend = TestSupport.startBackend()
        TestSupport.signIn("anchor1")
        videos = runBlocking { RetrofitClient(1).service.getUserVedio(AppDataUtil.getToken(), "10", "1", "") }.datas.list
    }

    /**
     * Captured when the instance is built, before any test changes the default locale.
     */
    private val locale = Locale.getDefault()

    @After
    fun stop() {
        backend.stop()
        Locale.setDefault(locale)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> field(o: Any, name: String, c: Class<*> = o.javaClass): T =
        c.getDeclaredField(name).apply { isAccessible = true }.get(o) as T

    /**
     * Reads BaseVideoView's mMediaPlayer and then that object's own mMediaPlayer, giving the
     * Android MediaPlayer whose shadow tests can query.
     */
    private fun mediaPlayer(v: VideoView): MediaPlayer =
        field(field<Any>(v, "mMediaPlayer", BaseVideoView::class.java), "mMediaPlayer")

    private fun text(a: android.app.Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun openFeed(index: Int): TikTok2Activity {
        val intent = Intent(app, TikTok2Activity::class.java)
            .putExtra("mVideoList", Gson().toJson(videos)).putExtra("index", index)
        // Three seconds lets the starting page bind, fetch its info and start playing.
        return Robolectric.buildActivity(TikTok2Activity::class.java, intent).setup().get().also { TestSupport.settle(3000) }
    }

    private fun openPlayback(url: String) = Robolectric.buildActivity(AiPlayAndSaveVideoActivity::class.java,
        Intent(app, AiPlayAndSaveVideoActivity::class.java).putExtra("videoUrl", url).putExtra("product_name", "和田玉手镯"))
        .setup().get().also { TestSupport.settle() }

    @Test
    fun feedOpensAtIndexPlaysPreloadedNeighbourAndLikes() {
        val a = openFeed(2)
        val player = field<VideoView>(a, "mVideoView")
        // The player sits in the current page's view, whose tag is that page's holder, so this
        // gives the page now playing.
        fun page() = ((player.parent as View).tag as Tiktok2Adapter.ViewHolder).mPosition
        assertEquals(2, page())
        assertEquals(VideoView.STATE_PLAYING, player.currentPlayState)
        assertEquals(listOf("1", "13"), listOf(text(a, R.id.tv_like_num), text(a, R.id.tv_comment_num)))

        a.findViewById<VerticalViewPager>(R.id.vvp).currentItem = 1
        // The like button does nothing until the new page's info has arrived.
        a.findViewById<View>(R.id.iv_like).performClick() // before video 2's info arrives: nothing
        TestSupport.settle()
        assertEquals(1, page())
        val cached = PreloadManager.getInstance(a).getPlayUrl(videos[1].video_url)
        // The neighbouring video plays from the preload cache: the URL is local, and it is the
        // exact data source given to the player.
        assertFalse(cached.startsWith("http"))
        assertEquals(DataSource.toDataSource(cached), shadowOf(mediaPlayer(player)).dataSource)
        assertEquals(listOf("2", "1"), listOf(text(a, R.id.tv_like_num), text(a, R.id.tv_comment_num)))

        // Likes toggle: 2 becomes 3 and then 2 again.
        a.findViewById<View>(R.id.iv_like).performClick()
        TestSupport.settle()
        assertEquals("3", text(a, R.id.tv_like_num))
        a.findViewById<View>(R.id.iv_like).performClick()
        TestSupport.settle()
        assertEquals("2", text(a, R.id.tv_like_num))
    }

    @Test
    fun commentsPageRefreshAndSend() {
        val a = openFeed(2)
        a.findViewById<View>(R.id.iv_comment).performClick()
        TestSupport.settle()
        val dialog = field<VideoCommentDialog>(a, "videoCommentDialog")
        val root = dialog.contentView
        fun comments() = (root.findViewById<RecyclerView>(R.id.rv_comment_list).adapter as VideoCommentAdapter).data
        assertTrue(dialog.isShowing)
        assertEquals(10, comments().size)
        assertTrue(dialog.refreshLayout.autoLoadMore())
        TestSupport.settle()
        assertEquals(13, comments().size)
        assertFalse(dialog.refreshLayout.autoLoadMore()) // no more
        assertTrue(dialog.refreshLayout.autoRefresh())
        TestSupport.settle()
        assertEquals(10, comments().size)

        // Sending with an empty box leaves the count unchanged; a real comment goes to the top and
        // raises the count from 13 to 14.
        root.findViewById<View>(R.id.bt_send_msg).performClick() // empty box
        TestSupport.settle()
        assertEquals("13", text(a, R.id.tv_comment_num))
        root.findViewById<EditText>(R.id.input_comment).setText("种水真好")
        root.findViewById<View>(R.id.bt_send_msg).performClick()
        TestSupport.settle()
        assertEquals("种水真好", comments()[0].content)
        assertEquals("14", text(a, R.id.tv_comment_num))
    }

    @Test
    fun feedStartedWithoutListOpensEmptyAndIgnoresTaps() {
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        TikTok2Activity.start(from, 1)
        val a = Robolectric.buildActivity(TikTok2Activity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        TestSupport.settle()
        listOf(R.id.iv_like, R.id.iv_comment, R.id.iv_share).forEach { a.findViewById<View>(it).performClick() }
        val pop = field<SharePop>(a, "sharePop")
        pop.contentView.findViewById<View>(R.id.share_weixin).performClick()
        TestSupport.settle()
        assertFalse(pop.isShowing)
        assertEquals(0, a.findViewById<VerticalViewPager>(R.id.vvp).adapter!!.count)
    }

    @Test
    fun shareSendsVideoToWeChatAndClosesPop() {
        val a = openFeed(2)
        a.findViewById<View>(R.id.iv_share).performClick()
        val pop = field<SharePop>(a, "sharePop")
        assertTrue(pop.isShowing)
        pop.contentView.findViewById<View>(R.id.share_weixin).performClick()
        val share = ShareAction.getLastShare()
        val min = share.media as UMMin
        val v = videos[2]
        assertEquals(SHARE_MEDIA.WEIXIN, share.platform)
        assertEquals(listOf(v.title, v.member_name, v.video_url, v.cover_url),
            listOf(min.title, min.description, min.webpageUrl, min.thumb.url))
        // The page path ends with the video id and a member id, and picking the platform closes
        // the pop.
        assertTrue(min.path.endsWith("video_id=${v.id}&member_id=1"))
        assertFalse(pop.isShowing)
    }

    @Test
    fun playbackSpeedCyclesHoldsAcrossStatesAndResets() {
        // With a German locale the label must still show "1.1x", so it cannot come from
        // locale-dependent number formatting.
        Locale.setDefault(Locale.GERMANY) // a decimal comma
        val a = openPlayback("${base}media/video/1.mp4")
        val player = a.findViewById<VideoView>(R.id.player)
        val speed = a.findViewById<TextView>(R.id.speed_textview)
        val overlay = a.findViewById<View>(R.id.live_video_play_imageview)
        assertEquals("和田玉手镯", text(a, R.id.tvTitleNavigationBar))
        assertEquals(VideoView.STATE_PLAYING, player.currentPlayState)
        speed.performClick()
        assertEquals("1.1x", speed.text.toString())
        assertEquals(1.1f, player.speed, 1e-4f)
        repeat(29) { speed.performClick() }
        assertEquals("4.0x", speed.text.toString())
        speed.performClick()
        assertEquals("1.0x", speed.text.toString())
        repeat(2) { speed.performClick() }

        // Pausing shows the overlay and tapping it hides it; completion shows it again.
        a.findViewById<View>(R.id.iv_play).performClick() // pause
        assertEquals(View.VISIBLE, overlay.visibility)
        overlay.performClick()
        assertEquals(View.GONE, overlay.visibility)
        shadowOf(mediaPlayer(player)).invokeCompletionListener()
        assertEquals(View.VISIBLE, overlay.visibility)
        // The replay has to apply the chosen 1.2x again rather than start at normal speed.
        overlay.performClick() // replay: the player starts again and the chosen speed is applied again
        TestSupport.settle()
        assertEquals(VideoView.STATE_PLAYING, player.currentPlayState)
        assertEquals(1.2f, player.speed, 1e-4f)

        // A long press resets the speed to 1.0x.
        speed.performLongClick()
        assertEquals("1.0x", speed.text.toString())
        assertEquals(1.0f, player.speed, 1e-4f)
        // Back stops the player to idle and finishes the activity.
        a.findViewById<View>(R.id.ivBackNavigationBar).performClick()
        assertEquals(VideoView.STATE_IDLE, player.currentPlayState)
        assertTrue(a.isFinishing)
    }

    private fun grantStorage(a: AiPlayAndSaveVideoActivity) {
        // The first check fails and requests storage access; then every asked permission is
        // granted with the same request code.
        assertFalse(a.checkPermission())
        val asked = shadowOf(a).lastRequestedPermission
        assertEquals(a.STORAGE_PERMISSION_CODE, asked.requestCode)
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
    }

    @Test
    fun saveWritesVideoIntoMoviesAfterPermission() {
        val a = openPlayback("${base}media/video/1.mp4")
        val label = a.findViewById<TextView>(R.id.tvRightTitleNavigationBar)
        val resolver = shadowOf(app.contentResolver)
        val saved = ByteArrayOutputStream()
        // The stream is registered on the row URI of the insert, so the bytes written for the
        // saved video collect in saved.
        resolver.registerOutputStream(Uri.parse("${MediaStore.Video.Media.EXTERNAL_CONTENT_URI}/1"), saved)
        grantStorage(a)
        assertEquals("下载中...", label.text.toString())
        assertFalse(label.isEnabled)
        // The label reads "下载中..." and stays disabled until the download ends, so the test waits
        // up to 20 s for it to change.
        TestSupport.settleUntil(20000) { label.text.toString() != "下载中..." }
        assertEquals("保存成功", label.text.toString())
        val insert = resolver.insertStatements.single()
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, insert.uri)
        assertEquals("Movies", insert.contentValues.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        // The saved bytes must equal the sample video the backend serves.
        val served = ShopBackend::class.java.getResourceAsStream("/shopbackend/media/sample.mp4")!!.readBytes()
        assertArrayEquals(served, saved.toByteArray())
    }

    @Test
    fun failedDownloadRestoresSaveLabel() {
        // The file requested here cannot be downloaded as a video, so saving fails: the label and
        // its enabled state come back, a toast shows and nothing is inserted.
        val a = openPlayback("${base}media/video/missing.txt")
        grantStorage(a)
        val label = a.findViewById<TextView>(R.id.tvRightTitleNavigationBar)
        TestSupport.settleUntil(20000) { label.text.toString() != "下载中..." }
        assertEquals("保存视频", label.text.toString())
        assertTrue(label.isEnabled)
        assertEquals("下载图片失败", ShadowToast.getTextOfLatestToast())
        assertTrue(shadowOf(app.contentResolver).insertStatements.isEmpty())
    }
}
