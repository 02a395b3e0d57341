/*
 * Runs a one-to-one text chat with the IM user named by the ChatInfo extra. initView reads that
 * extra and wires the views. initData registers the incoming-message listener, logs in if needed,
 * and then loads history. Sent and received messages are appended to mAdapter, whose items are
 * Pair(isMine, text). The listener filters on chatInfo.id and lives from initData until onDestroy,
 * so chatInfo must be set before initData runs.
 */
package com.mivevio.live.ui.main.activity

import android.os.Bundle
import android.util.Log
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener
import com.tencent.imsdk.v2.V2TIMUserInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.mivevio.live.R
import com.mivevio.live.ext.AppDataUtil
import com.mivevio.live.ui.base.BaseActivity

/**
 * 一对一聊天（extra "conversationInfo"：ChatInfo，id 为对方的 IM 账号，chatName 为标题）。
 * 进入时先登录 IM（已登录则跳过）并加载聊天记录，之后收发文本消息。
 */
class ChatActivity : BaseActivity() {

    val TAG = "ChatActivity"

    lateinit var chatInfo: ChatInfo

    lateinit var chat_recyclerview: RecyclerView

    lateinit var chat_input_edittext: EditText

    //消息适配器：first 为 true 是自己发的（靠右），false 是对方发的（靠左）
    val mAdapter = object : BaseQuickAdapter<Pair<Boolean, String>, BaseViewHolder>(R.layout.cell_chat_message) {
        override fun convert(holder: BaseViewHolder, item: Pair<Boolean, String>) {
            holder.setText(R.id.chat_peer_textview, item.second)
                .setGone(R.id.chat_peer_textview, item.first)
            holder.setText(R.id.chat_mine_textview, item.second)
                .setGone(R.id.chat_mine_textview, !item.first)
        }
    }

    //接收对方发来的消息
    val mMsgListener = object : V2TIMSimpleMsgListener() {
        // Messages from anyone but the current peer are dropped; a null text shows as an empty
        // bubble.
        override fun onRecvC2CTextMessage(msgID: String?, sender: V2TIMUserInfo?, text: String?) {
            if (sender?.userID == chatInfo.id) {
                addMessage(false, text ?: "")
            }
        }
    }

    override fun setLayoutId(): Int = R.layout.activity_chat

    override fun initView(savedInstanceState: Bundle?) {
        // The extra is required; a missing or wrong-typed value throws here.
        chatInfo = intent.getSerializableExtra("conversationInfo") as ChatInfo
        findViewById<TextView>(R.id.chat_title_textview).text = chatInfo.chatName
        findViewById<ImageView>(R.id.chat_back_imageview).setOnClickListener { finish() }
        chat_recyclerview = findViewById(R.id.chat_recyclerview)
        chat_recyclerview.layoutManager = LinearLayoutManager(this)
        chat_recyclerview.adapter = mAdapter
        chat_input_edittext = findViewById(R.id.chat_input_edittext)
        findViewById<TextView>(R.id.chat_send_textview).setOnClickListener { sendMessage() }
    }

    override fun initData() {
        // Registered here and removed in onDestroy, so each activity instance holds exactly one
        // listener.
        V2TIMManager.getInstance().addSimpleMsgListener(mMsgListener)
        // History loads only after an existing or successful login.
        imLogin { getHistoryMessage() }
    }

    override fun onDestroy() {
        super.onDestroy()
        V2TIMManager.getInstance().removeSimpleMsgListener(mMsgListener)
    }

    //用缓存的 IM 签名登录，已登录则直接继续
    fun imLogin(complete: () -> Unit) {
        // When already logged in, it continues at once without a network call.
        if (V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED) {
            complete()
            return
        }
        val userSig = AppDataUtil.getUserSig()
        // Without a cached signature a toast is shown and complete never runs, so no history
        // loads.
        if (userSig == null) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show()
            return
        }
        V2TIMManager.getInstance().login(userSig.identifier, userSig.userSig, object : V2TIMCallback {
            override fun onSuccess() {
                complete()
            }

            override fun onError(code: Int, desc: String?) {
                Log.d(TAG, "TIM 登录失败::${code}::${desc}")
                // A login failure is only reported; complete is not called.
                Toast.makeText(this@ChatActivity, "聊天登录失败：$desc", Toast.LENGTH_SHORT).show()
            }
        })
    }

    //聊天记录（接口返回最新的在前，列表按时间先后显示）
    fun getHistoryMessage() {
        // Requests at most 100 messages with the peer.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(chatInfo.id, 100, object : V2TIMValueCallback<List<V2TIMMessage>> {
            override fun onSuccess(list: List<V2TIMMessage>?) {
                val me = V2TIMManager.getInstance().loginUser
                // Example: newest-first [m3, m2, m1] becomes [m1, m2, m3]. isMine compares each
                // sender with the logged-in user, and non-text messages show as empty strings.
                // setNewInstance replaces any items already in the adapter.
                mAdapter.setNewInstance(list.orEmpty().reversed().map {
                    Pair(it.sender == me, it.textElem?.text ?: "")
                }.toMutableList())
                scrollToBottom()
            }

            override fun onError(code: Int, desc: String?) {
                Log.d(TAG, "聊天记录加载失败::${code}::${desc}")
            }
        })
    }

    fun sendMessage() {
        // Captured before sending, so the bubble shows exactly the text that was sent.
        val text = chat_input_edittext.text.toString()
        // Whitespace-only input is rejected locally.
        if (text.isBlank()) {
            Toast.makeText(this, "消息不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        V2TIMManager.getInstance().sendC2CTextMessage(text, chatInfo.id, object : V2TIMValueCallback<V2TIMMessage> {
            override fun onSuccess(msg: V2TIMMessage?) {
                // The field is cleared and the bubble added only after the server accepts; on
                // failure the input stays for another try.
                chat_input_edittext.setText("")
                addMessage(true, text)
            }

            override fun onError(code: Int, desc: String?) {
                Toast.makeText(this@ChatActivity, "发送失败：$desc", Toast.LENGTH_SHORT).show()
            }
        })
    }

    fun addMessage(isMine: Boolean, text: String) {
        mAdapter.addData(Pair(isMine, text))
        scrollToBottom()
    }

    fun scrollToBottom() {
        // Empty lists are skipped, since their last index would be -1.
        if (mAdapter.itemCount > 0) {
            chat_recyclerview.scrollToPosition(mAdapter.itemCount - 1)
        }
    }
}
