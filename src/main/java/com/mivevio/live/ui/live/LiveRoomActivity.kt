/*
 * Runs the anchor's side of a live room by pushing camera video or pulling an external stream,
 * showing live controls and exchanging custom JSON messages with the room's IM group. Intent
 * extras pick the mode in initView, and initViewPager builds the anchor and audience fragments
 * that later steps drive. Starting the broadcast goes through imLogin and mViewModel.initLiveRoom,
 * and the liveRoomBean observer then starts the push, the timers and the audience page. Every
 * outgoing message passes through sendMessage, and every incoming or echoed one passes through
 * parseCustomElem, which updates the fragments, the linked-user mix and the goods state. onDestroy
 * releases media, timers and listeners and tells the server the room is closed.
 */
package com.mivevio.live.ui.live

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.makeramen.roundedimageview.RoundedImageView
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMGroupListener
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.liteav.audio.TXAudioEffectManager
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePlayer
import com.tencent.live2.V2TXLivePusher
import com.tencent.live2.V2TXLivePusherObserver
import com.tencent.live2.impl.V2TXLivePlayerImpl
import com.tencent.live2.impl.V2TXLivePusherImpl
import com.tencent.rtmp.ui.TXCloudVideoView
import com.umeng.socialize.UMShareAPI
import com.mivevio.live.R
import com.mivevio.live.WatchLive.URLUtils
import com.mivevio.live.WatchLive.WatchGoodsBeanItem
import com.mivevio.live.WatchLive.WatchGoodsListTool
import com.mivevio.live.app.MyApp
import com.mivevio.live.data.bean.AudienceBean
import com.mivevio.live.data.bean.CustomMsgBean
import com.mivevio.live.data.bean.ExplainBean
import com.mivevio.live.data.bean.GiftBean
import com.mivevio.live.data.bean.GoodsBean
import com.mivevio.live.data.bean.GoodsVouchers
import com.mivevio.live.data.bean.LiveRoomMemberBean
import com.mivevio.live.data.bean.LiveRoomRankBean
import com.mivevio.live.databinding.ActivityLiveRoomBinding
import com.mivevio.live.ext.AppDataUtil
import com.mivevio.live.ui.AnchorControl
import com.mivevio.live.ui.AudienceControl
import com.mivevio.live.ui.BaseLogActivity
import com.mivevio.live.ui.main.activity.CloseLiveRoomActivity
import com.mivevio.live.ui.main.activity.ViewPagerFragmentStateAdapter
import com.mivevio.live.util.IMUtil
import com.mivevio.live.util.PlayerUtil
import com.mivevio.live.util.TCUtils2
import com.mivevio.live.util.WXShareTool
import com.mivevio.live.view.dialog.RemindDialog
import com.mivevio.live.vm.main.LiveRoomViewModel

import java.util.Timer
import java.util.TimerTask

import kotlin.text.Charsets

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 直播大厅
 */
class LiveRoomActivity : BaseLogActivity(), AnchorControl, AudienceControl {

    /**
     * Holds the anchor page at index 0 and the audience page at index 1, and the pager adapter
     * keeps this order.
     */
    lateinit var fragmentList: List<Fragment>
    var adapter: ViewPagerFragmentStateAdapter? = null

    lateinit var anchorFragment: AnchorControlFragment
    lateinit var audienceFragment: AudienceControlFragment

    private var mBinding: ActivityLiveRoomBinding? = null
    private lateinit var mViewModel: LiveRoomViewModel

    /**
     * The intent extras in initView fill these routing fields once, and the start, play and share
     * paths read them afterwards.
     */
    private lateinit var mRtmpPath: String
    lateinit var mRoomId: String
    private var mPlayUrl: String? = null
    private var mPlayback: Int? = null

    // 群组ID
    private lateinit var mGroupId: String

    // 直播间标题
    private lateinit var mLiveRoomTitle: String

    // 1(手机推流) 0(OBS推流、拉流播放)
    private var mMobilePush = 1
    /**
     * mIsVideoPush marks a room that plays a prepared video URL, so it skips both the camera
     * pusher and the OBS pull player.
     */
    private var mIsVideoPush = false
    private var mIsPushing = false
    /**
     * Stays true until a pull-play start returns 0, and the polling task in startPlayerTimerTask
     * keeps retrying while it is true.
     */
    private var mIsStopped = true
    private var mLivePusher: V2TXLivePusher? = null
    private var mLivePlayer: V2TXLivePlayer? = null
    var userPage: Int = 1

    private val roomRankList = mutableListOf<LiveRoomRankBean>()
    private val roomMemberList = mutableListOf<LiveRoomMemberBean>()

    // 直播时长计时
    var mStartVideoHandler = Handler()
    /**
     * Seconds since the broadcast started, counted up by mStartVideoRunnable and formatted by
     * TCUtils2 for the audience fragment's timer.
     */
    private var mSecond: Long = 0
    /**
     * The first run() call happens directly from the liveRoomBean observer, so the counter reads 1
     * at once and then goes up every 1000 ms until stopLiveRoomTimer removes the callback.
     */
    private var mStartVideoRunnable: Runnable = object : Runnable {
        override fun run() {
            mSecond++
            audienceFragment.updateLiveRoomCountDownTimer(TCUtils2.formattedTime(mSecond))
            mStartVideoHandler.postDelayed(this, 1000)
        }
    }

    var playEnterHelloTimer: Timer? = null

    // 心跳更新
    var mHeartHandler = Handler()
    /**
     * The first run happens straight away. Each tick sends a heartbeat and asks for the visit
     * count, which the visitsBean observer shows, and then posts itself again 10000 ms later.
     */
    private var mHeartRunnable: Runnable = object : Runnable {
        override fun run() {
            mViewModel.updateHeartBeat()
            mViewModel.getVisits(mRoomId)
            mHeartHandler.postDelayed(this, 10000)
        }
    }

    // 默认开启前置摄像头
    var mFrontCamera = true

    // 当前直播间人数
    private var mCurrentMemberCount: Long = 0

    // 旋转推流页面加载图
    private var mImageLoading: ImageView? = null

    /**
     * The period in milliseconds at which startPlayerTimerTask retries pull playback.
     */
    val DELAY_MILLS: Long = 2000

    // 拉流轮询
    var mPlayerTimer: Timer? = Timer()
    /**
     * mPlayerTimer is created with the activity, and cancelPlayerTimer sets it to null. After
     * that, any later startPlayerTimerTask has no timer to schedule on.
     */
    var mPlayerTimerTask: TimerTask? = null
    var mPlayerHandler: Handler = object : Handler() {}

    // 消息接收监听
    private var mV2TIMAdvancedMsgListener: V2TIMAdvancedMsgListener? = null

    // 商品列表
    private var mGoodsList: MutableList<GoodsBean> = mutableListOf()

    // 当前讲解商品位置
    private var mCurrentExplain = -1

    // 商品列表弹窗工具
    val watchGoodsListTool = WatchGoodsListTool()

    // 当前讲解商品券列表
    private var mGoodsVoucherList: MutableList<GoodsVouchers> = mutableListOf()

    /**
     * Page number for the gift list. The giftListBean observer clears mGiftList only when this is
     * 1, so higher pages are added after what is already there.
     */
    var giftPage:Int = 1
    // 礼品列表
    private var mGiftList: MutableList<GiftBean> = mutableListOf()

    // 已接收消息集
    var msgList = mutableListOf<CustomMsgBean>()

    /**
     * The audience avatars last loaded by getAudienceList. "leaveroom" messages remove entries
     * from it.
     */
    private var mAudienceList: MutableList<AudienceBean> = mutableListOf()

    private var mVideoWidth: Int = 0
    private var mVideoHeight : Int = 0


    /**
     * alertShow replaces this reference each time it builds a dialog, so it only ever points at
     * the newest dialog.
     */
    private var outLiveDialog : RemindDialog? = null
    /**
     * startObserve runs before initView creates the fragments. That order works because LiveData
     * delivers values only once the activity is started, and by then initViewPager has set both
     * fragments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView<ActivityLiveRoomBinding>(this, R.layout.activity_live_room)
        mViewModel = getViewModel(clazz = LiveRoomViewModel::class)
        startObserve()
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .barColor(R.color.white)
            .transparentStatusBar().init()
        initView()
    }

    /**
     * Ends the current Lianmai link by stopping the linked user's player, hiding the ll_link
     * container and clearing mcurrentLianmaiBean so a new request can be accepted. A null
     * transcoding config then removes the mixed layout from the push.
     */
    fun stopLiammaiStopMix() {
        //停止混流
        mUserLivePlayer?.let {
            it.stopPlay()
            mUserLivePlayer = null
        }

        val ll_link = findViewById<FrameLayout>(R.id.ll_link)
        ll_link.visibility = View.GONE
        mcurrentLianmaiBean = null
        mLivePusher?.let {
            it.setMixTranscodingConfig(null)
        }
    }

    /**
     * Player for the linked audience member's stream. A new link replaces it, and
     * stopLiammaiStopMix and onDestroy release it.
     */
    var mUserLivePlayer: V2TXLivePlayer? = null
    /**
     * Stops any earlier linked player, builds a play URL for linkStreamId with the signed-in
     * member's id, and renders it in tx_cloud_view_audience. It requires a stored user info,
     * because the !! fails otherwise.
     */
    private fun startPlayUser(linkStreamId: String) {
        mUserLivePlayer?.let {
            it.stopPlay()
            mUserLivePlayer = null
        }
        val userInfo =  AppDataUtil.getUserInfo()!!
        val playUrl = URLUtils.generatePlayUrl(linkStreamId, userInfo.member_id, 3)!!
        if(mUserLivePlayer == null) {
            mUserLivePlayer = V2TXLivePlayerImpl(this)
            mUserLivePlayer?.setRenderView(findViewById<TXCloudVideoView>(R.id.tx_cloud_view_audience))
        }
        mUserLivePlayer!!.startLivePlay(playUrl)



    }
    /**
     * The request bean of the member now linked. While it is non-null, a Lianmai request from any
     * other member gets an automatic refusal.
     */
    var mcurrentLianmaiBean : CustomMsgBean? = null
    /**
     * Reads the room identity and mode from the intent, with missing strings falling back to
     * empty. It then starts the IM setup and goods loading. initViewPager has to run before
     * initLiveRoomParam, because initLiveRoomParam hands the beauty and audio managers to
     * anchorFragment.
     */
    fun initView() {

        mLiveRoomTitle = intent.getStringExtra("roomtitle") ?: ""
        mRoomId = intent.getStringExtra("roomId") ?: ""
        mGroupId = intent.getStringExtra("roomnumber") ?: ""
        mRtmpPath =intent.getStringExtra("rtmp_path") ?: ""
        mMobilePush = intent.getIntExtra("mobilePush", 1)
        mIsVideoPush = intent.getBooleanExtra("isVideoPush", false)
        // mPlayback is only set for video push.
        if (mIsVideoPush) {
            mPlayUrl = intent.getStringExtra("play_url")
            mPlayback = intent.getIntExtra("playback", 0)
        } else {
            // In the non-video modes the play URL comes from the "play_path" extra whatever
            // mMobilePush is.
            if (mMobilePush == 0) {
                mPlayUrl = intent.getStringExtra("play_path")
            } else {
                mPlayUrl = intent.getStringExtra("play_path")
            }
        }

        // The goods picked before entering are decoded from the "chooseList" JSON. A later
        // roomGoodsBean result replaces this list.
        val goodsListType = object : TypeToken<MutableList<GoodsBean?>?>() {}.type
        mGoodsList = Gson().fromJson(intent.getStringExtra("chooseList"), goodsListType)

        // IM login and group joining finish asynchronously, so messages can arrive only after
        // initLiveRoomIMListener runs from the join callbacks.
        initLiveRoomIM()
        mViewModel.getRoomGoodsList(mRoomId)
        initViewPager()
        initLiveRoomParam()
        initRxBus()
        //停止混流 按钮
        val btn_stop_link = findViewById<ImageView>(R.id.btn_stop_link)
        // Asks for confirmation first. LiveRoomRemindListener handles the answer.
        btn_stop_link.setOnClickListener {
            alertShow(this@LiveRoomActivity,"是否关闭用户鉴宝", LiveRoomRemindListener(this))
        }
    }

    /**
     * Sets up the media side for the chosen mode. Mobile push gets an RTC pusher with the camera
     * and microphone on, video push only gets the play URL passed to the anchor page, and OBS mode
     * gets a pull player whose playback starts later from polling.
     */
    private fun initLiveRoomParam() {
        // The pusher observer only logs warnings and errors. Push failures reach the user through
        // the startPush result in the liveRoomBean observer.
        if (mMobilePush == 1) {
            mLivePusher = V2TXLivePusherImpl(this, V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTC)
            mLivePusher?.setObserver(object : V2TXLivePusherObserver() {
                override fun onWarning(code: Int, msg: String?, extraInfo: Bundle?) {
                    super.onWarning(code, msg, extraInfo)
                    Log.d(TAG, "onWarning::$code::$msg")
                    // 网络繁忙
                    if (code == 1101) {
                        Log.d(TAG, "显示网络繁忙的提示")
                    }
                }

                override fun onError(code: Int, msg: String?, extraInfo: Bundle?) {
                    super.onError(code, msg, extraInfo)
                    Log.d(TAG, "onError::$code::$msg")
                }
            })
            // The camera preview starts here, before any push. startCamera(true) opens the front
            // camera, which matches the default of mFrontCamera.
            mLivePusher?.let {
                it.setRenderView(mBinding?.anchorVideoView)
                it.startCamera(true)
                it.startMicrophone()
                val beautyManager = it.getBeautyManager()
                if (beautyManager != null) {
                    anchorFragment.setBeautyManager(beautyManager)
                }
                val audioEffectManager: TXAudioEffectManager? = it.audioEffectManager
                if (audioEffectManager != null) {
                    anchorFragment.setAudioEffectManager(audioEffectManager)
                }
            }
        } else {
            // For OBS pull the player renders into the same anchorVideoView as the pusher would,
            // with fit fill mode and cache parameters of 1f and 1f.
            if (mIsVideoPush) {
                anchorFragment.setLiveRoomRtmpPath(mPlayUrl!!)
            } else {
                anchorFragment.setLiveRoomRtmpPath(mRtmpPath)
                mLivePlayer = V2TXLivePlayerImpl(this)
                mLivePlayer?.let {
                    it.setCacheParams(1f, 1f)
                    it.setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFit)
                    it.setRenderView(mBinding?.anchorVideoView)
                }
            }
        }
    }

    private fun updateVideoGCD() {
        val gcd = PlayerUtil.getGCD(mVideoWidth, mVideoHeight)
        Log.d(TAG, "$this 屏幕比例::" + mVideoWidth / gcd + "::" + mVideoHeight / gcd)
        mBinding?.let {
            PlayerUtil.onChangeResolution(mVideoWidth, mVideoHeight, it.layoutLiveRoom, it.anchorVideoView)
        }
    }

    /**
     * Builds the two control pages and stops swiping, so the anchor stays on page 0 until the
     * liveRoomBean observer enables input and moves to page 1. offscreenPageLimit 2 keeps both
     * fragments alive, so their update methods can be called at any time.
     */
    private fun initViewPager() {
        anchorFragment = AnchorControlFragment.newInstance(this)
        audienceFragment = AudienceControlFragment.newInstance(this)
        audienceFragment.setPlayUrl(mPlayUrl)
        fragmentList = mutableListOf(anchorFragment, audienceFragment)
        adapter = ViewPagerFragmentStateAdapter(fragmentList, this)
        mBinding?.viewpagerActLiveRoom?.let { viewPager ->
            viewPager.isUserInputEnabled = false
            //预加载条目数设置为2
            viewPager.offscreenPageLimit = 2
            viewPager.adapter = adapter
            viewPager.currentItem = 0
        }
        // Tells the anchor page the push mode, where mMobilePush 1 means phone push.
        anchorFragment.setMVideoPush(mIsVideoPush)
        anchorFragment.setMIsMobilePush(1 == mMobilePush)
    }

    /**
     * Connects each view-model result to the activity state and the fragments. Several observers
     * only refresh views, while liveRoomBean runs the whole start-of-broadcast sequence.
     */
    fun startObserve() {
        mViewModel.isPushing.observe(this) { }
        // An empty or null voucher list only hides the coupon entry. The vouchers cached in
        // mGoodsVoucherList stay until a non-empty list replaces them.
        mViewModel.mVoucherList.observe(this) {
            if (it.isNullOrEmpty()) {
                audienceFragment.updateLiveRoomCounpon(View.GONE)
            } else {
                audienceFragment.updateLiveRoomCounpon(View.VISIBLE)
                mGoodsVoucherList.clear()
                mGoodsVoucherList.addAll(it)
            }
        }
        // A non-empty value is a message to show. It is toasted through the application context.
        mViewModel.mExchangeGoodsVoucher.observe(this) {
            if (!it.isNullOrEmpty()) {
                Toast.makeText(MyApp.CONTEXT.get(), it, Toast.LENGTH_SHORT).show()
            }
        }
        // Emitted after initLiveRoom succeeds. With phone push it starts pushing to a URL whose
        // stream id is the member id, and a result other than 0, or -1 when there is no pusher,
        // gives a failure toast. In OBS mode it stops the pull polling. It then starts the timers,
        // shows the audience page and loads the room info.
        mViewModel.liveRoomBean.observe(this) {
            if (mMobilePush == 1) {
                // 启动推流
                val userInfo = AppDataUtil.getUserInfo()!!
                val streamId = userInfo.member_id
                var pushUrl: String? = URLUtils.generatePushUrl(streamId, streamId, 0)
                val result = mLivePusher?.startPush(pushUrl) ?: -1
                Log.i(mViewModel.TAG, "startPusher result::$result")
                if (result != 0) {
                    Toast.makeText(this, "直播推流失败::$result", Toast.LENGTH_SHORT).show()
                }
            } else {
                cancelPlayerTimer()
            }
            // Each runnable posts itself again, so a second emission would start a second chain
            // next to the first.
            mStartVideoRunnable.run()
            // 启动心跳
            mHeartRunnable.run()
            anchorFragment.updateLiveRoomStart(View.GONE)
            // 切换到观众控制页
            mBinding?.viewpagerActLiveRoom?.let {
                it.isUserInputEnabled = true
                it.currentItem = 1
            }
            // 显示主播进入房间提示
            sendLiveRoomTipMsg()
            // 获取观众列表
            mViewModel.getAudienceList(mRoomId, mGroupId, userPage.toString())
            // Visits is parsed as a number here, while updateLiveRoomWatchCount receives the raw
            // string.
            mCurrentMemberCount = it.live_room_info.visits.toLong()
            mLiveRoomTitle = it.live_room_info.title
            // 限制文字显示数量
            var nickName =   ""
            val userInfo =  AppDataUtil.getUserInfo()!!
            // Names longer than 9 characters are cut to 8 plus "...". A 12-character name becomes
            // its first 8 characters followed by "...", and a 9-character name is kept whole.
            if (userInfo.member_name.length > 9) {
                nickName = "${userInfo.member_name.substring(0, 8)}..."
            }else{
                nickName = userInfo.member_name
            }
            audienceFragment.updateLiveRoomInfo(it.anchor_info.avatar_path!!,nickName,
                it.live_room_info.content)
            audienceFragment.updateLiveRoomWatchCount(it.live_room_info.visits)
            // The goods tool needs the anchor id before it can load the list. Its callback shows
            // the explained item in the tasking view, if there is one.
            watchGoodsListTool.anchorID = it.anchor_info.id
            // The callback gets the item with is_explain "1", or null when none is explained.
            watchGoodsListTool.getGoodsListData(true, null, 0){
                it?.let(ShowTaskingGoodsAction(this))
            }
        }

        // An empty advertising image URL counts as ending the explanation, so sendLiveRoomExplain
        // sends a null explainData.
        mViewModel.mExplainBean.observe(this) {
            //发送直播间商品讲解
            val cancel = it.live_adv_image_url.isNullOrEmpty()
            sendLiveRoomExplain(cancel, it)
        }

        //礼物列表
        mViewModel.giftListBean.observe(this) {
            // onLiveRoomGiftClick resets giftPage to 1, so opening the gift panel rebuilds the
            // list instead of adding to it.
            if(giftPage == 1){
                mGiftList.clear()
            }
            mGiftList.addAll(it.gift_list)
            audienceFragment.showLiveRoomGift(mGiftList)
        }

        // Replaces the goods list and sorts it by ascending sort value. mCurrentExplain and
        // delectGoods index into this sorted order, so a refresh that reorders goods changes which
        // item a stored position refers to.
        mViewModel.roomGoodsBean.observe(this) {

            mGoodsList.clear()
            mGoodsList.addAll(it.live_goods_list)
            // 按照从小到大排序
            mGoodsList.let { list ->
                if (list.size > 1) {
                    list.sortWith { o1: GoodsBean, o2: GoodsBean -> compareValues(o1.sort, o2.sort) }
                }
            }
            // 刷新商品列表
            audienceFragment.updateLiveRoomGoods(mGoodsList)
        }
        // Replaces the cached audience with the server page and refreshes the avatar row.
        mViewModel.audienceListBean.observe(this) {
            mAudienceList.clear()
            mAudienceList.addAll(it.list)
            audienceFragment.updateLiveRoomAudienceAvatar(mAudienceList)
        }
        mViewModel.visitsBean.observe(this) {
            audienceFragment.updateLiveRoomWatchCount("${it.visits}")
        }

        // The rank and member lists load one after the other. The member request starts only after
        // ranks arrive, and the gift-top dialog opens once both lists are filled.
        mViewModel.liveRoomRankList.observe(this) {
            roomRankList.clear()
            roomRankList.addAll(it.list)
            mViewModel.getMemberList(mRoomId)
        }
        mViewModel.liveRoomMemberList.observe(this) {
            roomMemberList.clear()
            roomMemberList.addAll(it.list)

            // 显示礼物榜
            audienceFragment.showLiveRoomGiftTopDialog(roomRankList,roomMemberList)
        }
    }

    /**
     * # 正在讲解商品View
     * ##tasking_imageview 正在讲解商品图片
     */
    public fun showOrHiddenTaskingGoodsView(it: WatchGoodsBeanItem?){
        // A null item hides the explained-goods strip. Otherwise the strip is shown with the
        // product image and the wave animation, both loaded through Glide.
        val tasking_linearlayout = findViewById<LinearLayout>(R.id.anchor_taking_linearlayout)
        tasking_linearlayout.visibility = if (it == null) View.GONE else View.VISIBLE
        if(tasking_linearlayout.visibility != View.GONE){
            val tasking_imageview = findViewById<RoundedImageView>(R.id.tasking_imageview)
            Glide.with(this).load(it!!.product_img_path).into(tasking_imageview);
            val tasking_wave_imageview = findViewById<ImageView>(R.id.tasking_wave_imageview)
            Glide.with(this).load(R.drawable.wave).into(tasking_wave_imageview);
        }
    }

    /**
     * Initializes the SDK, then logs in. The group is created or joined only when login succeeds,
     * and a failed login leaves the room without IM listeners.
     */
    private fun initLiveRoomIM() {
        initLiveRoomIMConnect()
        imLogin { loginSuccess ->
            if (loginSuccess)
                initLiveRoomIMJoinGroup()
        }
    }

    /**
     * Initializes the IM SDK with the app id from the stored user signature. The connection
     * callbacks only log.
     */
    private fun initLiveRoomIMConnect() {
        Log.d(TAG, "初始化腾讯云服务")
        val config = V2TIMSDKConfig()
        config.logLevel = 3
        V2TIMManager.getInstance().initSDK(this,
            AppDataUtil.getUserSig()!!.sdkAppID.toInt(),
            config, object : V2TIMSDKListener() {
                override fun onConnecting() {
                    Log.d(TAG, "正在连接到腾讯云服务器")
                }

                override fun onConnectSuccess() {
                    Log.d(TAG, "已经成功连接到腾讯云服务器")
                }

                override fun onConnectFailed(code: Int, error: String) {
                    Log.d(TAG, "连接腾讯云服务器失败::$code::$error")
                }

                override fun onKickedOffline() {
                    super.onKickedOffline()
                    Log.d(TAG, "您已经在其他端登录了当前账号，是否重新登录？")
                }

                override fun onUserSigExpired() {
                    super.onUserSigExpired()
                    Log.d(TAG, "登录票据已经过期\t请使用新签发的 UserSig 进行登录。")
                }
            })
    }

    private fun initLiveRoomIMLogin() {
        val loginUser: String? = V2TIMManager.getInstance().loginUser
        if (loginUser != null && loginUser != AppDataUtil.getUserSig()!!.identifier) {
            V2TIMManager.getInstance().logout(object : V2TIMCallback {
                override fun onSuccess() {
                    Log.d(TAG, "success")
                }

                override fun onError(code: Int, desc: String?) {
                    Log.d(TAG, desc ?: "")
                }
            })
        }
        imLogin { loginSuccess ->
            initLiveRoomIMJoinGroup()
        }
    }

    /**
     * Resolves the login state and then calls complete with the outcome. When logged in it reports
     * true at once, when logged out it logs in with the stored identifier and signature, and in
     * any other state it checks again every 1000 ms until one of those two applies.
     */
    fun imLogin(complete: ((Boolean) -> Unit)? = null) {
        // 1 已登录，3 未登录，其余状态稍后重试
        val status = V2TIMManager.getInstance().loginStatus
        if (V2TIMManager.V2TIM_STATUS_LOGINED == status) {
            complete?.invoke(true)
        } else if (V2TIMManager.V2TIM_STATUS_LOGOUT == status) {
            V2TIMManager.getInstance().login(AppDataUtil.getUserSig()!!.identifier,
                AppDataUtil.getUserSig()!!.userSig,
                object : V2TIMCallback {
                    override fun onError(code: Int, desc: String) {
                        Log.d(TAG, "TIM 登录失败::$code::$desc")
                        complete?.invoke(false)
                    }

                    override fun onSuccess() {
                        Log.d(TAG, "TIM 登录成功")
                        complete?.invoke(true)
                    }
                })
        } else {
            // A new Handler is created for each retry, and the loop has no upper limit.
            val handler = Handler()
            handler.postDelayed(
                {
                    imLogin(complete)
                },
                1000,
            )
        }
    }

    /**
     * Creates an AVChatRoom group with the room's group id and title. On any create error it tries
     * to join that group instead. Either success registers the message listeners, and a join
     * failure is only logged.
     */
    private fun initLiveRoomIMJoinGroup() {
        V2TIMManager.getInstance().createGroup(
            "AVChatRoom",
            mGroupId,
            mLiveRoomTitle,
            object : V2TIMValueCallback<String?> {
                override fun onSuccess(groupID: String?) {
                    initLiveRoomIMListener()
                }
                override fun onError(code: Int, desc: String) {
                    Log.e(TAG, "createRoom error $code")
                    V2TIMManager.getInstance().joinGroup(
                        mGroupId,
                        mLiveRoomTitle,
                        object : V2TIMCallback {
                            override fun onSuccess() {
                                initLiveRoomIMListener()
                            }

                            override fun onError(code: Int, desc: String) {
                                Log.e(TAG, "join group error $code")
                            }
                        })
                }
            })
    }

    /**
     * Registers two message paths. Custom group messages and server custom data for this group
     * both go to parseCustomElem as received, not self-sent. Everything else is only logged, and
     * parse exceptions are caught and printed so a bad payload does not stop later messages.
     */
    fun initLiveRoomIMListener() {
        mV2TIMAdvancedMsgListener = object : V2TIMAdvancedMsgListener() {
            override fun onRecvNewMessage(msg: V2TIMMessage) {
                super.onRecvNewMessage(msg)
                // Only custom elements from mGroupId are parsed. Messages for other groups fall
                // through to the logging branch.
                try {
                    // 2 为自定义消息
                    if (msg.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM && msg.groupID == mGroupId) {
                        parseCustomElem(false, msg.customElem.data)
                    } else {
                        Log.d(TAG, "接收的消息内容??" + String(msg.customElem.data, Charsets.UTF_8))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        V2TIMManager.getMessageManager().addAdvancedMsgListener(mV2TIMAdvancedMsgListener)

        // setGroupListener replaces any earlier group listener, and removeLiveRoomIMListener
        // clears it with null.
        V2TIMManager.getInstance().setGroupListener(object : V2TIMGroupListener() {
            override fun onReceiveRESTCustomData(groupID: String, customData: ByteArray) {
                super.onReceiveRESTCustomData(groupID, customData)
                try {
                    if(groupID == mGroupId){
                        parseCustomElem(false, customData)
                    }else {
                        Log.d(TAG,"接收的系统消息内容??" + String(customData,Charsets.UTF_8))
                    }
                }catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onMemberEnter(groupID:String?,memberList:List<V2TIMGroupMemberInfo>?) {
                super.onMemberEnter(groupID, memberList)
                Log.d(TAG, "消息通知：群成员进入：${memberList?.size}")
            }

            override fun onMemberLeave(groupID:String?,member:V2TIMGroupMemberInfo?) {
                super.onMemberLeave(groupID, member)
                Log.d(TAG,"消息通知：群成员离开：${member?.nickName}")
            }

        })
    }

    /**
     * Removes pending ticks of both self-posting runnables, which ends the duration counter and
     * the heartbeat.
     */
    private fun stopLiveRoomTimer() {
        mStartVideoHandler.removeCallbacks(mStartVideoRunnable)
        mHeartHandler.removeCallbacks(mHeartRunnable)
    }

    /**
     * Broadcasts a "leaveroom" message with the anchor's avatar and name. onDestroy calls it.
     */
    private fun sendStopPublishMsg() {
        val bean = CustomMsgBean()
        val userInfo = AppDataUtil.getUserInfo()!!
        bean.avator = userInfo.member_avatar
        bean.username = userInfo.member_name
        // Timestamps are Unix seconds, the milliseconds divided by 1000.
        bean.timestamp = "${System.currentTimeMillis() / 1000}"
        bean.type = "leaveroom"
        bean.room_id = mRoomId

        sendMessage(Gson().toJson(bean))
    }

    /**
     * 讲解商品
     */
    fun sendLiveRoomExplain(cancel: Boolean,explainBean: ExplainBean) {
        // Builds the "anchorExplainGoods" broadcast. It carries the explained item's live price
        // while an explain is active, the ExplainBean or null when cancelling, the anchor grade or
        // "0", and the room id.
        val customMsgBean = CustomMsgBean()

        // 商品价格
        if (mCurrentExplain != -1) {
            // mCurrentExplain must be a valid index into the current mGoodsList, or this lookup
            // throws.
            customMsgBean.live_price = mGoodsList[mCurrentExplain].live_price
        }

        customMsgBean.type = "anchorExplainGoods"
        if (cancel) {
            customMsgBean.explainData  = null
        } else {
            customMsgBean.explainData  = explainBean
        }
        // 等级
        if (mViewModel.mAnchorBean.value != null) {
            customMsgBean.level = mViewModel.mAnchorBean.value!!.eh_cust_grade
        } else {
            customMsgBean.level = "0"
        }
        customMsgBean.room_id = mRoomId

        val customMsg = Gson().toJson(customMsgBean)

        sendMessage(customMsg)
    }

    /**
     * type="kick"，踢人，={kickmember}
     * type="mute"，禁言，={mutemember,ismute}
     */
    private fun sendKickMsg(type: String, member: AudienceBean) {
        // For "kick" it sets the kicked member id. For "mute" it also changes the member's IM mute
        // state: a member with is_forbidden() 1 is muted with 600 (60 × 10) and any other member
        // is unmuted with 0, and isMute is set to match.
        val bean = CustomMsgBean()
        bean.type = type
        if (type == "kick") {
            bean.kick_member_id = member.member_id
        }else if (type == "mute"){
            // Requires member.identity to be non-null, or the !! throws before any message is
            // sent.
            if (member.is_forbidden() == 1) {
                bean.isMute = true
                IMUtil.muteGroupMember(mGroupId, member.identity!!, 60 * 10)
            } else {
                bean.isMute = false
                IMUtil.muteGroupMember(mGroupId, member.identity!!, 0)
            }
             bean.mute_member_id = member.member_id
        }
        bean.username = IMUtil.getUserName(member)
        bean.room_id = mRoomId
        sendMessage(Gson().toJson(bean))
    }

    /**
     * Sends a UTF-8 JSON payload to the group. Only on success is the same payload run through
     * parseCustomElem with sendBySelf true, so the local UI reacts to its own messages like
     * received ones. On failure it is only logged.
     */
    fun sendMessage(message: String){
        V2TIMManager.getInstance().sendGroupCustomMessage(message.toByteArray(Charsets.UTF_8),
            mGroupId,
            3,
            object : V2TIMValueCallback<V2TIMMessage> {
                override fun onSuccess(t: V2TIMMessage?) {
                    Log.d(TAG, "发送信息::code::0::send group message success.")
                    parseCustomElem(true, message.toByteArray(Charsets.UTF_8))
                }

                override fun onError(code: Int, desc: String?) {
                    Log.d(TAG, "发送信息::code::$code::$desc")
                }
            })
    }

    /**
     * 主播进入
     */
    private fun sendLiveRoomTipMsg() {
        val bean = CustomMsgBean()
        val userInfo = AppDataUtil.getUserInfo()!!
        bean.avator = userInfo.member_avatar
        bean.username = userInfo.member_name
        bean.num =resources.getString(R.string.room_content)
        bean.timestamp = "${System.currentTimeMillis() / 1000}"
        bean.type = "tip"
        audienceFragment.updateLiveRoomTCChatMsg(bean)
    }

    /**
     * Decodes one custom JSON payload and dispatches on its type. sendBySelf only changes the log
     * label, so echoed own messages and received messages take the same branches. A payload whose
     * type is null is ignored, and malformed JSON throws to the caller.
     */
    fun parseCustomElem(sendBySelf:Boolean, data: ByteArray) {
        var message = String(data, Charsets.UTF_8)
        Log.d(TAG,if(sendBySelf)"发送的消息内容" + "::" + message else "接收的消息内容" + "::" + message)
        val messageBean = Gson().fromJson(message, CustomMsgBean::class.java)
        messageBean.type?.let {
            when (it) {
                "Lianmai" ->{
                    // A Lianmai message without member_id is dropped.
                    if(messageBean.member_id == null ){
                        return
                    }
                    // While another member is linked, a new request is refused automatically with
                    // isShow false, the requester's id in num and a busy tip, and no dialog is
                    // shown.
                    if(mcurrentLianmaiBean != null&& mcurrentLianmaiBean!!.member_id != messageBean.member_id) {
                        val customMsgBean = CustomMsgBean()
                        customMsgBean.type = "Lianmai"
                        customMsgBean.room_id = mRoomId
                        customMsgBean.num = messageBean.member_id
                        customMsgBean.isShow = false
                        customMsgBean.tip = "主播正在与别人进行鉴宝"
                        val customMsg = Gson().toJson(customMsgBean)

                        sendMessage(customMsg)
                        return
                    }

                    // isShow true is a request and asks the anchor. Any other Lianmai message for
                    // the linked member or with no link active ends the link.
                    if (messageBean.isShow) {
                        alertShow(this,messageBean.username + "申请鉴宝，是否同意", object : RemindDialog.RemindListener{
                            override fun onResult(confirm: Boolean) {
                                // The reply always goes out with isShow set to the anchor's
                                // choice. Only on confirm are the link bean saved, the member's
                                // stream played, the mix set with the member id as both stream id
                                // and user id, and ll_link shown.
                                val customMsgBean = CustomMsgBean()
                                customMsgBean.type = "Lianmai"
                                customMsgBean.room_id = mRoomId
                                customMsgBean.num = messageBean.member_id
                                customMsgBean.isShow = confirm
                                val customMsg = Gson().toJson(customMsgBean)

                                sendMessage(customMsg)
                                if (confirm) {
                                    //保存连麦的数据
                                    mcurrentLianmaiBean = messageBean
                                    messageBean.member_id?.let {
                                        startPlayUser(it)
                                        mLivePusher?.setMixTranscodingConfig(createConfig(it, it))
                                    }
                                    val ll_link = findViewById<FrameLayout>(R.id.ll_link)
                                    ll_link.visibility = View.VISIBLE
                                }
                            }
                        })
                    }else{
                        stopLiammaiStopMix()
                    }
                }
                "enterRoom" -> {
                    playEnterAnimation(messageBean.username)
                }
                "gift" -> {
                    // 刷新榜单
                    mViewModel.getLiveRoomRankTop(mRoomId)
                    // Gift messages also trigger a rank refresh, and the updated ranks feed the
                    // gift-top dialog chain in startObserve.
                    audienceFragment.updateLiveRoomTCChatMsg(messageBean)
                    audienceFragment.updateLiveRoomGift(messageBean.introduce)
                }
                "like" -> {
                    // 点赞效果
                    if (messageBean.isShow) {
                        audienceFragment.updateLiveRoomTCChatMsg(messageBean)
                    }
                    // The like animation always plays. The chat line appears only when isShow is
                    // true.
                    audienceFragment.updateLiveRoomLike()
                }
                "message" -> {
                    // 普通消息
                    msgList.add(0, messageBean)
                    // msgList keeps the newest message at index 0, and onLiveRoomCommentClick
                    // shows it in that order.
                    audienceFragment.updateLiveRoomTCChatMsg(messageBean)
                }
                "goods" -> {
                    // 商品消息
                    audienceFragment.updateLiveRoomDanmuMgr(messageBean)
                }
                "close" -> {
                    // 主播关闭直播间

                }
                "kick" -> {
                    Toast.makeText(this, "已踢出房间", Toast.LENGTH_SHORT).show()
                }
                "mute" -> {
                    if (messageBean.isMute) {
                        Toast.makeText(this, "已禁言", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this, "解除禁言", Toast.LENGTH_SHORT).show()
                    }
                }
                "anchorExplainGoods" -> {
                    // 上架讲解，num 为讲解商品的json数据
                    val explainGoods = Gson().fromJson(messageBean.num,WatchGoodsBeanItem::class.java)
                    // The item is decoded from num. When num is null, Gson returns null and the
                    // explained-goods strip is hidden.
                    showOrHiddenTaskingGoodsView(explainGoods)
                }
                "editContent" -> {
                    audienceFragment.updateLiveTip(messageBean.live_content)
                }
                "addGoods" -> {
                    // 添加商品后刷新列表
                    mViewModel.getRoomGoodsList(mRoomId)
                }
                "cancelExplanation" -> {
                    // 取消讲解
                    showOrHiddenTaskingGoodsView(null)
                }

                "delectGoods" -> {
                    // 删除的是讲解中的商品则隐藏讲解
                    if (mCurrentExplain != -1) {
                        // Hides the explain banner only when the deleted goods_id matches the item
                        // at mCurrentExplain. The goods list is refreshed either way.
                        if (mGoodsList[mCurrentExplain].goods_id == messageBean.goods_id) {
                            audienceFragment.updateLiveRoomExplain(View.GONE,"","")
                        }
                    }
                    mViewModel.getRoomGoodsList(mRoomId)
                }
                "updateGoodsSort" -> {
                    mViewModel.getRoomGoodsList(mRoomId)
                }
                "follow" -> {
                    audienceFragment.updateLiveRoomTCChatMsg(messageBean)
                }
                "explanation" -> {
                    // Needs a non-null goodlist in the message. It loads that goods item's
                    // vouchers, which drives the coupon entry through the mVoucherList observer,
                    // refreshes goods and shows the banner with the image and price.
                    mViewModel.getGoodsVoucher(messageBean.goodlist.store_id,messageBean.goodlist.goods_id)
                    mViewModel.getRoomGoodsList(mRoomId)
                    audienceFragment.updateLiveRoomExplain(View.VISIBLE,messageBean.goodlist.goods_image_url,messageBean.goodlist.live_price
                    )
                }
                "addGoodsToExplanationQueue" ->{
                    msgList.add(0, messageBean)
                    audienceFragment.updateLiveRoomTCChatMsg(messageBean)
                }
                "leaveroom" ->{
                    // Removes only the first audience entry whose member_id matches exactly, with
                    // case counted. An unknown member changes nothing.
                    val position = mAudienceList.indexOfFirst { audienceBean ->
                        audienceBean.member_id.equals(messageBean.member_id,false)
                    }
                    if (position != -1){
                        mAudienceList.removeAt(position)
                        audienceFragment.updateLiveRoomAudienceAvatar(mAudienceList)
                    }
                }
                "openRedPacket" -> {
                    // An amount_type of "3" toggles the Fudai view. Any other value, or an empty
                    // or missing one, updates the red envelope with state 1, and the close branch
                    // uses 0.
                    if (messageBean.info.amount_type.isNullOrEmpty() || "3" != messageBean.info.amount_type) {
                        audienceFragment.updateLiveRoomRedEnvelope(1, messageBean.info)
                    } else {
                        audienceFragment.updateLiveRoomFudai(View.VISIBLE)
                    }
                }
                "closeRedPacket" -> {
                    if (messageBean.info.amount_type.isNullOrEmpty() || "3" != messageBean.info.amount_type) {
                        audienceFragment.updateLiveRoomRedEnvelope(0, messageBean.info)
                    } else {
                        audienceFragment.updateLiveRoomFudai(View.GONE)
                    }
                }
            }
        }

    }


    /**
     * 显示进入房间动画
     */
    fun playEnterAnimation(username:String){
        // When the welcome banner is already visible, its 5-second timer restarts and only the
        // name changes. When it is hidden, the banner is shown and slid to translationX 0 over 250
        // ms before the timer starts.
        val enter_constraintlayout = findViewById<ConstraintLayout>(R.id.enter_constraintlayout)
        if(enter_constraintlayout.visibility != View.GONE){
            playEnterHelloTimer?.cancel()
            addTimerToCloseHelloView()
            val enter_usename_textview = findViewById<TextView>(R.id.enter_usename_textview)
            enter_usename_textview.setText("          "+username+"  来了")
        }else{
            // The hidden branch sets the text before showing the banner, so the old name never
            // flashes.
            val enter_usename_textview = findViewById<TextView>(R.id.enter_usename_textview)
            enter_usename_textview.setText("          "+username+"  来了")
            enter_constraintlayout.visibility = View.VISIBLE
            val animator = ObjectAnimator.ofFloat(enter_constraintlayout, "translationX",0f).setDuration(250)
            animator.start()
            addTimerToCloseHelloView()
        }
    }

    /**
     * 5s后关闭进入房间欢迎语
     */
     fun addTimerToCloseHelloView(){
        // Each call makes a new Timer. The task runs off the main thread, so closeEnterHello is
        // launched on Dispatchers.Main after 5000 ms.
        playEnterHelloTimer = Timer()
        // The delay starts from scheduling, so a new arrival within 5 s moves the close back to 5
        // s after that arrival.
        playEnterHelloTimer!!.schedule(object :TimerTask(){
            override fun run () {
                GlobalScope.launch (Dispatchers.Main ) {
                    closeEnterHello(this@LiveRoomActivity)
                }

            }
        },5000)
    }


    /**
     * Builds a mix on a 360 × 640 canvas. The anchor's own stream, keyed by member id, fills the
     * whole canvas at zOrder 0, and the linked stream sits on top at zOrder 1.
     */
    private fun createConfig(linkStreamId: String, linkUserId: String): V2TXLiveDef.V2TXLiveTranscodingConfig {
        val config = V2TXLiveDef.V2TXLiveTranscodingConfig()

        // Video is 900 kbps at 15 fps with GOP 2, and audio is 48000 Hz, 64 kbps and one channel.
        // A null outputStreamId is passed through to the SDK as is.
        config.videoWidth = 360
        config.videoHeight = 640
        config.videoBitrate = 900
        config.videoFramerate = 15
        config.videoGOP = 2
        config.backgroundColor = 0x000000
        config.backgroundImage = null

        config.audioSampleRate = 48000
        config.audioBitrate = 64
        config.audioChannels = 1

        config.outputStreamId = null

        // 将主播和连麦用户都放入到混流列表中
        config.mixStreams = arrayListOf()
        // 设置主播的初始位置
        val userInfo = AppDataUtil.getUserInfo()!!
        val mStreamId = userInfo.member_id
        val mainMixStream = V2TXLiveDef.V2TXLiveMixStream()
        mainMixStream.userId = mStreamId
        mainMixStream.streamId = mStreamId
        mainMixStream.x = 0
        mainMixStream.y = 0
        mainMixStream.width = 360
        mainMixStream.height = 640
        mainMixStream.zOrder = 0
        mainMixStream.inputType = V2TXLiveDef.V2TXLiveMixInputType.V2TXLiveMixInputTypePureVideo
        config.mixStreams.add(mainMixStream)


         //将主播连麦的视频流也设置加入到混流列表中
        val subMixStream = V2TXLiveDef.V2TXLiveMixStream()
        // The linked window is 135 × 240 at (200, 350), so it ends at x 335 and y 590 and stays
        // inside the lower right of the 360 × 640 canvas.
        subMixStream.userId = linkUserId
        subMixStream.streamId = linkStreamId
        subMixStream.x = 200
        subMixStream.y = 350
        subMixStream.width = 135
        subMixStream.height = 240
        subMixStream.zOrder = 1
        subMixStream.inputType = V2TXLiveDef.V2TXLiveMixInputType.V2TXLiveMixInputTypePureVideo
        config.mixStreams.add(subMixStream)
        return config
    }

    /**
     * Builds and shows a RemindDialog with message and listener. Each call makes a new dialog and
     * does not dismiss the one before.
     */
    fun alertShow(context : Context, message: String, listener: RemindDialog.RemindListener){
        outLiveDialog =  RemindDialog(context, R.style.LightProgressDialog, message,  null, null)
        outLiveDialog!!.listener = listener
        outLiveDialog!!.show()
    }
    /**
     * Removes both IM listeners registered by initLiveRoomIMListener, so no further messages reach
     * parseCustomElem after destroy.
     */
    private fun removeLiveRoomIMListener() {
        V2TIMManager.getInstance().setGroupListener(null)
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(mV2TIMAdvancedMsgListener)
        mV2TIMAdvancedMsgListener = null
    }

    /**
     * Forwards lifecycle pauses to the video view. onResume forwards the resume.
     */
    override fun onPause() {
        super.onPause()
        mBinding?.anchorVideoView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        mBinding?.anchorVideoView?.onResume()
        // Only OBS pull mode polls. Each resume restarts the retry task, as long as the timer
        // still exists.
        if (mMobilePush == 0) {
            if (!mIsVideoPush) {
                startPlayerTimerTask()
            }
        }
    }

    /**
     * Releases media first, meaning the camera and push, the pull player and the linked player. It
     * then clears the video view, stops all timers, broadcasts "leaveroom", removes IM listeners
     * and tells the server the room is closed. mBinding becomes null before super, so later
     * binding calls do nothing.
     */
    override fun onDestroy() {
        mLivePusher?.let {
            it.stopCamera()
            it.setObserver(null)
            it.stopPush()
        }
        mLivePlayer?.let {
            it.stopPlay()
            it.setObserver(null)
        }
        mUserLivePlayer?.let {
            it.stopPlay()
            mUserLivePlayer = null
        }
        mBinding?.anchorVideoView?.removeVideoView()
        mBinding?.anchorVideoView?.onDestroy()
        cancelPlayerTimer()
        playEnterHelloTimer?.cancel()
        stopLiveRoomTimer()
        // The leave message is sent while the IM listeners are still registered, just before
        // removeLiveRoomIMListener.
        sendStopPublishMsg()
        removeLiveRoomIMListener()
        mViewModel.closeLive(mRoomId)
        mBinding = null
        super.onDestroy()
    }

    /**
     * Once a broadcast has been started, Back opens the close dialog and does not leave the
     * screen.
     */
    override fun onBackPressed() {
        if (mIsPushing) {
            onLiveRoomCloseClick()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Passes activity results to the UMShare API so its share callbacks complete.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this)
            .onActivityResult(requestCode, resultCode, data)
    }

    /**
     * AnchorControl callback
     */
    override fun onLiveRoomBackClick() {
        onBackPressed()
    }

    /**
     * The flag flips before switchCamera, so true switches to the front camera and false to the
     * rear one.
     */
    override fun onLiveRoomCameraClick() {
        mFrontCamera = !mFrontCamera
        mLivePusher?.getDeviceManager()?.switchCamera(mFrontCamera)
    }

    /**
     * Turns the preview mirror on or off to match isMirror.
     */
    override fun onLiveRoomMirrorImageClick(isMirror:Boolean) {
        if (isMirror) {
            mLivePusher?.setRenderMirror(V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeEnable)
        } else {
            mLivePusher?.setRenderMirror(V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeDisable)
        }
    }

    /**
     * Runs initLiveRoom after imLogin resolves, whether login succeeded or not. mIsPushing is set
     * without waiting for the server, so Back opens the close dialog from then on.
     */
    override fun onLiveRoomStartPublishClick(orientation:Int) {
        imLogin { loginSuccess ->
            mViewModel.initLiveRoom(orientation, mRoomId)
            mIsPushing = true
        }
    }

    /**
     * Starts pull playback of mPlayUrl, giving -1 when no player exists. mIsStopped records
     * whether it failed, so polling retries only until a start returns 0.
     */
    override fun onLiveRoomStartPlayerClick() {
        if (!mIsVideoPush) {
            val result = mLivePlayer?.startLivePlay(mPlayUrl) ?: -1
            Log.d(TAG, "startPlay : $result")
            if (result != 0) {
                Toast.makeText(this, "直播拉流失败::$result", Toast.LENGTH_SHORT).show()
            }
            mIsStopped = result != 0
        }
    }

    /**
     * Cancels any earlier task and schedules a new one at once and then every DELAY_MILLS. It hops
     * to the UI thread and retries onLiveRoomStartPlayerClick only while mIsStopped.
     */
    private fun startPlayerTimerTask() {
        mPlayerTimerTask?.cancel()
        mPlayerTimerTask = object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    if (mIsStopped)
                        onLiveRoomStartPlayerClick()
                }
            }
        }
        mPlayerTimer?.schedule(mPlayerTimerTask, 0, DELAY_MILLS)
    }

    /**
     * 停止轮询
     */
    private fun cancelPlayerTimer() {
        // Cancels the task and the timer and sets the timer to null. Pull polling stays off for
        // the rest of this activity.
        mPlayerTimerTask?.cancel()
        mPlayerTimer?.purge()
        mPlayerTimer?.cancel()
        mPlayerTimer = null
    }

    /**
     * AudienceControl callback
     */
    override fun onLiveRoomCloseEvent() {
        // Sends the "close" broadcast, opens the close summary with the room id and finishes.
        // onDestroy then sends "leaveroom" and closes the room on the server.
        sendCloseLiveMsg()
        startActivity<CloseLiveRoomActivity>("roomId" to mRoomId)
        finish()

    }

    /**
     * The close message carries only its type and the room id.
     */
    fun sendCloseLiveMsg(){
        val customMsgBean = CustomMsgBean()
        customMsgBean.type = "close"
        customMsgBean.room_id = mRoomId
        val customMsg = Gson().toJson(customMsgBean)

        sendMessage(customMsg)
    }


    /**
     * Kick and mute both go through sendKickMsg with their type string.
     */
    override fun onLiveRoomKickEvent(headModel: AudienceBean) {
        sendKickMsg("kick", headModel)
    }

    override fun onLiveRoomMuteEvent(headModel: AudienceBean) {
        sendKickMsg("mute", headModel)
    }

    /**
     * Stores -1 on close, or else the position. Either way the goods id at position is sent, so
     * position must be in range even when closing.
     */
    override fun onLiveRoomExplainEvent(position: Int,isClose:Boolean) {
        mCurrentExplain = if(isClose) -1 else position
        mViewModel.setExplain(mRoomId, mGoodsList[position].goods_id,isClose)
    }


    /**
     * Empty text only shows a toast. Otherwise it builds a "message" bean with the anchor's
     * avatar, name, grade or "0", and a seconds timestamp, serializes it with fastjson and sends
     * it. The echo from sendMessage adds it to msgList.
     */
    override fun onLiveRoomCommentEvent(msg: String) {
        if(TextUtils.isEmpty(msg)){
            Toast.makeText(applicationContext,"消息不能为空",Toast.LENGTH_SHORT).show();
        }else{
        val customMsgBean = CustomMsgBean()

        val userInfo =  AppDataUtil.getUserInfo()!!
        customMsgBean.avator = userInfo.member_avatar
        customMsgBean.username = userInfo.member_name
        customMsgBean.num = msg
        customMsgBean.timestamp = "${System.currentTimeMillis() / 1000}"
        customMsgBean.type = "message"
        // 等级
        if (mViewModel.mAnchorBean.value != null) {
            customMsgBean.level = mViewModel.mAnchorBean.value!!.eh_cust_grade
        } else {
            customMsgBean.level = "0"
        }
        customMsgBean.room_id = mRoomId

        val customMsg = JSON.toJSONString(customMsgBean)
            sendMessage(customMsg)
        }
    }


    /**
     * Gives the shared goods tool this activity's views and ids before showing it. Ids missing
     * from liveRoomBean become empty strings, and messages the tool sends are serialized with
     * fastjson and go out through sendMessage.
     */
    override fun onLiveRoomGoodsClick() {
        watchGoodsListTool.activity = this
        watchGoodsListTool.live_goods_layout = findViewById<ConstraintLayout>(R.id.live_goods_layout)
        watchGoodsListTool.live_goods_list = findViewById<ConstraintLayout>(R.id.live_goods_list_main_view)
        watchGoodsListTool.viewPager3 = findViewById<ViewPager2>(R.id.viewPager3)
        watchGoodsListTool.tablayout = findViewById<TabLayout>(R.id.tablayout)
        watchGoodsListTool.goods_list_close_imageview = findViewById<ImageView>(R.id.goods_list_close_imageview)
        watchGoodsListTool.anchorID = mViewModel.liveRoomBean.value?.anchor_info?.id ?: ""
        watchGoodsListTool.roomID = mViewModel.liveRoomBean.value?.live_room_info?.id ?: ""
        watchGoodsListTool.tasking_linearlayout = findViewById<LinearLayout>(R.id.tasking_linearlayout)
        watchGoodsListTool.goods_list_total_textview = findViewById<TextView>(R.id.goods_list_total_textview)
        watchGoodsListTool.goods_list_search_editextview = findViewById<EditText>(R.id.goods_list_search_editextview)
        watchGoodsListTool.goods_list_search_back_imageview = findViewById<ImageView>(R.id.goods_list_search_back_imageview)
        watchGoodsListTool.hidden_keyboard_clover = findViewById<View>(R.id.hidden_keyboard_clover)
        watchGoodsListTool.isAnchor = true
        watchGoodsListTool.sendImMessage = {
            sendMessage(JSON.toJSONString(it))
        }
        watchGoodsListTool.showGoodsListView()
    }

    /**
     * Opens the voucher panel only when vouchers are cached.
     */
    override fun onLiveRoomVoucherClick() {
        if(!mGoodsVoucherList.isNullOrEmpty()){
            audienceFragment.showLiveRoomVoucher(mGoodsVoucherList)
        }
    }

    /**
     * position has to index mGoodsVoucherList. The selected voucher template id is sent for
     * exchange, and the result arrives as a toast through mExchangeGoodsVoucher.
     */
    override fun onLiveRoomCouponExchangeClick(position: Int) {
        if(!mGoodsVoucherList.isNullOrEmpty()){
            mViewModel.getExchangeGoodsVoucher(mGoodsVoucherList[position].voucher_t_id)
        }
    }

    /**
     * Always reloads from page 1 with a page size of "1000".
     */
    override fun onLiveRoomGiftClick() {
        giftPage = 1
        mViewModel.getLiveRoomGiftList(giftPage.toString(),"1000",mRoomId)
    }

    override fun onLiveRoomFudaiClick() {
    }

    /**
     * Shows the comments kept in msgList, newest first.
     */
    override fun onLiveRoomCommentClick() {
        audienceFragment.showLiveRoomComment(msgList)
    }

    /**
     * Opens the input in reply mode, prefilled with msg.
     */
    override fun onLiveRoomReplyCommentEvent(msg: String) {
        audienceFragment.showLiveRoomInput(true,msg)
    }

    /**
     * Requires liveRoomBean and its room info to be loaded, or the !! throws. The share uses the
     * room title and the given playUrl.
     */
    override fun onLiveRoomShareEvent(scene:Int,playUrl:String) {

        val liveRoomInfo = mViewModel.liveRoomBean.value!!.live_room_info!!
        val url = "http://share.example/h5/#/pagesC/pages/taber/index"
        WXShareTool.share("兑现", liveRoomInfo.title,
            url, scene, false, playUrl, null, null)
    }

    /**
     * The dialog opens with the cached audience at once. The fresh page requested here reaches it
     * later through the audienceListBean observer.
     */
    override fun onLiveRoomAudienceClick() {
        mViewModel.getAudienceList(mRoomId, mGroupId, userPage.toString())
        audienceFragment.showLiveRoomAudience(mAudienceList)
    }

    override fun onLiveRoomShareClick() {

        audienceFragment.showLiveRoomShare()
    }

    /**
     * Opens the plain input, not in reply mode, with no prefill.
     */
    override fun onLiveRoomInputClick() {
        audienceFragment.showLiveRoomInput(false,null)
    }

    /**
     * Shows the close confirmation. Its result comes back through onLiveRoomCloseEvent.
     */
    override fun onLiveRoomCloseClick() {
        audienceFragment.showLiveRoomClose(this)
    }

    /**
     * 开启推流 文字显示动画
     */
    private fun startLoadingAnimation() {
        if (mImageLoading != null) {
            mImageLoading?.visibility = View.VISIBLE
            val drawableLoading = mImageLoading?.getDrawable() as AnimationDrawable
            drawableLoading.start() // 开始动画
        }
    }
    /**
     * 停止推流 文字显示动画
     */
    private fun stopLoadingAnimation() {
        if (mImageLoading != null) {
            mImageLoading?.visibility = View.GONE
            val drawableLoading = mImageLoading?.getDrawable() as AnimationDrawable
            drawableLoading.stop() // 停止动画
        }
    }

    /**
     * 触摸时隐藏美颜和音效面板
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 隐藏美颜布局
        anchorFragment.setBeautyPanelVisibility(View.GONE, ev.rawY)
        anchorFragment.setAudioEffectPanelVisibility(View.GONE, ev.rawY)
        // Every touch first hides the beauty and audio panels with its raw Y position and then
        // dispatches normally, so the touch still reaches its target.
        return super.dispatchTouchEvent(ev)
    }

    private fun initRxBus() {
    }

    override fun onLiveRoomCountDownTimerClick() {
    }

    override fun onLiveRoomGoodsUpdateEvent() {
    }

    override fun onLiveRoomMusicClick() {
    }


}
