/*
 * Declares the Retrofit contract for the app's server API. Each suspend method stands for one HTTP
 * call. The fixed act and op query parameters in its relative path pick the action, and its
 * arguments travel as form fields (POST with @FormUrlEncoded), query parameters (@GET) or
 * multipart parts. Retrofit builds the implementation at runtime, and callers run these from
 * coroutines. Each call returns either a MyResponse wrapper decoded into a bean, a MyResponse
 * holding a Gson JsonObject, or a raw ResponseBody the caller parses itself. Nothing is stored
 * here, and most methods take a key argument; login, isDebug and the five multipart uploads have
 * none.
 */
package com.mivevio.live.data.api

import com.google.gson.JsonObject
import com.mivevio.live.LiveList.LiveListBean
import com.mivevio.live.WatchLive.WatchGoodsBean
import com.mivevio.live.WatchLive.WatchGoodsListNumberBean
import com.mivevio.live.WatchLive.WatchLiveAnchorinfoBean
import com.mivevio.live.WatchLive.WatchLiveRoomInfoBean
import com.mivevio.live.data.bean.AddGoodsListBean
import com.mivevio.live.data.bean.AudienceListBean
import com.mivevio.live.data.bean.BalanceBean
import com.mivevio.live.data.bean.CommonListBean
import com.mivevio.live.data.bean.FansCodeBean
import com.mivevio.live.data.bean.GiftListBean
import com.mivevio.live.data.bean.GiftListByRoomBean
import com.mivevio.live.data.bean.GoldCashDetailListBean
import com.mivevio.live.data.bean.GoodsListBean
import com.mivevio.live.data.bean.IncomHistoryListBean
import com.mivevio.live.data.bean.LiveCateggoryListBean
import com.mivevio.live.data.bean.LiveCloseBean
import com.mivevio.live.data.bean.LiveGoodsListBean
import com.mivevio.live.data.bean.LiveHistoryDetailsBean
import com.mivevio.live.data.bean.LiveHistoryListBean
import com.mivevio.live.data.bean.LiveMemberGoodsListBean
import com.mivevio.live.data.bean.LiveRoom
import com.mivevio.live.data.bean.LiveRoomInfoBean
import com.mivevio.live.data.bean.LiveRoomMemberBean
import com.mivevio.live.data.bean.LiveRoomRankListBean
import com.mivevio.live.data.bean.LiveTagListBean
import com.mivevio.live.data.bean.LiveTotalPriceBean
import com.mivevio.live.data.bean.LiveTypeListBean
import com.mivevio.live.data.bean.MemberInfoBean
import com.mivevio.live.data.bean.MyBuyRssListBean
import com.mivevio.live.data.bean.MyVideoListBean
import com.mivevio.live.data.bean.PaySnBean
import com.mivevio.live.data.bean.PaymentBean
import com.mivevio.live.data.bean.ProjectBean
import com.mivevio.live.data.bean.RelayLiveListBean
import com.mivevio.live.data.bean.RoomMixBean
import com.mivevio.live.data.bean.RoomOrderListBean
import com.mivevio.live.data.bean.RoomRankTopBean
import com.mivevio.live.data.bean.StoreListBean
import com.mivevio.live.data.bean.UpLoadImageBean
import com.mivevio.live.data.bean.UpLoadLiveImageBean
import com.mivevio.live.data.bean.UserBean
import com.mivevio.live.data.bean.UserInfoBean
import com.mivevio.live.data.bean.UserSigBean
import com.mivevio.live.data.bean.VideoCommentListBean
import com.mivevio.live.data.bean.VideoInfoBean
import com.mivevio.live.data.bean.VisitsBean
import com.mivevio.live.data.bean.WithdrawCardModel
import com.mivevio.live.data.bean.WithdrawHistoryBean
import com.mivevio.live.data.bean.base.MyResponse
import com.mivevio.live.data.bean.base.UserDocBean

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ApiService {

    @FormUrlEncoded
    @POST("live/index.php?act=api-member_live_relay&op=buyRelay")
    suspend fun getBuyRelay(@Field("key") key: String?, @Field("room_id") room_id: String?): MyResponse<PaySnBean>
    
    /**
     * project_id is a non-null Int, so it is always sent. Null keywords or curpage are dropped
     * from the query string, which already carries act and op from the path.
     */
    @GET("live/index.php?act=api-member_live_relay&op=getBuyRelayList")
    suspend fun getBuyRelayList(@Query("key") key: String?, @Query("project_id") project_id: Int, @Query("keywords") keywords: String?, @Query("curpage") curpage: String?): MyResponse<MyBuyRssListBean>
    
    /**
     * Decodes into the same MyBuyRssListBean type as getBuyRelayList and adds room_class. The two
     * differ only in op and that extra parameter.
     */
    @GET("live/index.php?act=api-member_live_relay&op=getSellRelayList")
    suspend fun getSellRelayList(@Query("key") key: String?, @Query("project_id") project_id: Int, @Query("room_class") room_class: String?, @Query("keywords") keywords: String?, @Query("curpage") curpage: String?): MyResponse<MyBuyRssListBean>
    
    /**
     * Goes to the mobile/ script rather than live/, so both scripts hang off the same base URL.
     */
    @FormUrlEncoded
    @POST("mobile/index.php?act=member_auction&op=bid")
    suspend fun userToOffer(@Field("key") key: String?, @Field("amount") amount: String?, @Field("product_id") product_id: String?): MyResponse<Any>
    
    @FormUrlEncoded
    @POST("live/index.php?act=api-member_live&op=join")
    suspend fun userRequestListenTask(@Field("key") key: String?, @Field("anchor_id") anchor_id: String?, @Field("product_id") product_id: String?): MyResponse<Any>
    
    @GET("live/index.php?act=api-member_live&op=getLiveRoomRecordList")
    suspend fun getLiveHistory(@Query("key") key: String?, @Query("curpage") curpage: String?): MyResponse<LiveHistoryListBean>
    
    /**
     * Has the same three fields as anchorSettingGoodsStateTasking and differs only in op (complete
     * versus explan), so swapping the two calls silently changes which action the server runs.
     */
    @FormUrlEncoded
    @POST("live/index.php?act=api-member_live&op=complete")
    suspend fun anchorSettingGoodsStateTaskFinish(@Field("key") key: String?, @Field("room_id") room_id: String?, @Field("product_id") product_id: String?): MyResponse<Any>
    
    @FormUrlEncoded
    @POST("live/index.php?act=api-member_live&op=explan")
    suspend fun anchorSettingGoodsStateTasking(@Field("key") key: String?, @Field("room_id") room_id: String?, @Field("product_id") product_id: String?): MyResponse<Any>
    
    /**
     * POSTs to live_room_rank_top_3. getRoomRankList below reads the full live_room_rank_list with
     * GET for the same room_id.
     */
    @FormUrlEncoded
    @POST("live/index.php?act=api-live&op=live_room_rank_top_3")
    suspend fun liveRoomRankTop(@Field("key") key: String?, @Field("room_id") room_id: String?): MyResponse<RoomRankTopBean>
    
    @GET("live/index.php?act=api-live&op=get_goods_sum")
    suspend fun liveGetGoodsNumberInfo(@Query("key") key: String?, @Query("anchor_id") anchor_id: String?): MyResponse<WatchGoodsListNumberBean>
    
    /**
     * curpage is a non-null Int and always goes out; type and name are dropped when null, so for
     * example curpage=2 with a null name sends key, anchor_id, type and curpage only.
     */
    @GET("live/index.php?act=api-live&op=get_goods_list")
    suspend fun liveGetGoodsList(@Query("key") key: String?, @Query("anchor_id") anchor_id: String?, @Query("type") type: String?, @Query("curpage") curpage: Int, @Query("name") name: String?): MyResponse<WatchGoodsBean>
    
    /**
     * Overloaded with the one-argument getAnchorInfo further down. Kotlin picks by argument count:
     * two arguments hit live get_anchor_info with a typed result, and one argument hits mobile
     * member_index with a raw body.
     */
    @GET("live/index.php?act=api-live&op=get_anchor_info")
    suspend fun getAnchorInfo(@Query("key") key: String?, @Query("anchor_id") anchor_id: String?): MyResponse<WatchLiveAnchorinfoBean>
    
    @FormUrlEncoded
    @POST("mobile/index.php?act=member_index&op=getMemberBalance")
    suspend fun getBalance(@Field("key") key: String?): MyResponse<BalanceBean>
    
    /**
     * Same endpoint as getliveRoomInfo; this version decodes into WatchLiveRoomInfoBean instead of
     * a loose JsonObject.
     */
    @GET("live/index.php?act=api-live&op=getLiveRoomInfo")
    suspend fun liveGetLiveInfo(@Query("key") key: String?, @Query("room_id") room_id: String?): MyResponse<WatchLiveRoomInfoBean>
    
    /**
     * A POST with no parameters and no form encoding, so Retrofit sends an empty request body.
     */
    @POST("live/index.php?act=api-api_test&op=setDebug")
    suspend fun isDebug(): MyResponse<Any>
    
    /**
     * Follow and unfollow are GET requests that identify the target by member_id, not anchor_id.
     */
    @GET("live/index.php?act=api-live&op=followAnchor")
    suspend fun followAnchor(@Query("key") key: String?, @Query("member_id") member_id: String?): MyResponse<Any>
    
    @GET("live/index.php?act=api-live&op=cancelFollowAnchor")
    suspend fun cancelFollowAnchor(@Query("key") key: String?, @Query("member_id") member_id: String?): MyResponse<Any>
    
    @GET("live/index.php?act=api-video&op=likeVideo")
    suspend fun likeVideo(@Query("key") key: String?, @Query("video_record_id") video_record_id: String?): MyResponse<Any>
    
    @GET("live/index.php?act=api-video&op=cancelLikeVideo")
    suspend fun cancelLikeVideo(@Query("key") key: String?, @Query("video_record_id") video_record_id: String?): MyResponse<Any>
    
    /**
     * group_id is dropped when null, so the same call serves both filtered and unfiltered audience
     * pages.
     */
    @GET("live/index.php?act=api-live&op=getLiveRoomUserList")
    suspend fun getLiveUser(@Query("key") key: String?, @Query("room_id") room_id: String?, @Query("group_id") group_id: String?, @Query("curpage") curpage: String?): MyResponse<AudienceListBean>
    
    @GET("live/index.php?act=api-live&op=getAllClass")
    suspend fun getLiveCategory(@Query("key") key: String?): MyResponse<LiveCateggoryListBean>
    
    @GET("live/index.php?act=api-member_live&op=getVisits")
    suspend fun getVisits(@Query("key") key: String?, @Query("room_id") room_id: String?): MyResponse<VisitsBean>
    
    @GET("live/index.php?act=api-live&op=getRoomGiftTotalPrice")
    suspend fun getRoomGiftTotalPrice(@Query("key") key: String?, @Query("room_id") room_id: String?): MyResponse<LiveTotalPriceBean>
    
    @GET("live/index.php?act=api-member_live&op=getMemberInfo")
    suspend fun getMemberInfo(@Query("key") key: String?): MyResponse<MemberInfoBean>
    
    @GET("live/index.php?act=api-member_index&op=goldCashDetail")
    suspend fun getGoldCashDetail(@Query("key") key: String?, @Query("curpage") curpage: String?, @Query("type") type: String?): MyResponse<GoldCashDetailListBean>
    
    /**
     * Six form fields. Any null one is omitted rather than sent blank, so the server sees absent
     * fields, not empty strings.
     */
    @FormUrlEncoded
    @POST("live/index.php?act=api-member_live&op=lbo_cash_apply")
    suspend fun getMoney(@Field("key") key: String?, @Field("pdc_amount") pdc_amount: String?, @Field("pdc_bank_name") pdc_bank_name: String?, @Field("pdc_bank_no") pdc_bank_no: String?, @Field("pdc_bank_user") pdc_bank_user: String?, @Field("pdc_payment_type") pdc_payment_type: String?): MyResponse<Any>
    
    @FormUrlEncoded
    @POST("live/index.php?act=api-member_live&op=evaluate")
    suspend fun scoreAnchor(@Field("key") key: String?, @Field("room_id") room_id: String?, @Field("score") score: String?, @Field("opinion") opinion: String?): MyResponse<Any>
    
    /**
     * The Kotlin parameter room_id is sent under the field name ip_id, the same wire name addGoods
     * and delGoods use for their ip_id parameter.
     */
    @FormUrlEncoded
    @POST("live/index.php?act=api-live_member_goods&op=search_goods_common_list")
    suspend fun getAddGoodsList(@Field("key") key: String?, @Field("ip_id") room_id: String?, @Field("keyword") keyword: String?, @Field("curpage") curpage: String?): MyResponse<AddGoodsListBean>
    
    @FormUrlEncoded
    @POST("live/index.php?act=api-live_member_goods&op=add")
    suspend fun addGoods(@Field("key") key: String?, @Field("ip_id") ip_id: String?, @Field("goods_commonid") goods_commonid: String?): MyResponse<Any>
    
    @FormUrlEncoded
    @POST("live/index.php?act=api-live_member_goods&op=del")
    suspend fun delGoods(@Field("key") key: String?, @Field("ip_id") ip_id: String?, @Field("goods_commonid") goods_commonid: String?): MyResponse<Any>
    
    @FormUrlEncoded
    @POST("live/index.php?act=api-live_member_index&op=fans_qrcode")
    suspend fun getFansCode(@Field("key") key: String?, @Field("ip_id") ip_id: String?): MyResponse<FansCodeBean>
    
    /**
     * Like getAddGoodsList, room_id goes out as ip_id, and the result decodes into the same
     * AddGoodsListBean.
     */
    @FormUrlEncoded
    @POST("live/index.php?act=api-live_member_goods&op=index")
    suspend fun getMyGoodsList(@Field("key") key: String?, @Field("ip_id") room_id: String?, @Field("curpage") curpage: String?): MyResponse<AddGoodsListBean>
    
    @FormUrlEncoded
    @POST("live/index.php?act=api-member_live&op=getLiveRoomClass")
    suspend fun getLiveType(@Field("key") key: String?): MyResponse<LiveTypeListBean>
    
    /**
     * The generic CommonListBean<LiveRoomMemberBean> stays in the method's signature, so Retrofit
     * can hand the full parameterized type to the converter and the list elements decode as
     * LiveRoomMemberBean.
     */
    @GET("live/index.php?act=api-live&op=live_room_member_list")
    suspend fun getRoomMemberList(@Query("key") key: String?, @Query("room_id") room_id: String?): MyResponse<CommonListBean<LiveRoomMemberBean>>
    
    /**
     * Up to five query parameters. start_time and end_time are plain strings whose format is not
     * enforced here, and any null one is dropped.
     */
    @GET("live/index.php?act=api-live_member_order&op=index")
    suspend fun getOrderList(@Query("key") key: String?, @Query("curpage") curpage: String?, @Query("ip_id") ip_id: String?, @Query("start_time") start_time: String?, @Query("end_time") end_time: String?): MyResponse<CommonListBean<LiveRoom>>
    
    @FormUrlEncoded
    @POST("live/index.php?act=api-live_member_order&op=room_order_list")
    suspend fun getRoomOrderList(@Field("key") key: String?, @Field("room_id") room_id: String?, @Field("type") type: String?): MyResponse<RoomOrderListBean>
    
    /**
     * quote_comment_id may be null, in which case the field is omitted and only key,
     * video_record_id and content are posted.
     */
    @FormUrlEncoded
    @POST("live/index.php?act=api-video&op=commentVideo")
    suspend fun commentVideo(@Field("key") key: String?, @Field("video_record_id") video_record_id: String?, @Field("content") content: String?, @Field("quote_comment_id") quote_comment_id: String?): MyResponse<Any>
    
    @GET("live/index.php?act=api-video&op=videoCommentList")
    suspend fun videoCommentList(@Query("key") key: String?, @Query("video_record_id") video_record_id: String?, @Query("curpage") curpage: String?): MyResponse<VideoCommentListBean>
    
    /**
     * pagesize and curpage are strings here, so page arithmetic happens in the caller before
     * conversion.
     */
    @GET("live/index.php?act=api-member_live&op=receiveGiftList")
    suspend fun getGiftsList(@Query("key") key: String?, @Query("curpage") curpage: String?, @Query("pagesize") pagesize: String?, @Query("room_id") room_id: String?): MyResponse<GiftListBean>
    
    @GET("live/index.php?act=api-member_live&op=receive_gift_list_by_room")
    suspend fun getGiftListByRoom(@Query("key") key: String?, @Query("curpage") curpage: String?): MyResponse<GiftListByRoomBean>
    
    @FormUrlEncoded
    @POST("mobile/index.php?act=pointvoucher&op=voucherexchange_save")
    suspend fun getExchangeGoodsVoucher(@Field("key") key: String?, @Field("vid") vid: String?): ResponseBody
    
    /**
     * Also returns a raw ResponseBody, so whatever shape the voucher data has is parsed by the
     * caller.
     */
    @GET("live/index.php?act=api-goods&op=goods_voucher")
    suspend fun getGoodsVoucher(@Query("key") key: String?, @Query("store_id") store_id: String?, @Query("goods_id") goods_id: String?): ResponseBody
    
    @GET("live/index.php?act=api-live&op=live_room_rank_list")
    suspend fun getRoomRankList(@Query("key") key: String?, @Query("room_id") room_id: String?): MyResponse<LiveRoomRankListBean>
    
    /**
     * Has the same six fields as createRoomMixJuserRecord but decodes into RoomMixBean; the other
     * variant posts to createRoomMixJustRecord and returns an untyped MyResponse<Any>.
     */
    @FormUrlEncoded
    @POST("live/index.php?act=api-member_live&op=createRoomMix")
    suspend fun createRoomMix(@Field("key") key: String?, @Field("room_id_main") room_id_main: String?, @Field("room_id_two") room_id_two: String?, @Field("project_id") project_id: String?, @Field("main_video_type") main_video_type: String?, @Field("other_video_type") other_video_type: String?): MyResponse<RoomMixBean>
    
    @FormUrlEncoded
    @POST("live/index.php?act=api-member_live&op=createRoomMixJustRecord")
    suspend fun createRoomMixJuserRecord(@Field("key") key: String?, @Field("room_id_main") room_id_main: String?, @Field("room_id_two") room_id_two: String?, @Field("project_id") project_id: String?, @Field("main_video_type") main_video_type: String?, @Field("other_video_type") other_video_type: String?): MyResponse<Any>
    
    @FormUrlEncoded
    @POST("live/index.php?act=api-member_live&op=closeRoomMix")
    suspend fun closeRoomMix(@Field("key") key: String?, @Field("MixStreamSessionId") MixStreamSessionId: String?): MyResponse<RoomMixBean>
    
    /**
     * Seven form fields. isdefault and status are strings, so the caller chooses their encoding,
     * and null ones are omitted.
     */
    @FormUrlEncoded
    @POST("mobile/index.php?act=member_index&op=add_member_bank")
    suspend fun addWithdrawCard(@Field("key") key: String?, @Field("bankname") bankname: String?, @Field("isdefault") isdefault: String?, @Field("mobile") mobile: String?, @Field("number") number: String?, @Field("realname") realname: String?, @Field("status") status: String?): MyResponse<Any>
    
    @GET("mobile/index.php?act=member_index&op=member_bank_list")
    suspend fun getWithdrawCardList(@Query("key") key: String?): MyResponse<WithdrawCardModel>
    
    @GET("live/index.php?act=api-member_live&op=lbo_cash_log_list")
    suspend fun getWithdrawHistoryDatas(@Query("key") key: String?, @Query("curpage") curpage: String?): MyResponse<WithdrawHistoryBean>
    
    @GET("mobile/index.php?act=distribution&op=commission_log_list")
    suspend fun getIncomeHistoryList(@Query("key") key: String?, @Query("curpage") curpage: String?): MyResponse<IncomHistoryListBean>
    
    /**
     * The one-argument overload of getAnchorInfo. Its path sets act but no op, and it returns an
     * unparsed ResponseBody.
     */
    @GET("mobile/index.php?act=member_index")
    suspend fun getAnchorInfo(@Query("key") key: String?): ResponseBody
    
    /**
     * getGoodsList, getLiveMemberGoods and getGoodsLive share this path. This one POSTs form
     * fields and decodes GoodsListBean, while the other two GET with query parameters and decode
     * LiveMemberGoodsListBean.
     */
    @FormUrlEncoded
    @POST("mobile/index.php?act=store&op=getGoodsListForLive")
    suspend fun getGoodsList(@Field("key") key: String?, @Field("curpage") curpage: String?): MyResponse<GoodsListBean>
    
    @GET("mobile/index.php?act=store&op=getGoodsListForLive")
    suspend fun getLiveMemberGoods(@Query("key") key: String?, @Query("curpage") curpage: String?): MyResponse<LiveMemberGoodsListBean>
    
    /**
     * Fourteen nullable string fields, each omitted when null, so a minimal call may send only key
     * and the few fields it sets.
     */
    @FormUrlEncoded
    @POST("live/index.php?act=api-member_live&op=createLiveRoom")
    suspend fun createLive(@Field("key") key: String?, @Field("title") title: String?, @Field("content") content: String?, @Field("cover") cover: String?, @Field("room_class") room_class: String?, @Field("goods_ids") goods_ids: String?, @Field("live_booking_time") live_booking_time: String?, @Field("live_goods_num") live_goods_num: String?, @Field("mobilePush") mobilePush: String?, @Field("is_recorded") is_recorded: String?, @Field("is_notice") is_notice: String?, @Field("room_label") room_label: String?, @Field("cityCode") cityCode: String?, @Field("video_push_path") video_push_path: String?): MyResponse<Any>
    
    @FormUrlEncoded
    @POST("live/index.php?act=api-member_live&op=closeLiveRoom")
    suspend fun closeLive(@Field("key") key: String?, @Field("room_id") room_id: String?): MyResponse<LiveCloseBean>
    
    /**
     * data is typed String?, so a successful heartbeat may still carry a null payload the caller
     * must handle.
     */
    @FormUrlEncoded
    @POST("live/index.php?act=api-member_live&op=updateHeartBeat")
    suspend fun updateHeartBeat(@Field("key") key: String?, @Field("time") time: String?): MyResponse<String?>
    
    /**
     * is_hengping is a non-null Int and is always sent alongside room_id.
     */
    @FormUrlEncoded
    @POST("live/index.php?act=api-member_live&op=startLiveRoom")
    suspend fun startLive(@Field("key") key: String?, @Field("room_id") room_id: String?, @Field("is_hengping") is_hengping: Int): MyResponse<Any>
    
    /**
     * GET by room_id, decoded into LiveHistoryDetailsBean. It is the per-room counterpart of the
     * paged getLiveHistory list.
     */
    @GET("live/index.php?act=api-member_live&op=getLiveRecordInfo")
    suspend fun getLiveDetails(@Query("key") key: String?, @Query("room_id") room_id: String?): MyResponse<LiveHistoryDetailsBean>
    
    /**
     * Multipart upload. The options map goes into the URL query, not the multipart body. Retrofit
     * rejects a null map or null map entries with an IllegalArgumentException, and adds the part
     * as-is with its own name and headers.
     */
    @Multipart
    @POST("mobile/index.php?act=upload&op=uploadMemberAvatar")
    suspend fun upLoadImage(@QueryMap options: Map<String, String>?, @Part files: MultipartBody.Part?): MyResponse<UpLoadImageBean>
    
    /**
     * Same shape as upLoadImage but posts to the live script and decodes UpLoadLiveImageBean. If
     * files is null Retrofit skips it, and OkHttp refuses to build a multipart body with no parts,
     * so the call fails before sending.
     */
    @Multipart
    @POST("live/index.php?act=api-member_live&op=liveUploadImage")
    suspend fun upLoadLiveImage(@QueryMap options: Map<String, String>?, @Part files: MultipartBody.Part?): MyResponse<UpLoadLiveImageBean>
    
    @Multipart
    @POST("mobile/index.php?act=upload&op=uploadVideoFace")
    suspend fun upLoadVideoFace2(@QueryMap options: Map<String, String>?, @Part files: MultipartBody.Part?): MyResponse<UpLoadImageBean>
    
    @Multipart
    @POST("mobile/index.php?act=upload&op=uploadVideo")
    suspend fun upLoadVideo2(@QueryMap options: Map<String, String>?, @Part files: MultipartBody.Part?): MyResponse<UpLoadImageBean>
    
    /**
     * The general upload and the only one whose part parameter is named file. Wire naming comes
     * from the MultipartBody.Part itself, not from this Kotlin name.
     */
    @Multipart
    @POST("mobile/index.php?act=upload&op=uploadFile")
    suspend fun commonUpLoadFile(@QueryMap options: Map<String, String>?, @Part file: MultipartBody.Part?): MyResponse<UpLoadImageBean>
    
    /**
     * The only call that posts credentials rather than a key. userName and passWord go out as
     * username and password, and login_role is a non-null Int that is always sent.
     */
    @FormUrlEncoded
    @POST("mobile/index.php?act=login&op=loginThreeWay")
    suspend fun login(@Field("username") userName: String?, @Field("password") passWord: String?, @Field("device_id") device_id: String?, @Field("code") code: String?, @Field("loginType") loginType: String?, @Field("login_role") login_role: Int, @Field("vercode") vercode: String?): MyResponse<UserBean>
    
    @FormUrlEncoded
    @POST("mobile/index.php?act=login&op=sendCode")
    suspend fun sendCode(@Field("key") key: String?, @Field("mobile") mobile: String?): MyResponse<Any>
    
    @FormUrlEncoded
    @POST("mobile/index.php?act=member_index&op=index")
    suspend fun getUserInfo(@Field("key") key: String?): MyResponse<UserInfoBean>
    
    /**
     * Nullable profile fields are omitted when null, so a call that sets only nick_name posts key
     * and nick_name alone.
     */
    @FormUrlEncoded
    @POST("live/index.php?act=api-member_live&op=changeMemberInfo")
    suspend fun changeMemberInfo(@Field("key") key: String?, @Field("nick_name") nick_name: String?, @Field("member_avatar") member_avatar: String?, @Field("member_sex") member_sex: String?, @Field("sign_text") sign_text: String?): MyResponse<Any>
    
    /**
     * Each document method decodes an optional UserDocBean inside MyResponse, so the data itself
     * may be null.
     */
    @GET("mobile/index.php?act=document&op=user_doc")
    suspend fun getUserDoc(@Query("key") key: String?): MyResponse<UserDocBean?>
    
    @GET("mobile/index.php?act=document&op=privacy_doc")
    suspend fun getPrivacyDoc(@Query("key") key: String?): MyResponse<UserDocBean?>
    
    /**
     * This path begins with a slash, so Retrofit resolves it against the host root and discards
     * any path segments of the base URL, unlike the relative paths elsewhere. The did value is
     * fixed in the path.
     */
    @GET("/mobile/index.php?act=document&op=index&did=13")
    suspend fun getWithdrawerDoc(@Query("key") key: String?): MyResponse<UserDocBean?>
    
    @GET("live/index.php?act=api-member_live&op=live_room_tag_list")
    suspend fun getLiveTagList(@Query("key") key: String?, @Query("pagesize") pagesize: String?): MyResponse<LiveTagListBean>
    
    /**
     * Shares its endpoint with loginIMNew but sends the vercode argument as the query parameter
     * version and returns a raw ResponseBody. The path has no live/ or mobile/ prefix.
     */
    @GET("index.php?act=index&op=getIMUserSig")
    suspend fun loginIM(@Query("key") key: String?, @Query("member_id") member_id: String?, @Query("version") vercode: String?): ResponseBody
    
    /**
     * The typed variant, which sends no version parameter and decodes UserSigBean.
     */
    @GET("index.php?act=index&op=getIMUserSig")
    suspend fun loginIMNew(@Query("key") key: String?, @Query("member_id") member_id: String?): MyResponse<UserSigBean>
    
    /**
     * As in loginIM, the vercode argument goes out under the name version, here as a form field.
     */
    @FormUrlEncoded
    @POST("live/index.php?act=api-seller_center&op=index")
    suspend fun loginShop(@Field("key") key: String?, @Field("version") vercode: String?): ResponseBody
    
    @GET("live/index.php?act=api-live&op=get_anchor_list")
    suspend fun getLiveListData(@Query("key") key: String?, @Query("schtxt") schtxt: String?): MyResponse<LiveListBean>
    
    /**
     * Returns a Gson JsonObject inside MyResponse, so fields are read by name at runtime instead
     * of through the bean liveGetLiveInfo uses for the same endpoint.
     */
    @GET("live/index.php?act=api-live&op=getLiveRoomInfo")
    suspend fun getliveRoomInfo(@Query("key") key: String?, @Query("room_id") room_id: String?): MyResponse<JsonObject>
    
    /**
     * Matches getLiveMemberGoods exactly in path, method, parameters and result type.
     */
    @GET("mobile/index.php?act=store&op=getGoodsListForLive")
    suspend fun getGoodsLive(@Query("key") key: String?, @Query("curpage") curpage: String?): MyResponse<LiveMemberGoodsListBean>
    
    /**
     * Six nullable query parameters, each dropped when null, so a call with only key and
     * project_id lists without filters on class, keywords, is_buy or store_type.
     */
    @GET("live/index.php?act=api-member_live_relay&op=getRelayLiveList")
    suspend fun getRelayLiveList(@Query("key") key: String?, @Query("project_id") project_id: String?, @Query("room_class") room_class: String?, @Query("keywords") keywords: String?, @Query("is_buy") is_buy: String?, @Query("store_type") store_type: String?): MyResponse<RelayLiveListBean>
    
    @GET("live/index.php?act=api-member_live&op=getLiveRoomYgInfo")
    suspend fun getLiveRoomYgInfo(@Query("key") key: String?): MyResponse<LiveRoomInfoBean>
    
    @GET("live/index.php?act=api-live&op=getLiveGoods")
    suspend fun getLiveGoods(@Query("key") key: String?, @Query("room_id") room_id: String?): MyResponse<LiveGoodsListBean>
    
    /**
     * Setting and cancelling the explained goods are GETs with the same goods_id and room_id
     * parameters, differing only in op.
     */
    @GET("live/index.php?act=api-member_live&op=settingExplanationGoods")
    suspend fun setExplanationGoods(@Query("key") key: String?, @Query("goods_id") goods_id: String?, @Query("room_id") room_id: String?): MyResponse<Any>
    
    @GET("live/index.php?act=api-member_live&op=cancelExplanationGoods")
    suspend fun cancelExplanationGoods(@Query("key") key: String?, @Query("goods_id") goods_id: String?, @Query("room_id") room_id: String?): MyResponse<Any>
    
    @GET("live/index.php?act=api-member_live&op=myLinkStore")
    suspend fun myRelatedStore(@Query("key") key: String?, @Query("state") state: String?, @Query("pagesize") pagesize: String?, @Query("curpage") curpage: String?): MyResponse<StoreListBean>
    
    /**
     * A form POST whose response decodes into the same StoreListBean as the store listings.
     */
    @FormUrlEncoded
    @POST("live/index.php?act=api-member_live&op=applyLinkStore")
    suspend fun relatedStore(@Field("key") key: String?, @Field("store_id") store_id: String?, @Field("name") name: String?, @Field("phone") phone: String?, @Field("apply_desc") apply_desc: String?): MyResponse<StoreListBean>
    
    /**
     * The store list takes room_id as well as curpage and pagesize.
     */
    @GET("live/index.php?act=api-member_live&op=CanLinkStore")
    suspend fun getStoreList(@Query("key") key: String?, @Query("curpage") curpage: String?, @Query("pagesize") pagesize: String?, @Query("room_id") room_id: String?): MyResponse<StoreListBean>
    
    @FormUrlEncoded
    @POST("live/index.php?act=api-member_live&op=open_live_booking")
    suspend fun openLiveBooking(@Field("key") key: String?, @Field("room_id") room_id: String?): MyResponse<Any>
    
    @FormUrlEncoded
    @POST("live/index.php?act=api-member_live&op=cancel_live_booking")
    suspend fun cancelLiveBooking(@Field("key") key: String?, @Field("room_id") room_id: String?): MyResponse<Any>
    
    /**
     * password travels as a form field in the request body, alongside pay_sn and key.
     */
    @FormUrlEncoded
    @POST("live/index.php?act=api-member_payment&op=relay_order_pd")
    suspend fun relayOrderPd(@Field("key") key: String?, @Field("pay_sn") pay_sn: String?, @Field("password") password: String?): MyResponse<Any>
    
    /**
     * The parameter named token is sent as the field key, like the key argument on every other
     * method that has one.
     */
    @FormUrlEncoded
    @POST("live/index.php?act=api-video&op=videoNotLike")
    suspend fun report(@Field("key") token: String?, @Field("video_id") video_id: String?, @Field("type") type: String?): MyResponse<Any>
    
    @FormUrlEncoded
    @POST("live/index.php?act=api-video&op=createVideoRecord")
    suspend fun createVideoRecord(@Field("key") key: String?, @Field("cover") cover: String?, @Field("file_name") file_name: String?, @Field("title") title: String?): MyResponse<Any>
    
    @GET("live/index.php?act=api-video&op=delVideoInfo")
    suspend fun delVideoInfo(@Query("key") key: String?, @Query("video_record_id") video_record_id: String?): MyResponse<Any>
    
    /**
     * orderStr passes straight through as a query parameter; the same name is also posted by
     * getUserVedio.
     */
    @GET("live/index.php?act=api-video&op=getVideoInfo")
    suspend fun getVideoInfo(@Query("key") key: String?, @Query("video_record_id") video_record_id: String?, @Query("orderStr") orderStr: String?): MyResponse<VideoInfoBean>
    
    @FormUrlEncoded
    @POST("live/index.php?act=api-video&op=getMyVideoList")
    suspend fun getUserVedio(@Field("key") key: String?, @Field("pagesize") pagesize: String?, @Field("curpage") curpage: String?, @Field("orderStr") orderStr: String?): MyResponse<MyVideoListBean>
    
    /**
     * state and curpage are both strings, and each is omitted when null.
     */
    @FormUrlEncoded
    @POST("live/index.php?act=api-member_live&op=MyProject")
    suspend fun getPtoject(@Field("key") key: String?, @Field("state") state: String?, @Field("curpage") curpage: String?): MyResponse<ProjectBean>
    
    /**
     * The payload is a bare list, so MyResponse's data decodes directly into
     * MutableList<PaymentBean> rather than a wrapper bean.
     */
    @GET("live/index.php?act=api-member_payment&op=getAliAndWxPaymentList")
    suspend fun getPaymentList(@Query("key") key: String?): MyResponse<MutableList<PaymentBean>>
}
