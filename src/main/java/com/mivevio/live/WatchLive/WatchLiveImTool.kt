/*
 * Connects a live-room viewer to a Tencent IM group. setup logs in, retrying every second while
 * the SDK is neither logged in nor logged out, then joins the group named by room_number, installs
 * the message and group listeners and announces "enterRoom". Outgoing messages are built from the
 * current user's profile, serialized to JSON bytes and sent as group custom messages. On send
 * success the same bytes go through parseCustomElem as if received, which decodes each payload by
 * type and drives the adapter and callbacks. The room fields, context, adapter, explainCallback
 * and operateCallback must be assigned before setup or any send.
 */
package com.mivevio.live.WatchLive

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMGroupListener
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.mivevio.live.data.bean.CustomMsgBean
import com.mivevio.live.ext.AppDataUtil

class WatchLiveImTool  {

    /**
     * Receives the decoded product for "explanation" and "anchorExplainGoods" and null for
     * "cancelExplanation"; reading it before assignment throws.
     */
    lateinit var explainCallback: (explainBean : WatchGoodsBeanItem?) -> Unit
    /**
     * Optional; "enterRoom" messages are dropped while it is null.
     */
    var anthorEnterCallback: ((username : String)->Unit)? = null
    /**
     * Invoked with 0 when a "close" message arrives.
     */
    lateinit var operateCallback : (act: Int)->Unit
    /**
     * Replaced on every lianmai call; only "Lianmai" messages whose num equals member_id reach it,
     * with the message's show flag and tip.
     */
    var lianmaiCallback: ((isShow : Boolean, tip : String?)->Unit)? = null


    val TAG = "WatchLiveImTool"

    /**
     * Kept so removeLiveRoomIMListener can unregister the same instance; assigned only after the
     * group join succeeds.
     */
    lateinit var mV2TIMAdvancedMsgListener : V2TIMAdvancedMsgListener

    lateinit var room_id : String //房间id
    lateinit var room_number : String //房间群号
    lateinit var room_title : String //房间标题
    lateinit var member_id : String  // 主播str

    lateinit var immessageAdapter : WatchLiveIMAdapter
    lateinit var context : Context
    /*
     * 初始化
     * */
    fun setup(){
        // The login result flag is ignored, so the join is attempted whether login succeeded or
        // failed.
        imLogin{
           initLiveRoomIMJoinGroup()
        }
    }

    /*
     *
     * 连麦 Lianmai
     * */
    fun lianmai(isShow : Boolean, callback: ((isShow : Boolean, tip : String?)->Unit)? = null){
        // Stored before sending so it is already in place when the send-success echo is parsed.
        lianmaiCallback = callback
        var sendmsgBean = sendMessageObject("Lianmai")
        sendmsgBean.setMember_id(member_id)
        sendmsgBean.setShow(isShow)
        dispatchDataToIm(msgBean = sendmsgBean)
    }
    /*
     * 发送信息 -- 参考模板
     * */
    fun sendMessageObject(type :String) : CustomMsgBean{
        return CustomMsgBean().also {
            // Both profile reads use !!, so this throws when AppDataUtil has no user info.
            it.setAvator(AppDataUtil.getUserInfo()!!.member_avatar)
            it.setUsername(AppDataUtil.getUserInfo()!!.member_name)
            // Whole seconds as a string, e.g. 1700000000123 ms becomes "1700000000".
            it.setTimestamp((System.currentTimeMillis() / 1000).toString())
            it.setType(type)
            it.setLevel("0")
            it.setRoom_id(room_id) //直播间id
        }
    }
    /*
     * 发送信息 -- 参考模板
     * */
    fun sendMessage(msg :String){
        // Null or empty text shows a toast and sends nothing.
        if (TextUtils.isEmpty(msg)){
            Toast.makeText(context, "消息不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        var sendmsgBean =  sendMessageObject("message")

        // The text travels in the num field; the "message" branch of parseCustomElem passes the
        // whole bean to the adapter.
        sendmsgBean.setNum(msg) //发送内容
        dispatchDataToIm(msgBean = sendmsgBean)  //发送消息
    }

    /*
     * 发送信息
     * */
    fun dispatchDataToIm(msgBean : CustomMsgBean){
        // Serialized with fastjson but decoded with Gson in parseCustomElem, so the echo only
        // round-trips for fields both libraries map to the same JSON names.
        var sendMsg = JSON.toJSONString(msgBean)

        val messageByteArray = sendMsg.toByteArray()
        V2TIMManager.getInstance()
            .sendGroupCustomMessage(
                messageByteArray,
                room_number,
                3, // 消息优先级
                object : V2TIMValueCallback<V2TIMMessage?> {
                    override fun onSuccess(t: V2TIMMessage?) {
                        Log.d(TAG, "发送信息::code::0::send group message success.")
                        // Local echo: the sender's own message runs through the same type dispatch
                        // as a received one, so its effects appear on this device too.
                        parseCustomElem(true, messageByteArray)
                    }
                    override fun onError(code: Int, desc: String?) {
                        Log.d(TAG, "发送信息::code::${code}::${desc}")
                    }
                }
            )
    }

    /*
     * imm用户登陆
     * */
    fun imLogin(complete: ((success : Boolean)->Unit)? = null){
        val loginStatus = V2TIMManager.getInstance().loginStatus
        // Three cases: already logged in reports success at once, logged out starts a login with
        // the stored identifier and signature, any other status waits and retries.
        if (V2TIMManager.V2TIM_STATUS_LOGINED == loginStatus) {
            complete?.let { it(true) }
            return
        }else if(V2TIMManager.V2TIM_STATUS_LOGOUT == loginStatus){
            V2TIMManager.getInstance()
                .login(AppDataUtil.getUserSig()!!.getIdentifier(), AppDataUtil.getUserSig()!!.getUserSig(), object : V2TIMCallback {
                    override fun onSuccess() {
                        Log.d(TAG, "TIM 登录成功")
                        complete?.let { it(true) }
                    }
                    override fun onError(code: Int, desc: String) {
                        Log.d(TAG, "TIM 登录失败::${code}::${desc}")
                        complete?.let { it(false) }
                    }
                })
        }else {
            // 其他状态（如登录中）稍后重试
            Handler().postDelayed(
                { imLogin(complete) }, 1000)
        }
    }
    /*
     * 直播IM - 直播间初始化,加群
     * */
    fun initLiveRoomIMJoinGroup() {
        V2TIMManager.getInstance()
            .joinGroup(room_number, room_title, object : V2TIMCallback {
                override fun onSuccess() {
                    Log.i(TAG, "group has been created.join group success.")
                    initLiveRoomIMListener()
                }
                override fun onError(code: Int, msg: String) {
                    Log.e(TAG, "group has been created.join group failed, code:$code msg:$msg")
                }
            })
    }

    /*
     * 监听接受消息
     * */
    private fun initLiveRoomIMListener(){
        mV2TIMAdvancedMsgListener = object : V2TIMAdvancedMsgListener(){
            override fun onRecvNewMessage(msg: V2TIMMessage) {
                super.onRecvNewMessage(msg) //获取收到的新消息
                try {
                    // Only custom elements addressed to this room are parsed; any exception,
                    // including a malformed payload, is caught and printed so it does not leave
                    // the SDK callback.
                    if( msg.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM && msg.groupID == room_number) {
                        parseCustomElem(false, msg.customElem.data)
                    }else {
                        Log.d(TAG, "接收的消息内容??${String(msg.customElem.data)}")
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
        }
        V2TIMManager.getMessageManager()
            .addAdvancedMsgListener(mV2TIMAdvancedMsgListener)
        // setGroupListener replaces any group listener set earlier; REST custom data for this room
        // goes through the same parser as chat messages.
        V2TIMManager.getInstance().setGroupListener(object : V2TIMGroupListener(){
            override fun onReceiveRESTCustomData(groupID: String, customData: ByteArray) {
                super.onReceiveRESTCustomData(groupID, customData)
                try {
                    if (groupID == room_number){
                        parseCustomElem(false, customData)
                    }else {
                        Log.d(TAG, "接收的系统消息内容??${String(customData)}")
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }

            override fun onMemberEnter(groupID : String?, memberList: MutableList<V2TIMGroupMemberInfo>?) {
                super.onMemberEnter(groupID, memberList)
                //加入消息通知
                Log.d(TAG, "消息通知：群成员进入：" + memberList?.size)
            }

            override fun onMemberLeave(groupID : String?, member: V2TIMGroupMemberInfo?) {
                super.onMemberLeave(groupID, member)
                //离开消息通知
                Log.d(TAG, "消息通知：群成员离开：" + member?.nickName)
            }
        })
        //第一次发送进入房间
        dispatchDataToIm(sendMessageObject("enterRoom"))
    }

    /*
     * 离开直播间：移除监听，不再收消息
     * */
    fun removeLiveRoomIMListener(){
        // Clearing the group listener needs no guard, but the message listener exists only if the
        // join succeeded, hence the isInitialized check.
        V2TIMManager.getInstance().setGroupListener(null)
        if (::mV2TIMAdvancedMsgListener.isInitialized) {
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(mV2TIMAdvancedMsgListener)
        }
    }

    /*
     * 解析消息
     * */
    fun parseCustomElem(isSend : Boolean,  customData: ByteArray){
        var ms = String(customData)
        Log.d(TAG, (if (isSend)  "发送的消息内容::" else "接收的消息内容::") + ms)
        // Invalid JSON makes Gson throw; received messages are covered by the listeners'
        // try/catch, while on the send-success echo the exception reaches the SDK callback.
        var msgBean :CustomMsgBean = Gson().fromJson(ms,CustomMsgBean::class.java)
        // Types without a branch, and branches holding only a comment, leave the UI unchanged.
        when(msgBean.getType()){
            "explanation" ->{
                // num carries the product as a nested JSON string that is decoded a second time.
                val goods = Gson().fromJson(msgBean.getNum(),WatchGoodsBeanItem ::class.java)
                explainCallback(goods)
            }
            "anchorExplainGoods" ->{
                //主播讲解商品（商品）
                val goods = Gson().fromJson(msgBean.getNum(),WatchGoodsBeanItem ::class.java)
                explainCallback(goods)
            }
            "addGoodsToExplanationQueue" ->{
                //添加商品到讲解队列（商品）
                immessageAdapter.addData(msgBean)
            }
            "cancelExplanation" ->{
                //主播取消讲解
                explainCallback(null)
            }
            "message" ->{
                //普通消息（消息文字内容）
                immessageAdapter.addData(msgBean)
            }
            "enterRoom" ->{
                //进入直播间
              if (anthorEnterCallback == null){  return}
                anthorEnterCallback!!(msgBean.getUsername())
            }
            "Lianmai" ->{
                // Ignores requests aimed at other members, then drops the message when no callback
                // is set.
                if (msgBean.getNum() != member_id){ return }
                if (lianmaiCallback == null){  return }
                lianmaiCallback!!(msgBean.isShow(), msgBean.getTip())
            }
            "addGoods" ->{
                //主播添加商品
            }
            "updateGoodsSort" ->{
                //交换商品位置
            }
            "editContent" ->{
                //编辑内容
            }
            "follow" ->{
                //关注主播
            }
            "tip" ->{
                //打赏
            }
            "gift" ->{
                //送礼
            }
            "kick" ->{
                //主播踢人
            }
            "like" ->{
                //点赞
            }
            "mute" ->{
                //禁言
            }
            "goods" ->{
                //商品上架/下架
            }
            "delectGoods" ->{
                //商品删除
            }
            "openRedPacket" ->{
                //开启红包
                if (!msgBean.getInfo().getAmount_type().isNullOrEmpty()) {
                    val isFixed = "3".equals(msgBean.getInfo().getAmount_type())
                }
            }
            "closeRedPacket" ->{
                //关闭红包
                if (!msgBean.getInfo().getAmount_type().isNullOrEmpty()) {
                    val isFixed = "3".equals(msgBean.getInfo().getAmount_type())
                }
            }
            "leaveroom" ->{
                //离开直播间
            }
            "close" ->{
                //直播结束
                operateCallback(0)
            }

        }
    }
}
