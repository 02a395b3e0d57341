/*
 * Shows a live room to a viewer as a UniComponent. When the host sets the roomInfo property, the
 * room details are fetched off the main thread. Back on the main thread, the anchor header is
 * filled, the IM and goods-list tools are set up, and playback starts. initComponentHostView has
 * to run first, because it assigns the lateinit views, the player and the IM callbacks that
 * roomInfo and every click branch use. mIsLianmaiFlag ties the player to the optional camera
 * pusher: while it is true, room load, resume and link-up start a push, and the play URL is built
 * in linked mode. Each way of leaving the room fires the global onClickBackItem event back to the
 * host.
 */
package com.mivevio.live.WatchLive

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePusher
import com.tencent.live2.impl.V2TXLivePlayerImpl
import com.tencent.live2.impl.V2TXLivePusherImpl
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.rtmp.ui.TXCloudVideoView
import com.mivevio.live.AiPlayAndSaveVideoActivity
import com.mivevio.live.R
import com.mivevio.live.data.api.RetrofitClient
import com.mivevio.live.data.bean.CustomMsgBean
import com.mivevio.live.ext.AppDataUtil
import io.dcloud.feature.uniapp.UniSDKInstance
import io.dcloud.feature.uniapp.ui.action.AbsComponentData
import io.dcloud.feature.uniapp.ui.component.AbsVContainer
import io.dcloud.feature.uniapp.ui.component.UniComponent
import io.dcloud.feature.uniapp.ui.component.UniComponentProp
import java.util.Timer
import java.util.TimerTask
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

//直播间
class WatchLiveActivity(instance: UniSDKInstance, parent: AbsVContainer<*>, componentData: AbsComponentData<*>) : UniComponent<ConstraintLayout>(instance, parent, componentData) , View.OnClickListener {

    /**
     * Used only as the tag for the Log calls in rePlayAnchor and startPush.
     */
    val TAG = "WatchLiveActivity"

    /**
     * Assigned in initComponentHostView; onClick and requestPermission cast it to Activity or
     * FragmentActivity, and those casts throw if the host context is neither.
     */
    lateinit var mContext: Context

    /**
     * Assigned in roomInfo before the network request, so it holds the id even when that request
     * fails.
     */
    lateinit var roomId: String

    lateinit var mLayout: ConstraintLayout

    /**
     * Assigned only on the main thread after a response with error_code 0; the click branches
     * check isInitialized before reading it.
     */
    lateinit var anchorInfo: WatchLiveRoomInfoBeanAnchorInfo //主播信息

    /**
     * Read by rePlayAnchor, which returns early while this is still unassigned.
     */
    lateinit var liveRoomInfo: WatchLiveRoomInfoBeanLiveRoomInfo //直播间基本信息

    lateinit var txcloudVideoView: TXCloudVideoView

    /**
     * Created once per host view; every rePlayAnchor call restarts this same instance, and
     * stopPlayAnchorLive stops it.
     */
    lateinit var mLivePlayer: V2TXLivePlayerImpl //直播播放器

    /**
     * Stays null until the first startPush; each startPush builds a new pusher and replaces this
     * reference, and the null-safe calls let the stop paths run before any link exists.
     */
    private var mLivePusher: V2TXLivePusher? = null //连麦推流

    lateinit var tasking_imageview: ImageView //讲解中的item的imageview

    lateinit var tasking_wave_imageview: ImageView //讲解中的声波

    lateinit var enter_constraintlayout: ConstraintLayout //打招呼布局

    lateinit var enter_usename_textview: TextView //打招呼的用户名

    /**
     * Non-null while the 5-second hide is pending; null while the banner is hidden or sliding out,
     * which is what playEnterAnimation checks.
     */
    var playEnterHelloTimer: Timer? = null //打招呼的定时器

    /**
     * Non-null exactly while the explaining banner is visible; a tap on that banner opens the
     * offer page for this item.
     */
    var mExplainGoodsBean:WatchGoodsBeanItem? = null//讲解中的商品数据

    var mImInputDialog:WatchLiveIMInputDialog? = null//聊天输入dialog

    lateinit var main_view: ConstraintLayout //主要是用来加载聊天输入框dialog

    lateinit var anchor_taking_linearlayout: LinearLayout//讲解中布局

    lateinit var treasure_appreciation_textview:TextView//申请连麦按钮

    /**
     * Becomes true only when the anchor agrees in the lianmai callback and is cleared on exit or
     * refusal; rePlayAnchor reads it to choose the URL mode, and roomInfo and onActivityResume
     * read it to restart the push.
     */
    private var mIsLianmaiFlag = false//连麦状态

    lateinit var evaluate_tip_linearlayout:LinearLayout//评价主播提示布局

    lateinit var ll_link: FrameLayout //连麦

    lateinit var menu_textview:TextView//商品列表按钮

    //im工具类
    val imTool = WatchLiveImTool()
    //消息适配器
    val immessageAdapter = WatchLiveIMAdapter()

    //商品列表工具类
    val watchGoodsListTool = WatchGoodsListTool()

    //uniapp组件属性，属性被赋值时回调
    @UniComponentProp(name = "roomInfo")
    fun roomInfo(value: String) {
        // An empty value means there is no room to enter: the host is told to go back with empty
        // params, a toast shows, and no field is set.
        if (value.length == 0) {
            val params: MutableMap<String, Any> = HashMap()
            mUniSDKInstance.fireGlobalEventCallback("onClickBackItem", params)
            Toast.makeText(mContext, "直播未开始", Toast.LENGTH_SHORT).show()
            return
        }
        roomId = value
        // GlobalScope is not cancelled with the component, so the request and its main-thread
        // block run to completion whatever the lifecycle state.
        val mainScope = GlobalScope //全局协程作用域
        // With no dispatcher given, this coroutine runs on Dispatchers.Default, off the main
        // thread; views are touched only inside the Dispatchers.Main launch below.
        mainScope.launch {//创建一个新的协程
            val apiService = RetrofitClient(1).getService()
            val response = try { apiService.liveGetLiveInfo(AppDataUtil.getToken(), value) } catch (e: Exception) { return@launch }
            // A network failure or any other error_code does nothing. No stream starts and no
            // message is shown.
            if (response.error_code == 0) {
                // Order matters inside this block: the imTool fields are set before setup(), and
                // anchorID is set before the two goods requests that depend on it.
                mainScope.launch(Dispatchers.Main) {
                    anchorInfo = response.datas.anchor_info
                    liveRoomInfo = response.datas.live_room_info
                    val iconImageview = mLayout.findViewById<RoundedImageView>(R.id.icon_imageview)//主播图标
                    val anchorNameTextview = mLayout.findViewById<TextView>(R.id.anchor_name_textview)//主播姓名
                    val hotCountTextview = mLayout.findViewById<TextView>(R.id.hot_count_textview)//直播热度
                    Glide.with(context).load(anchorInfo.avatar_path)
                        .into(iconImageview) //加载主播的头像
                    anchorNameTextview.text = anchorInfo.nickname
                    hotCountTextview.text = liveRoomInfo.visits.toString()
                    imTool.room_title = liveRoomInfo.title //im聊天室需要使用的
                    imTool.room_number =
                        anchorInfo.room_number  //im聊天室需要使用的
                    imTool.room_id = value //直播间id
                    imTool.setup()  //im聊天室相关初始化
                    watchGoodsListTool.anchorID = anchorInfo.id//商品列表相关初始化
                    // The callback writes the goods total into the menu button's text.
                    watchGoodsListTool.getGoodsNumberInfo {
                        menu_textview.text = it.total
                    }//获取并填充商品数字
                    // The callback passes the item currently being explained, or null, on to
                    // showOrHiddenTaskingGoodsView.
                    watchGoodsListTool.getGoodsListData(true, null, 0) {
                        showOrHiddenTaskingGoodsView(it)
                    }//获取讲解商品数据
                    // This is the first call that can actually play, because any earlier
                    // rePlayAnchor from onActivityResume returned before liveRoomInfo was set.
                    rePlayAnchor()//播放直播流
                    // If the viewer was linked before this reload, the camera push is started
                    // again as well.
                    if (mIsLianmaiFlag) {//连麦处理
                        startPush()
                    }
                }
            }
        }
    }

    /**
     * Called by the UniComponent framework to build the host view; every lateinit view and the
     * player are assigned here.
     */
    override fun initComponentHostView(context: Context): ConstraintLayout {
        mContext = context
        // Inflated with no parent and then cast to ConstraintLayout, so the layout root has to be
        // a ConstraintLayout or the cast throws.
        val inflate = LayoutInflater.from(context).inflate(R.layout.activity_watch_live, null)
        mLayout = inflate as ConstraintLayout
        mLivePlayer = V2TXLivePlayerImpl(context)
        //设置播放器的缓存时间参数
        mLivePlayer.setCacheParams(1.0f, 1.0f)
        //设置播放器的渲染模式为填充模式
        mLivePlayer.setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFill);
        tasking_wave_imageview = inflate.findViewById(R.id.tasking_wave_imageview)//讲解中的声波
        treasure_appreciation_textview = inflate.findViewById(R.id.treasure_appreciation_textview)//申请连麦。申请等待回复。退出连麦
        val fake_send_message_textview = inflate.findViewById<TextView>(R.id.fake_send_message_textview)//留言发送
        val nav_server_imageview = inflate.findViewById<ImageView>(R.id.nav_server_imageview)//客服
        val nav_close_imageview = inflate.findViewById<ImageView>(R.id.nav_close_imageview)//关闭按钮
        menu_textview = inflate.findViewById(R.id.menu_textview)//商品列表
        val anchor_info_linearlayout =
            inflate.findViewById<LinearLayout>(R.id.anchor_info_linearlayout)//主播信息
        val goods_list_close_imageview =
            inflate.findViewById<ImageView>(R.id.goods_list_close_imageview)//列表关闭按钮
        val live_goods_list_main_view =
            inflate.findViewById<ConstraintLayout>(R.id.live_goods_list_main_view)//商品列表
        val close_tip_imageview = inflate.findViewById<ImageView>(R.id.close_tip_imageview)//评价tip关闭
        anchor_taking_linearlayout =
            inflate.findViewById<LinearLayout>(R.id.anchor_taking_linearlayout)//讲解中的view
        // All of these listeners route to this component's onClick, which branches on the view id.
        fake_send_message_textview.setOnClickListener(this)//留言功能按钮
        treasure_appreciation_textview.setOnClickListener(this)//连麦功能
        nav_server_imageview.setOnClickListener(this)//客服
        nav_close_imageview.setOnClickListener(this)//退出直播间
        menu_textview.setOnClickListener(this)//商品列表
        anchor_info_linearlayout.setOnClickListener(this)//主播信息
        goods_list_close_imageview.setOnClickListener(this)//商品列表关闭
        live_goods_list_main_view.setOnClickListener(this)//点击商品列表区域关闭列表
        close_tip_imageview.setOnClickListener(this)//好评tip关闭按钮
        anchor_taking_linearlayout.setOnClickListener(this)//讲解商品
        Glide.with(context).load(R.drawable.wave).into(tasking_wave_imageview)//加载声波动图
        evaluate_tip_linearlayout = inflate.findViewById(R.id.evaluate_tip_linearlayout)
        // TimerTask runs on a background thread, so the visibility change is posted to the main
        // thread through a coroutine; the Timer fires once, 3000 ms after the view is built.
        Timer().schedule(object :TimerTask(){
            override fun run() {
                GlobalScope.launch(Dispatchers.Main) {
                    //显示评价主播提示
                    evaluate_tip_linearlayout.visibility = View.VISIBLE //显示
                }
            }
        },3000)//3秒后显示
        //================消息recyclerview初始化==================
        val message_recyclerview = inflate.findViewById<RecyclerView>(R.id.message_recyclerview)
        message_recyclerview.adapter = immessageAdapter
        message_recyclerview.layoutManager = LinearLayoutManager(context)
        // Seeds the list with a local hello_local item whose num field carries the room_content
        // string.
        immessageAdapter.addData(mutableListOf(CustomMsgBean().apply { type = "hello_local"; num = context.resources.getString(
            R.string.room_content) }))//添加第一条提示
        // Called by the adapter when its data changes; with 5 items the list scrolls smoothly to
        // index 4.
        immessageAdapter.listemDataChange = {//滚动到底部
            val currentCount = immessageAdapter.itemCount
            val position = currentCount - 1 // 最后一个位置的索引
            message_recyclerview.smoothScrollToPosition(position)
        }
        //================消息recyclerview初始化==================

        //================im聊天室需要使用的=====================
        //初始化im聊天室工具类
        imTool.context = mContext //设置上下文
        // imTool appends incoming chat messages to this same adapter, which then triggers the
        // scroll-to-bottom callback.
        imTool.immessageAdapter = immessageAdapter//设置消息adapter
        imTool.member_id = AppDataUtil.getUserInfo()?.member_id?:""//发消息需要使用的
        // Receives the entering user's name, which ends up in the greeting banner.
        imTool.anthorEnterCallback = { playEnterAnimation(it) } //播放进场动画
        imTool.explainCallback = { showOrHiddenTaskingGoodsView(it) }//播放讲解中动画

        // Only operate code 0 is handled: playback and any push stop, a toast shows, and the host
        // is told to go back. Every other code is ignored.
        imTool.operateCallback = {
            if (it == 0) {
                stopPlayAnchorLive()
                Toast.makeText(context, "直播已结束", Toast.LENGTH_SHORT).show()
                val params: MutableMap<String, Any> = HashMap()
                mUniSDKInstance.fireGlobalEventCallback("onClickBackItem", params)
            }
        }
        //================im聊天室需要使用的=====================
        //控件获取
        txcloudVideoView = inflate.findViewById(R.id.txcloudVideoView)
        tasking_imageview = inflate.findViewById(R.id.tasking_imageview)
        enter_constraintlayout = inflate.findViewById(R.id.enter_constraintlayout)
        enter_usename_textview = inflate.findViewById(R.id.enter_usename_textview)
        main_view = inflate.findViewById(R.id.main_view)
        ll_link = inflate.findViewById(R.id.ll_link)
        return inflate
    }

    /**
     * Pairs with onActivityPause. Playback restarts (a no-op until room info has loaded), and the
     * push restarts too while linked.
     */
    override fun onActivityResume() {
        super.onActivityResume()
        rePlayAnchor()
        if (mIsLianmaiFlag) {
            startPush()
        }
    }

    /**
     * Stops both streams but leaves mIsLianmaiFlag unchanged, so resume can restore the link.
     */
    override fun onActivityPause() {
        super.onActivityPause()
        stopPlayAnchorLive()
    }

    /**
     * Beyond stopping the streams, this detaches the IM listener so the room stops delivering
     * callbacks here.
     */
    override fun onActivityDestroy() {
        super.onActivityDestroy()
        stopPlayAnchorLive()
        imTool.removeLiveRoomIMListener()
    }

    //打开直播流
    fun rePlayAnchor() {
        // A new random user id is drawn on every call, so each replay builds its URL with a
        // different id.
        var userId = generateRandomUserId()
        // liveRoomInfo is lateinit and only assigned after the roomInfo request returns
        // error_code 0. Until then there is nothing to play.
        if (!::liveRoomInfo.isInitialized) return
        // The third argument is 3 while linked and 1 otherwise, read at call time; that is why
        // linking and unlinking both call rePlayAnchor again.
        val playUrl = URLUtils.generatePlayUrl(
            liveRoomInfo.member_id,
            userId,
            if (mIsLianmaiFlag) 3 else 1
        )  //生成拉流地址
        mLivePlayer.setRenderView(txcloudVideoView)   //这个使用的是一种视频渲染view，专门在直播中用的
        // The return code of startLivePlay is only logged; a failure changes no state.
        val startLivePlay = mLivePlayer.startLivePlay(playUrl)  //开始播放直播流
        Log.d(TAG, "playStyle = " + startLivePlay)
    }

    fun generateRandomUserId(): String {
        // For example, a draw of 42 gives 100042, which keeps the id at six digits.
        val randomNumber = Random.nextInt(900000) + 100000 // 生成范围在 100000 到 999999 之间的随机数
        return "%d".format(randomNumber)
    }

    //停止直播流
    fun stopPlayAnchorLive() {
        // The pusher is stopped but kept; a later startPush replaces it with a new one.
        mLivePlayer.stopPlay()
        mLivePusher?.stopPush()
    }

    //显示或者隐藏讲解中的view
    fun showOrHiddenTaskingGoodsView(goodsbean: WatchGoodsBeanItem?) {
        // Null clears the explaining item and a non-null item replaces it, so the banner always
        // reflects the latest value received.
        if (goodsbean == null) {
            mExplainGoodsBean = null
        } else {
            mExplainGoodsBean = goodsbean
        }
        anchor_taking_linearlayout.visibility = if (mExplainGoodsBean == null) View.GONE else View.VISIBLE
        // Inside this branch mExplainGoodsBean is non-null, because the visibility was just
        // derived from it.
        if (anchor_taking_linearlayout.visibility != View.GONE) {
            Glide.with(mContext).load(mExplainGoodsBean!!.product_img_path).into(tasking_imageview)
        }
    }

    //播放进场动画
    fun playEnterAnimation(username: String) {
        if (enter_constraintlayout.visibility != View.GONE && playEnterHelloTimer != null) {
            // While the banner is still showing, only the name and the hide timer change. The
            // pending 5-second hide is cancelled and restarted, so each new arrival gets a full 5
            // seconds, and the slide-in is not replayed. During the slide-out (no timer) the
            // banner slides in again below.
            playEnterHelloTimer?.cancel()  //如果人已经进来了，并且playEnterHelloTimer不为空，那么就说明现在还在5秒展示时间内，但是人已经切换到下一个了，那么久取消定时器。
            addTimerToCloseHelloView()//添加定时器到关闭动画界面
            enter_usename_textview.text = "          $username  来了"
            return
        }
        enter_usename_textview.text = "          $username  来了"
        //滑入显示
        enter_constraintlayout.visibility = View.VISIBLE //显示
        // Animates translationX back to 0 from wherever the slide-out left it (minus the banner
        // width), over 250 ms.
        val animator: ObjectAnimator = ObjectAnimator.ofFloat(enter_constraintlayout, "translationX", 0f)
        animator.duration = 250 // 动画持续时间
        animator.start()
        addTimerToCloseHelloView()//添加定时器到关闭动画界面
    }
    //添加定时器到关闭动画界面
    fun addTimerToCloseHelloView() {
        val mainScope = GlobalScope //全局协程作用域
        // Each call creates a new Timer and overwrites the field; playEnterAnimation cancels the
        // old timer first when the banner is still showing.
        playEnterHelloTimer = Timer()
        playEnterHelloTimer?.schedule(object : TimerTask() {
            override fun run() {
                mainScope.launch(Dispatchers.Main) {
                    //设置定时：5秒后隐藏打招呼
                    playEnterHelloTimer?.cancel()
                    playEnterHelloTimer = null
                    //向左滑出
                    val animator: ObjectAnimator = ObjectAnimator.ofFloat(enter_constraintlayout, "translationX", -enter_constraintlayout.width.toFloat())
                    animator.duration = 250 // 动画持续时间
                    animator.start()
                    // The hide waits 250 ms, the same as the animation duration, so the banner is
                    // gone only after it has fully slid out.
                    Timer().schedule(object : TimerTask() {
                        override fun run() {
                            mainScope.launch(Dispatchers.Main) {
                                // A new arrival during the slide-out has set a new timer: it stays.
                                if (playEnterHelloTimer == null) enter_constraintlayout.visibility = View.GONE //隐藏
                            }
                        }
                    },250)//0.25后隐藏
                }
            }
        },5000)//5秒后隐藏
    }

   //点击事件
   override fun onClick(v: View?) {
       //留言发送按钮
       if (v?.id == R.id.fake_send_message_textview) {//留言
           // mContext must be an Activity here; the cast throws otherwise.
           WatchLiveIMInputDialog(mContext as Activity){
               //发送输入的消息
               imTool.sendMessage(it)
           }.showAtLocation(main_view, Gravity.BOTTOM, 0,0)
       }else if(v?.id == R.id.treasure_appreciation_textview){//申请连麦。申请等待回复。退出连麦
           // Camera, microphone and storage permissions must all be granted; otherwise
           // requestPermission asks for them and returns without running this block, so the user
           // has to tap again.
           requestPermission {
               //如果已经是连麦状态，那么改成申请连麦
               if(mIsLianmaiFlag){//退出连麦
                   // The flag is cleared before the replay below, so the play URL is rebuilt in
                   // non-linked mode.
                   mIsLianmaiFlag = !mIsLianmaiFlag
                   treasure_appreciation_textview.text = "申请鉴宝"
                   ll_link.visibility = View.GONE
                   if (mLivePusher != null) {
                       mLivePusher?.stopPush()
                   }
                   rePlayAnchor()
                   // Tells the room over IM that this viewer has left the link.
                   imTool.lianmai(false)
               }else{//申请连麦
                   treasure_appreciation_textview.text = "等待回应"
                   // The button stays disabled while the request is pending and is enabled again
                   // only when the IM callback returns, which blocks a second request.
                   treasure_appreciation_textview.setEnabled(false)
                   imTool.lianmai(true){ isAgreed, message ->
                       if (isAgreed) {
                           //连麦建立
                           mIsLianmaiFlag = true
                           ll_link.visibility = View.VISIBLE
                           // startLink switches playback to linked mode and starts the camera
                           // push.
                           startLink()
                           treasure_appreciation_textview.text = "退出鉴宝"
                       } else {
                           // A refusal while already linked tears the link down the same way as an
                           // exit does; when not linked, only the label resets and the toast shows
                           // the message or a default text.
                           if (mIsLianmaiFlag) {
                               mIsLianmaiFlag = !mIsLianmaiFlag
                               ll_link.visibility = View.GONE

                               if (mLivePusher != null) {
                                   mLivePusher?.stopPush()
                               }
                               rePlayAnchor()
                           }
                           treasure_appreciation_textview.text = "申请鉴宝"
                           Toast.makeText(mContext, message ?: "主播暂不方便鉴宝", Toast.LENGTH_SHORT).show()
                       }
                       // Re-enabled on both outcomes.
                       treasure_appreciation_textview.setEnabled(true)
                   }
               }   //申请连麦先通过im发送消息，主播同意后才开始推流
           }
       }else if(v?.id == R.id.nav_close_imageview){//关闭   back
           val params: MutableMap<String, Any> = HashMap()
           mUniSDKInstance.fireGlobalEventCallback("onClickBackItem", params)
       }else if(v?.id == R.id.anchor_info_linearlayout && ::anchorInfo.isInitialized){//主播信息，评价主播
           // anchorInfo is lateinit. It is set only after the room info loads; taps before that do
           // nothing, here and on customer service.
           WatchLiveEvaluateAnchorDialog(mContext as Activity, anchorInfo.id, roomId).showAtLocation(main_view, Gravity.BOTTOM, 0, 0)
       }else if(v?.id == R.id.nav_server_imageview && ::anchorInfo.isInitialized){//客服
           //跳转到im聊天室
           var info = ChatInfo()
           // Opens a one-to-one chat whose peer id is the anchor's identity field.
           info.type = V2TIMConversation.V2TIM_C2C
           info.id = anchorInfo.identity
           info.chatName = anchorInfo.nickname
           // The ChatInfo is passed to ChatActivity as the conversationInfo extra.
           mContext.startActivity(Intent(mContext, com.mivevio.live.ui.main.activity.ChatActivity::class.java).putExtra("conversationInfo", info))
       }else if(v?.id == R.id.anchor_taking_linearlayout){//讲解中的view
           // This check covers taps that arrive after the item has been cleared but before the
           // banner hides.
           if(mExplainGoodsBean != null)
                toOfferPage(mExplainGoodsBean!!,true)
       }else if(v?.id == R.id.menu_textview){//商品列表

           // The goods tool's views, ids and callbacks are reassigned on every open, before
           // showGoodsListView runs; isAnchor is set to false for this side.
           watchGoodsListTool.activity = mContext as FragmentActivity
           watchGoodsListTool.live_goods_layout = mLayout.findViewById(R.id.live_goods_layout)
           watchGoodsListTool.live_goods_list = mLayout.findViewById(R.id.live_goods_list_main_view)
           watchGoodsListTool.viewPager3 = mLayout.findViewById(R.id.viewPager3)
           watchGoodsListTool.tablayout = mLayout.findViewById(R.id.tablayout)
           watchGoodsListTool.goods_list_close_imageview = mLayout.findViewById(R.id.goods_list_close_imageview)
           watchGoodsListTool.roomID = roomId
           watchGoodsListTool.tasking_linearlayout = mLayout.findViewById(R.id.tasking_linearlayout)
           watchGoodsListTool.isAnchor = false
           watchGoodsListTool.goods_list_total_textview = mLayout.findViewById(R.id.goods_list_total_textview)
           watchGoodsListTool.goods_list_search_editextview = mLayout.findViewById(R.id.goods_list_search_editextview)
           watchGoodsListTool.goods_list_search_back_imageview = mLayout.findViewById(R.id.goods_list_search_back_imageview)
           watchGoodsListTool.hidden_keyboard_clover = mLayout.findViewById(R.id.hidden_keyboard_clover)
           // The offer and look events both hide the list first, then call toOfferPage with
           // isOfferJump set to true and false respectively.
           watchGoodsListTool.toOfferEvent = {
               watchGoodsListTool.hiddenGoodsListView()
               toOfferPage(it, true)
           }
           watchGoodsListTool.lookGoodsEvent = {
               watchGoodsListTool.hiddenGoodsListView()
               toOfferPage(it, false)
           }
           // Plays playback_path when the playback field is non-empty and replay_url otherwise,
           // passing the product name along with it.
           watchGoodsListTool.lookHistoryVideo = {
               watchGoodsListTool.hiddenGoodsListView()
               var playBack:String = if (it.playback.isNotEmpty()) it.playback_path else it.replay_url
               var intent = Intent(mContext, AiPlayAndSaveVideoActivity::class.java)
               intent.putExtra("videoUrl", playBack)
               intent.putExtra("product_name", it.product_name)
               mContext.startActivity(intent)
           }
           // Messages from the goods tool are forwarded into the IM chat room.
           watchGoodsListTool.sendImMessage = {
               imTool.dispatchDataToIm(it)
           }
           //显示商品列表
           watchGoodsListTool.showGoodsListView()
       }else if(v?.id == R.id.goods_list_close_imageview || v?.id == R.id.live_goods_list_main_view){//商品列表关闭
           // Tapping either the close icon or the list's background area hides the list.
           watchGoodsListTool.hiddenGoodsListView()
       }else if(v?.id == R.id.close_tip_imageview){//评价tip关闭按钮
           evaluate_tip_linearlayout.visibility = View.GONE
       }
       }
   //跳转到报价页面
    fun toOfferPage(it: WatchGoodsBeanItem, isOfferJump: Boolean) {
        // Sends params shaped as {detail: {product_id, product_name}} to the host, under
        // onClickToOffer when isOfferJump is true and onClickLookGoods otherwise.
        val params: MutableMap<String, Any> = HashMap()
        val detail: MutableMap<String, Any?> = HashMap()
        detail["product_id"] = it.product_id
        detail["product_name"] = it.product_name
        params["detail"] = detail
        mUniSDKInstance.fireGlobalEventCallback(if (isOfferJump) "onClickToOffer" else "onClickLookGoods", params)
    }

    /**
     * Replays first, while the flag is already true, so playback switches to the linked URL; then
     * the camera push starts.
     */
    fun startLink() {
        rePlayAnchor()
        startPush()
    }

    fun startPush() {
        // Requires stored user info, because the !! throws without it; the same member id is
        // passed as both id arguments of the push URL.
        var memberId = AppDataUtil.getUserInfo()!!.member_id
        // A new RTC-mode pusher is created on every call and replaces mLivePusher.
        mLivePusher = V2TXLivePusherImpl(mContext, V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTC);
        val tx_cloud_view_audience = mLayout.findViewById<TXCloudVideoView>(R.id.tx_cloud_view_audience)
        mLivePusher?.setRenderView(tx_cloud_view_audience);
        mLivePusher?.startCamera(true)
        val pushUrl = URLUtils.generatePushUrl(memberId,memberId,0)
        // The push result is only logged, and the microphone is started after the push whatever
        // that result was.
        val pushResult = mLivePusher?.startPush(pushUrl)
        Log.i(TAG, "startPush return: $pushResult")
        mLivePusher?.startMicrophone()
    }

    //请求权限
    fun requestPermission(complete: () -> Unit){
        //检查权限
        if(ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.CAMERA
            )!= PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.RECORD_AUDIO
            )!= PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE
            )!= PackageManager.PERMISSION_GRANTED){
            //未拥有权限,动态请求权限
            (mContext as Activity).requestPermissions(arrayOf(android.Manifest.permission.CAMERA,android.Manifest.permission.RECORD_AUDIO,android.Manifest.permission.READ_EXTERNAL_STORAGE),1280)
            // If any of the three permissions is missing, all three are requested together with
            // request code 1280, and complete is not kept for later.
            return
        }
        //拥有权限执行操作
        complete()
    }
}
