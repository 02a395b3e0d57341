/*
 * Holds the anchor's live-room data as LiveData, and each field is filled by one backend call.
 * Every public method goes through request, which starts a coroutine on the main thread. The call
 * itself runs inside withContext(Dispatchers.IO), and its result is written back with .value on
 * the main thread. Most methods post only when error_code is 0, so observers hear nothing on
 * failure. getGoodsVoucher and getExchangeGoodsVoucher instead parse the raw body and post on
 * every parsed answer. initLiveRoom runs three calls in a fixed order: start the live, then fetch
 * room info, then fetch anchor info. Anything thrown by a call or by parsing is caught and logged
 * by request under TAG.
 */
package com.mivevio.live.vm.main

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.mivevio.live.data.api.RetrofitClient
import com.mivevio.live.data.bean.AudienceListBean
import com.mivevio.live.data.bean.CommonListBean
import com.mivevio.live.data.bean.ExplainBean
import com.mivevio.live.data.bean.GiftListBean
import com.mivevio.live.data.bean.GoodsVouchers
import com.mivevio.live.data.bean.LiveGoodsListBean
import com.mivevio.live.data.bean.LiveRoomInfoBean
import com.mivevio.live.data.bean.LiveRoomMemberBean
import com.mivevio.live.data.bean.LiveRoomRankListBean
import com.mivevio.live.data.bean.MemberInfoBean
import com.mivevio.live.data.bean.VisitsBean
import com.mivevio.live.ext.AppDataUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 主播直播间数据
 */
class LiveRoomViewModel : ViewModel() {

    /**
     * Used both as this class's log tag and as the tag handed to the shared request helper, so
     * failures caught there are logged under this name.
     */
    val TAG: String = "LiveRoomViewModel"

    /**
     * Only ever set to true, after startLive succeeds in initLiveRoom; nothing here sets it back
     * to false.
     */
    val isPushing = MutableLiveData<Boolean>()
    val liveRoomBean = MutableLiveData<LiveRoomInfoBean>()
    val mAnchorBean = MutableLiveData<MemberInfoBean>()
    val mExplainBean = MutableLiveData<ExplainBean>()
    val giftListBean = MutableLiveData<GiftListBean>()
    val roomGoodsBean = MutableLiveData<LiveGoodsListBean>()
    val audienceListBean = MutableLiveData<AudienceListBean>()
    val visitsBean = MutableLiveData<VisitsBean>()
    val liveRoomRankList = MutableLiveData<LiveRoomRankListBean>()
    val liveRoomMemberList = MutableLiveData<CommonListBean<LiveRoomMemberBean>>()
    /**
     * getGoodsVoucher posts here on every parsed answer, with an empty list when the answer is not
     * a success carrying an array.
     */
    val mVoucherList = MutableLiveData<List<GoodsVouchers>>()
    /**
     * Text to show after an exchange: the backend's message when it has one, otherwise a fixed
     * success or failure string.
     */
    val mExchangeGoodsVoucher = MutableLiveData<String>()

    /**
     * This is a getter, so every use of service builds a new RetrofitClient(1) and reads its
     * service; no client is kept between calls.
     */
    private val service get() = RetrofitClient(1).service

    /**
     * Binds the file-level request helper to TAG; the block runs with a CoroutineScope receiver on
     * the main dispatcher.
     */
    private fun request(block: suspend CoroutineScope.() -> Unit) = request(TAG, block)

    /**
     * 开始直播：开播，再取直播间信息和主播信息
     */
    fun initLiveRoom(orientation: Int, roomId: String) {
        // All steps run in one coroutine, and each withContext suspends until its call returns, so
        // the info and member requests start only after startLive has answered.
        request {
            val start = withContext(Dispatchers.IO) { service.startLive(AppDataUtil.getToken(), roomId, orientation) }
            // return@request leaves the coroutine early, so on a failed start isPushing,
            // liveRoomBean and mAnchorBean all keep their old values.
            if (start.error_code != 0) {
                Log.e(TAG, "开播失败::${start.message}")
                return@request
            }
            // Set before the room info is fetched, so observers learn that pushing began even if
            // the later calls fail or throw.
            isPushing.value = true
            val info = withContext(Dispatchers.IO) { service.getliveRoomInfo(AppDataUtil.getToken(), roomId) }
            if (info.error_code == 0) {
                // Gson maps info.datas onto LiveRoomInfoBean here, while the member answer below
                // is used as returned.
                liveRoomBean.value = Gson().fromJson(info.datas, LiveRoomInfoBean::class.java)
            }
            // Fetched whether or not room info succeeded, because the two results are independent.
            val member = withContext(Dispatchers.IO) { service.getMemberInfo(AppDataUtil.getToken()) }
            if (member.error_code == 0) {
                mAnchorBean.value = member.datas
            }
        }
    }

    fun updateHeartBeat() {
        request {
            withContext(Dispatchers.IO) {
                // Sends the current time in whole seconds as a string; for example, 12345678 ms
                // becomes "12345". The answer is ignored.
                service.updateHeartBeat(AppDataUtil.getToken(), "${System.currentTimeMillis() / 1000}")
            }
        }
    }

    fun getVisits(roomId: String) {
        request {
            val response = withContext(Dispatchers.IO) { service.getVisits(AppDataUtil.getToken(), roomId) }
            if (response.error_code == 0) visitsBean.value = response.datas
        }
    }

    fun getRoomGoodsList(roomId: String) {
        request {
            val response = withContext(Dispatchers.IO) { service.getLiveGoods(AppDataUtil.getToken(), roomId) }
            if (response.error_code == 0) roomGoodsBean.value = response.datas
        }
    }

    fun getAudienceList(roomId: String, groupId: String, page: String) {
        request {
            val response = withContext(Dispatchers.IO) { service.getLiveUser(AppDataUtil.getToken(), roomId, groupId, page) }
            if (response.error_code == 0) audienceListBean.value = response.datas
        }
    }

    fun closeLive(roomId: String) {
        request {
            val response = withContext(Dispatchers.IO) { service.closeLive(AppDataUtil.getToken(), roomId) }
            // The result is only logged; no LiveData changes whether closing succeeded or not.
            Log.d(TAG, "关闭直播间::${response.error_code}::${response.message}")
        }
    }

    /**
     * 礼物榜
     */
    fun getLiveRoomRankTop(roomId: String) {
        request {
            val response = withContext(Dispatchers.IO) { service.getRoomRankList(AppDataUtil.getToken(), roomId) }
            if (response.error_code == 0) liveRoomRankList.value = response.datas
        }
    }

    fun getMemberList(roomId: String) {
        request {
            val response = withContext(Dispatchers.IO) { service.getRoomMemberList(AppDataUtil.getToken(), roomId) }
            if (response.error_code == 0) liveRoomMemberList.value = response.datas
        }
    }

    fun getLiveRoomGiftList(page: String, pageSize: String, roomId: String) {
        request {
            val response = withContext(Dispatchers.IO) { service.getGiftsList(AppDataUtil.getToken(), page, pageSize, roomId) }
            if (response.error_code == 0) giftListBean.value = response.datas
        }
    }

    /**
     * 设置或取消讲解商品；取消时讲解数据为空
     */
    fun setExplain(roomId: String, goodsId: String, isClose: Boolean) {
        request {
            val response = withContext(Dispatchers.IO) {
                // isClose picks the endpoint; both calls take goodsId before roomId.
                if (isClose) service.cancelExplanationGoods(AppDataUtil.getToken(), goodsId, roomId)
                else service.setExplanationGoods(AppDataUtil.getToken(), goodsId, roomId)
            }
            if (response.error_code == 0) {
                val gson = Gson()
                // When closing, or when datas is null, "{}" is parsed, so mExplainBean receives an
                // ExplainBean with no fields set from JSON rather than null. Otherwise datas is
                // serialised back to JSON and read into ExplainBean.
                val datas = if (isClose || response.datas == null) "{}" else gson.toJson(response.datas)
                mExplainBean.value = gson.fromJson(datas, ExplainBean::class.java)
            }
        }
    }

    /**
     * 讲解商品的优惠券，datas 为券列表
     */
    fun getGoodsVoucher(storeId: String, goodsId: String) {
        request {
            val body = withContext(Dispatchers.IO) {
                // The body is read as a raw string, so this method checks error_code and datas
                // itself instead of using a typed response.
                service.getGoodsVoucher(AppDataUtil.getToken(), storeId, goodsId).string()
            }
            // asJsonObject throws if the body is not a JSON object; request then logs the error
            // and mVoucherList keeps its old value.
            val json = JsonParser.parseString(body).asJsonObject
            val datas = json.get("datas")
            // Success needs error_code 0 and datas present as an array. For example, error_code 0
            // with datas {} goes to the else branch and posts an empty list. A missing error_code
            // makes asInt throw, and that is caught by request.
            if (json.get("error_code").asInt == 0 && datas != null && datas.isJsonArray) {
                // The anonymous TypeToken subclass keeps the generic List<GoodsVouchers> type at
                // runtime, so Gson builds GoodsVouchers elements.
                val type = object : TypeToken<List<GoodsVouchers>>() {}.type
                mVoucherList.value = Gson().fromJson<List<GoodsVouchers>>(datas, type)
            } else {
                mVoucherList.value = emptyList()
            }
        }
    }

    /**
     * 兑换优惠券，提示后台的回答
     */
    fun getExchangeGoodsVoucher(id: String) {
        request {
            val body = withContext(Dispatchers.IO) {
                service.getExchangeGoodsVoucher(AppDataUtil.getToken(), id).string()
            }
            val json = JsonParser.parseString(body).asJsonObject
            // A message that is absent or JSON null both become null here.
            val message = json.get("message")?.takeIf { !it.isJsonNull }?.asString
            // error_code is read only when the message is null or empty. For example,
            // {"error_code":0,"message":""} posts "兑换成功", and {"error_code":1,"message":"已兑换"}
            // posts "已兑换".
            mExchangeGoodsVoucher.value = if (message.isNullOrEmpty()) {
                if (json.get("error_code").asInt == 0) "兑换成功" else "兑换失败"
            } else message
        }
    }
}
