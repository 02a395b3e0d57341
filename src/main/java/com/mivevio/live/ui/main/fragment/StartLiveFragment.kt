/*
 * Takes the anchor from login to a live room. With no stored token the login panel shows. After
 * login, or at once when a token exists, getEnterLiveBaseInfo fetches the user info and then the
 * IM signature, saves both in AppDataUtil, and checks for a scheduled room. createLive creates a
 * room and runs the same check with justCreated true, which enters the room directly instead of
 * asking. openLiveRoom builds the LiveRoomActivity extras from the room info and the stored member
 * id.
 */
package com.mivevio.live.ui.main.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.mivevio.live.R
import com.mivevio.live.WatchLive.URLUtils
import com.mivevio.live.data.api.RetrofitClient
import com.mivevio.live.data.bean.LiveRoomInfoBean
import com.mivevio.live.ext.AppDataUtil
import com.mivevio.live.ui.live.LiveRoomActivity
import com.mivevio.live.view.dialog.LiveAdvanceNoticeDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 开始直播：未登录先登录；加载用户信息和 IM 签名；有预告直播时提示；填写标题创建直播间并进入
 */
class StartLiveFragment : Fragment() {

    private lateinit var llLogin: LinearLayout
    private lateinit var llStartLive: LinearLayout
    private lateinit var etUsername: EditText
    private lateinit var etPassword: EditText
    private lateinit var etLiveTitle: EditText
    private lateinit var cbObsPush: CheckBox
    private lateinit var tvMemberName: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_start_live, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        llLogin = view.findViewById(R.id.ll_login)
        llStartLive = view.findViewById(R.id.ll_start_live)
        etUsername = view.findViewById(R.id.et_username)
        etPassword = view.findViewById(R.id.et_password)
        etLiveTitle = view.findViewById(R.id.et_live_title)
        cbObsPush = view.findViewById(R.id.cb_obs_push)
        tvMemberName = view.findViewById(R.id.tv_member_name)
        view.findViewById<Button>(R.id.btn_login).setOnClickListener { login() }
        view.findViewById<Button>(R.id.btn_start_live).setOnClickListener { createLive() }

        // The token decides the panel; an empty token means logged out.
        if (AppDataUtil.getToken().isEmpty()) {
            showLogin(true)
        } else {
            showLogin(false)
            getEnterLiveBaseInfo()
        }
    }

    private fun showLogin(show: Boolean) {
        // The two panels are always opposite: one visible, the other gone.
        llLogin.visibility = if (show) View.VISIBLE else View.GONE
        llStartLive.visibility = if (show) View.GONE else View.VISIBLE
    }

    private fun toast(msg: String?) {
        // Null or empty server messages are skipped without a toast.
        if (!msg.isNullOrEmpty()) Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
    }

    private fun login() {
        // Only the username is trimmed; the password is sent as typed.
        val username = etUsername.text.toString().trim()
        val password = etPassword.text.toString()
        if (username.isEmpty() || password.isEmpty()) {
            toast("请输入账号和密码")
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val response = withContext(Dispatchers.IO) {
                    RetrofitClient(1).service.login(username, password, null, null, "0", 1, null)
                }
                if (response.error_code != 0) {
                    toast(response.message)
                    return@launch
                }
                // Login data is stored before the next step, because getEnterLiveBaseInfo reads
                // the token from AppDataUtil.
                AppDataUtil.setLoginData(response.datas)
                showLogin(false)
                getEnterLiveBaseInfo()
            } catch (e: Exception) {
                toast("登录失败")
            }
        }
    }

    /**
     * 用户信息，再 IM 签名（同 LiveListActivity.getEnterLiveBaseInfo），然后查预告直播
     */
    private fun getEnterLiveBaseInfo() {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val userInfo = withContext(Dispatchers.IO) {
                    RetrofitClient(1).service.getUserInfo(AppDataUtil.getToken())
                }
                // Each step stops at the first non-zero error_code, so the signature is requested
                // only after user info succeeds, and the scheduled-room check runs only after the
                // signature.
                if (userInfo.error_code != 0) {
                    toast(userInfo.message)
                    return@launch
                }
                AppDataUtil.setUserInfo(userInfo.datas)
                tvMemberName.text = userInfo.datas.member_name
                val userSig = withContext(Dispatchers.IO) {
                    // This call uses a different RetrofitClient argument than the others and takes
                    // the member id from the user info just fetched.
                    RetrofitClient(3).service.loginIMNew(AppDataUtil.getToken(), userInfo.datas.member_id)
                }
                if (userSig.error_code != 0) {
                    toast(userSig.message)
                    return@launch
                }
                AppDataUtil.setUserSig(userSig.datas)
                // With justCreated false, an existing scheduled room prompts the user instead of
                // opening directly.
                getLiveRoomYgInfo(false)
            } catch (e: Exception) {
                // Any exception in the chain, including one from the scheduled-room check, ends
                // with this toast.
                toast("获取用户信息失败")
            }
        }
    }

    /**
     * 预告直播：刚创建时直接进入，否则弹窗提示开始或取消
     */
    private suspend fun getLiveRoomYgInfo(justCreated: Boolean) {
        // Called only from coroutines on the main dispatcher, so the dialog and intent below are
        // created on the main thread.
        val response = withContext(Dispatchers.IO) {
            RetrofitClient(1).service.getLiveRoomYgInfo(AppDataUtil.getToken())
        }
        val bean: LiveRoomInfoBean? = response.datas
        // Having no room info is normal at startup and stays silent; after creating a room, the
        // server message is shown.
        if (response.error_code != 0 || bean?.live_room_info == null) {
            if (justCreated) toast(response.message)
            return
        }
        if (justCreated) {
            // Right after creation the new room opens without the prompt.
            openLiveRoom(bean)
            return
        }
        val dialog = LiveAdvanceNoticeDialog(requireContext(), R.style.LightProgressDialog, bean)
        dialog.listener = object : LiveAdvanceNoticeDialog.RemindListener {
            // Start opens the room from the fetched bean and does not use the roomId argument;
            // cancel sends that id to the server.
            override fun onStartLive(roomId: String) {
                openLiveRoom(bean)
            }

            override fun onCancelLive(roomId: String) {
                cancelLiveBooking(roomId)
            }
        }
        dialog.show()
    }

    private fun cancelLiveBooking(roomId: String) {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val response = withContext(Dispatchers.IO) {
                    RetrofitClient(1).service.cancelLiveBooking(AppDataUtil.getToken(), roomId)
                }
                // Success and failure both end in a toast; no local state changes.
                toast(if (response.error_code == 0) "已取消直播" else response.message)
            } catch (e: Exception) {
                toast("取消失败")
            }
        }
    }

    private fun createLive() {
        val title = etLiveTitle.text.toString().trim()
        if (title.isEmpty()) {
            toast("请输入直播标题")
            return
        }
        // Checked means OBS pushing and sends 0; unchecked sends 1, matching the mobilePush extra
        // set in openLiveRoom.
        val mobilePush = if (cbObsPush.isChecked) "0" else "1"
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val response = withContext(Dispatchers.IO) {
                    RetrofitClient(1).service.createLive(AppDataUtil.getToken(), title, title, null, null, null,
                        null, null, mobilePush, "0", "0", null, null, null)
                }
                if (response.error_code != 0) {
                    toast(response.message)
                    return@launch
                }
                // After creation, the room is fetched through the scheduled-room query and opened
                // with justCreated true.
                getLiveRoomYgInfo(true)
            } catch (e: Exception) {
                toast("创建直播间失败")
            }
        }
    }

    /**
     * 进入直播间。is_rtmp 为 "1" 时 OBS 推流：显示 RTMP 推流地址，拉流播放
     */
    private fun openLiveRoom(bean: LiveRoomInfoBean) {
        // Without stored user info the member id is empty; the same id fills both arguments of
        // each URL builder below.
        val memberId = AppDataUtil.getUserInfo()?.member_id ?: ""
        // Only an is_rtmp of exactly 1 counts as OBS, which maps to mobilePush 0; anything else
        // maps to 1.
        val obs = bean.live_room_info.is_rtmp == "1"
        val intent = Intent(requireContext(), LiveRoomActivity::class.java)
        intent.putExtra("roomId", bean.live_room_info.id)
        intent.putExtra("roomnumber", bean.live_room_info.room_number)
        intent.putExtra("roomtitle", bean.live_room_info.title)
        intent.putExtra("rtmp_path", URLUtils.generatePushUrl(memberId, memberId, 1))
        intent.putExtra("play_path", URLUtils.generatePlayUrl(memberId, memberId, 1))
        intent.putExtra("mobilePush", if (obs) 0 else 1)
        // Passed as an empty JSON array string.
        intent.putExtra("chooseList", "[]")
        startActivity(intent)
    }
}
