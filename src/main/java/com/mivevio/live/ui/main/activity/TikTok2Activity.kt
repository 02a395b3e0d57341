/*
 * Shows a vertical, full-screen video feed. The video list comes as JSON from the launching Intent
 * and is shown in a VerticalViewPager, and one shared VideoView is moved into whichever page is
 * selected. On each selection, TikTokViewModel fetches that video's info, and the observers fill
 * in the avatar, like icon and counters; they fetch the info again after a like or unlike.
 * Comments load page by page into a popup dialog. Every like, comment and share action reads
 * mVideoList[mCurPos], so mCurPos must match the page on screen. PreloadManager pauses while the
 * pager is moving and resumes when it is idle.
 */
package com.mivevio.live.ui.main.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import xyz.doikki.videocontroller.component.VodControlView
import xyz.doikki.videoplayer.player.VideoView
import xyz.doikki.videoplayer.util.L
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.mivevio.live.R
import com.mivevio.live.data.bean.MyVideoBean
import com.mivevio.live.data.bean.VideoCommentBean
import com.mivevio.live.ext.clickWithTrigger
import com.mivevio.live.ui.adapter.Tiktok2Adapter
import com.mivevio.live.ui.base.BaseVMActivity
import com.mivevio.live.util.WXShareTool
import com.mivevio.live.util.cache.PreloadManager
import com.mivevio.live.view.Utils
import com.mivevio.live.view.coustomview.TikTokController
import com.mivevio.live.view.coustomview.TikTokRenderViewFactory
import com.mivevio.live.view.coustomview.TikTokView
import com.mivevio.live.view.coustomview.VerticalViewPager
import com.mivevio.live.view.dialog.SharePop
import com.mivevio.live.view.dialog.VideoCommentDialog
import com.mivevio.live.vm.main.TikTokViewModel

import de.hdodenhof.circleimageview.CircleImageView

import java.lang.ref.WeakReference

import org.koin.androidx.viewmodel.ext.android.getViewModel

class TikTok2Activity : BaseVMActivity<TikTokViewModel>() {

    private lateinit var mVideoView: VideoView
    private var mController: TikTokController? = null
    private var mTiktok2Adapter: Tiktok2Adapter? = null
    private var mViewPager: VerticalViewPager? = null
    private var mCurPos = 0
    private var mPreloadManager: PreloadManager? = null
    /**
     * Set by startPlay to the TikTokView of the page that is playing. The weak reference does not
     * keep that view from being garbage-collected.
     */
    var mTikTokViewRef: WeakReference<TikTokView>? = null
    /**
     * The start position from the Intent. The myVideoListBean observer uses it to play that
     * position again after more videos arrive.
     */
    private var index: Int = 0

    private val mVideoList: MutableList<MyVideoBean> = mutableListOf()
    private lateinit var sharePop: SharePop
    /**
     * The uploader id from the latest video info, passed to WeChat sharing. It stays empty until
     * some info has arrived.
     */
    private var mMember_id = ""
    private var videoCommentDialog: VideoCommentDialog? = null

    companion object {
        private const val KEY_INDEX = "index"

        /**
         * Puts only the index extra, so initView reads the anchorName and mVideoList extras as
         * absent.
         */
        fun start(context: Context, index: Int) {
            val intent = Intent(context, TikTok2Activity::class.java)
            intent.putExtra(KEY_INDEX, index)
            context.startActivity(intent)
        }
    }

    override fun setLayoutId(): Int = R.layout.activity_tiktok2

    override fun initView(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init()
        findViewById<AppCompatImageView>(R.id.ivBackNavigationBar).clickWithTrigger {
            onBackPressed()
        }
        index = intent.getIntExtra(KEY_INDEX, 0)
        anchorName = intent.getStringExtra("anchorName") ?: ""

        val type = object : TypeToken<List<MyVideoBean>>() {}.type
        // start() passes no list: Gson then gives null, and the feed starts empty.
        val videoList: List<MyVideoBean> = Gson().fromJson(intent?.getStringExtra("mVideoList"), type) ?: emptyList()

         mVideoList.addAll(videoList)
            initViewPager()
            initVideoView()
            mPreloadManager = PreloadManager.getInstance(this)
            val pos = intent.getIntExtra(KEY_INDEX, 0)
            // startPlay looks for the target page among the pager's child views, so it is posted
            // to run after the pager has created and laid out those children.
            mViewPager!!.currentItem = pos
            mViewPager!!.post { startPlay(pos) }
            var bean = mVideoList.getOrNull(pos)
            // With an empty list, getOrNull gives null and no info request is made.
            bean?.let { mViewModel.getVideoInfo(it.id, "new") }
            findViewById<CircleImageView>(R.id.iv_like).setOnClickListener {
                // A value of 0 means not liked, so a tap likes the video. Any other value cancels
                // the like. Before the video's info arrives (or with no video) the like state is
                // unknown: a tap does nothing.
                val info = mVideoList.getOrNull(mCurPos)?.videoInfoBean?.info ?: return@setOnClickListener
                if (info.is_like()==0){
                    mViewModel.likeVideo(mVideoList[mCurPos].id)
                }else{
                    mViewModel.cancelLikeVideo(mVideoList[mCurPos].id)
                }
            }
        findViewById<CircleImageView>(R.id.iv_comment).setOnClickListener {
            // page is never changed here, so this always asks for page "1". The observer treats
            // curpage 1 as a fresh list.
            mVideoList.getOrNull(mCurPos)?.let { mViewModel.videoCommentList(it.id,page.toString()) }

        }

        findViewById<CircleImageView>(R.id.iv_share).setOnClickListener {
           showShareDialog()
        }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarColor(R.color.white).navigationBarColor(R.color.white)
            .statusBarDarkFont(true).init()
    }

    override fun initData() {

    }

    override fun initVM(): TikTokViewModel {
        return getViewModel()
    }

    override fun startObserve() {
        // Appended videos go to the end of the same list the adapter holds. Playback then restarts
        // at the Intent's start index, not at mCurPos.
        mViewModel.myVideoListBean.observe(this) {
            mVideoList.addAll(it.list)
            mTiktok2Adapter!!.notifyDataSetChanged()
            mViewPager!!.post { startPlay(index) }
        }

        mViewModel.videoInfo.observe(this) {
            // The response is attached to whichever video mCurPos points at when it arrives, and
            // the like button reads it from there.
            val videoBean = mVideoList[mCurPos]
            videoBean.videoInfoBean=it
            Glide.with(this).load(it.info.member_avatar).into(findViewById<CircleImageView>(R.id.iv_user))

            // A value of 1 shows the liked icon; any other value shows the unliked one.
            if (it.info.is_like()==1){
                Glide.with(this).load(R.drawable.ic_home_like).into(findViewById<CircleImageView>(R.id.iv_like))
            }else{
                Glide.with(this).load(R.drawable.ic_home_unlike).into(findViewById<CircleImageView>(R.id.iv_like))
            }
            findViewById<TextView>(R.id.tv_like_num).text=it.info.likes_num
            findViewById<TextView>(R.id.tv_comment_num).text=it.info.comment_num
            mMember_id=it.info.member_id

        }
        mViewModel.isLike.observe(this) {
            // A successful like fetches the info again, so the icon and like count update from the
            // server.
            if (it)
                mViewModel.getVideoInfo(mVideoList[mCurPos].id, "new")
        }
        mViewModel.isCancel.observe(this) {
            if (it)
                mViewModel.getVideoInfo(mVideoList[mCurPos].id, "new")
        }
        //评论列表
        mViewModel.videoCommentList.observe(this) { it ->
            if (1==it.paged.curpage){
                // A first-page response starts the list over and fetches the video info again, so
                // the comment counter updates too.
                commentPage=1
                commentlist.clear()
                mViewModel.getVideoInfo(mVideoList[mCurPos].id, "new")
            }
            commentlist.addAll(it.list)
            showCommentDialog(commentlist)
            if (it.paged.hasmore){
                // This counter drives load-more. For example, the first page resets it to 1 and
                // this makes it 2, so the next load-more asks for "2"; the page-2 response then
                // sets it to 3. The dialog exists here because showCommentDialog ran just above.
                commentPage++
                videoCommentDialog!!.refreshLayout.resetNoMoreData()
                videoCommentDialog!!.refreshLayout.finishRefresh()
                videoCommentDialog!!.refreshLayout.finishLoadMore()
            }else{
                videoCommentDialog!!.refreshLayout.finishRefreshWithNoMoreData()
            }

        }

        mViewModel.commentVideo.observe(this) {
            // After posting a comment, the list is requested again at page "1", which replaces it
            // with fresh data.
            mViewModel.videoCommentList(mVideoList[mCurPos].id,page.toString())

        }
    }

    private fun initVideoView() {
        // One VideoView serves every page. It loops, and startPlay moves it between page
        // containers.
        mVideoView = VideoView(this)
        mVideoView.setLooping(true)
        mVideoView.setRenderViewFactory(TikTokRenderViewFactory.create())
        mController = object : TikTokController(this) {}
        val vodControlView = VodControlView(this)
        // VodControlView is added once, while each page's TikTokView is added to the controller in
        // startPlay.
        mController!!.addControlComponent(vodControlView)
        mVideoView.setVideoController(mController)
    }


    private fun initViewPager() {
        mViewPager = findViewById(R.id.vvp)
        // Keeps up to four pages on each side alive, so startPlay can still find nearby pages
        // among the child views.
        mViewPager!!.offscreenPageLimit = 4
        mTiktok2Adapter = Tiktok2Adapter(mVideoList)
        mViewPager!!.adapter = mTiktok2Adapter
        mViewPager!!.setOverScrollMode(View.OVER_SCROLL_NEVER)
        mViewPager!!.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // mCurItem is the page shown when a drag starts. mIsReverseScroll is true when
            // scrolling toward lower positions: dragging from 5 reports position 4, so it becomes
            // true. Both tell the preloader which direction to favor.
            private var mCurItem = 0
            private var mIsReverseScroll = false
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if (position == mCurItem) return
                mIsReverseScroll = position < mCurItem
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Selecting the page that is already current does nothing, so the same video is
                // not started again.
                if (position == mCurPos) return


                // Info is requested before mCurPos changes, but the videoInfo observer reads
                // mCurPos only when the response is delivered.
                mViewModel.getVideoInfo(mVideoList[position].id, "new")
                mCurPos = position
                startPlay(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mCurItem = mViewPager!!.currentItem
                }
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Preloading runs only while the pager is idle, around the current position.
                    mPreloadManager!!.resumePreload(mCurPos, mIsReverseScroll)
                } else {
                    //暂停其他预加载任务
                    mPreloadManager!!.pausePreload(mCurPos, mIsReverseScroll)
                }
            }
        })
    }

    private fun startPlay(position: Int) {
        // Each page view carries its Tiktok2Adapter.ViewHolder as its tag, and mPosition tells
        // which item it shows. If no child matches, nothing plays and mCurPos keeps its old value.
        for (i in 0 until mViewPager!!.childCount) {
            val itemView = mViewPager!!.getChildAt(i)
            val holder = itemView.tag as Tiktok2Adapter.ViewHolder
            if (holder.mPosition == position) {
                // The player is stopped and detached from its old page first. An Android View can
                // have only one parent, so addView would throw if it were still attached.
                mVideoView.release()
                Utils.removeViewFormParent(mVideoView)
                val videoBean = mVideoList[position]
                // The URL comes from PreloadManager, not directly from video_url.
                val playerUrl = mPreloadManager!!.getPlayUrl(videoBean.video_url)
                L.i("startPlay: position: $position  url: $playerUrl")
                mVideoView.setUrl(playerUrl)

                mController!!.addControlComponent(holder.mTikTokView, true)
                mTikTokViewRef = WeakReference(holder.mTikTokView)
                val viewGroup = holder.mPlayerContainer
                // Index 0 places the video beneath the page's other views in its container.
                viewGroup.addView(mVideoView, 0)
                mVideoView.start()
                mCurPos = position
                break
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes the shared player when the screen returns; onPause pauses it, so only the
        // visible activity plays.
        mVideoView.resume()
    }

    override fun onPause() {
        super.onPause()
        mVideoView.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mVideoView.release()
        // Releasing the player and clearing preload tasks ends all playback and downloads started
        // here.
        mPreloadManager!!.removeAllPreloadTask()
    }

    /**
     * commentPage is the next comment page to request, and commentlist holds all loaded pages.
     * page stays 1 in this class.
     */
    var commentPage=1
    var page=1
    var commentlist=mutableListOf<VideoCommentBean>()
    /**
     * The dialog is built once; on that first call its send, refresh and load-more handlers are
     * attached. Later calls hand it the grown list and show it again if it was closed.
     */
    private fun showCommentDialog(comments :List<VideoCommentBean>) {
        val rootView = findViewById<ViewGroup>(android.R.id.content)
        if (videoCommentDialog == null) {
            videoCommentDialog = VideoCommentDialog(this@TikTok2Activity,comments)
            videoCommentDialog!!.listener = object : VideoCommentDialog.RemindListener {
                override fun onRemindSure(content: String) {
                    mViewModel.commentVideo(mVideoList[mCurPos].id,content,"0")
                }
            }
            videoCommentDialog!!.showAtLocation(rootView.getChildAt(0), Gravity.BOTTOM, 0, 0)
            videoCommentDialog!!.refreshLayout.setOnRefreshListener {
                // Pull-to-refresh starts over at page 1; the first-page branch of the observer
                // then clears commentlist.
                commentPage=1
                mViewModel.videoCommentList(mVideoList[mCurPos].id,commentPage.toString())
            }
            videoCommentDialog!!.refreshLayout.setOnLoadMoreListener {
                mViewModel.videoCommentList(mVideoList[mCurPos].id,commentPage.toString())
            }
        } else {
            videoCommentDialog!!.setCommentList(comments)
            if (!videoCommentDialog!!.isShowing) {
                videoCommentDialog!!.showAtLocation(rootView.getChildAt(0), Gravity.BOTTOM, 0, 0)
            }
        }
    }

    fun showShareDialog() {
        // A new SharePop is built on every call, replacing the one in sharePop.
        sharePop = SharePop(this@TikTok2Activity, object : SharePop.OnShareListener {
            override fun shareWeixin(scene: Int) {
                // With no current video, the popup closes and nothing is shared.
                var bean = mVideoList.getOrNull(mCurPos) ?: return sharePop.dismiss()
                WXShareTool.share(
                    bean.title,
                    bean.member_name,
                    bean.video_url,
                    scene,
                    true,
                    bean.id,
                    mMember_id,
                    bean.cover_url
                )
                sharePop.dismiss()
            }

            override fun sharePengYouQuan(scene: Int) {

            }

            override fun shareQQ(scene: Int) {
            }

            override fun shareQQSpace(scene: Int) {
            }
        })

        val rootView = findViewById<ViewGroup>(android.R.id.content)
        sharePop.showAtLocation(rootView.getChildAt(0), Gravity.BOTTOM, 0, 0)
    }

    private var anchorName: String = ""
}
