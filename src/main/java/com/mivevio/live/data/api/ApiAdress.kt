/*
 * Holds the relative request paths for the backend's PHP entry points, each naming an action group
 * in act and an operation in op. Paths under mobile/ and live/ are two separate entry scripts, so
 * moving an operation means changing the prefix as well as op. Each value is an internal const
 * val, so Kotlin inlines it at every use site in this module. Several names point to the same
 * string, so editing one of them leaves the others unchanged.
 */
package com.mivevio.live.data.api

/**
 * URL_LOGIN and URL_SEND_CODE share act=login under mobile/ and differ only in op.
 */
internal const val URL_LOGIN = "mobile/index.php?act=login&op=loginThreeWay"
/**
 * This path has no mobile/ or live/ prefix, so it goes to a top-level index.php rather than either
 * of the two entry scripts.
 */
internal const val URL_LOGIN_IM = "index.php?act=index&op=getIMUserSig"
internal const val URL_LOGIN_SHOP = "live/index.php?act=api-seller_center&op=index"
/**
 * This path carries only act=member_index, with no op parameter, unlike the two member_index paths
 * further down that add op.
 */
internal const val URL_GET_AUCHOR_INFO = "mobile/index.php?act=member_index"
internal const val URL_SEND_CODE = "mobile/index.php?act=login&op=sendCode"
/**
 * This string is identical to LIVE_ANCHOR_GET_LIVE_ROOM_INFO, so both names reach the same
 * operation.
 */
internal const val URL_GET_LIVE_ROOM_INFO = "live/index.php?act=api-live&op=getLiveRoomInfo"
/**
 * URL_GET_GOODS_LIST, URL_GET_GOODS_LIVE and URL_GET_LIVEMEMEBR_GOODS all hold this exact string,
 * so all three call one endpoint.
 */
internal const val URL_GET_GOODS_LIST = "mobile/index.php?act=store&op=getGoodsListForLive"
internal const val URL_GET_GOODS_LIVE = "mobile/index.php?act=store&op=getGoodsListForLive"
/**
 * Image upload lives under live/ in act=api-member_live, while the video, cover, avatar and
 * generic file uploads use mobile/ with act=upload.
 */
internal const val URL_UPLOAD_IMAGE = "live/index.php?act=api-member_live&op=liveUploadImage"
internal const val URL_UPLOAD_VIDEO = "mobile/index.php?act=upload&op=uploadVideo"
internal const val URL_UPLOAD_VIDEOFACE = "mobile/index.php?act=upload&op=uploadVideoFace"
/**
 * Liking and unliking are separate operations in act=api-video, not one toggle.
 */
internal const val URL_LIKE_VIDEO = "live/index.php?act=api-video&op=likeVideo"
internal const val URL_CANCEL_LIKE_VIDEO = "live/index.php?act=api-video&op=cancelLikeVideo"
internal const val URL_COMMENT_VIDEO = "live/index.php?act=api-video&op=commentVideo"
internal const val URL_VIDEO_COMMENT_LIST = "live/index.php?act=api-video&op=videoCommentList"
internal const val URL_CREATE_VIDEO_RECORD = "live/index.php?act=api-video&op=createVideoRecord"
internal const val URL_CREATE_LIVE = "live/index.php?act=api-member_live&op=createLiveRoom"
internal const val URL_GET_GIFT_LIST = "live/index.php?act=api-member_live&op=receiveGiftList"
/**
 * Operation names mix camelCase and snake_case, as with receiveGiftList just above. Each string is
 * sent exactly as written, so keep its spelling and casing unchanged.
 */
internal const val URL_GET_GIFT_LIST_BY_ROOM = "live/index.php?act=api-member_live&op=receive_gift_list_by_room"
internal const val URL_START_LIVE = "live/index.php?act=api-member_live&op=startLiveRoom"
internal const val URL_GET_USER_INFO = "live/index.php?act=api-live_member_index&op=index"
internal const val URL_UPLOAD_HEAD_IMAGE = "mobile/index.php?act=upload&op=uploadMemberAvatar"
internal const val URL_CHANGE_MEMBER_INFO = "live/index.php?act=api-member_live&op=changeMemberInfo"
/**
 * The cash request and its history (lbo_cash_apply, lbo_cash_log_list) share the lbo_cash prefix
 * in act=api-member_live.
 */
internal const val URL_GET_WITHDRAW_DEPOSIT = "live/index.php?act=api-member_live&op=lbo_cash_apply"
internal const val URL_WITHFRAWER_HISTORY_LIST = "live/index.php?act=api-member_live&op=lbo_cash_log_list"
/**
 * The bank card list and card add use mobile/ with act=member_index, not the live/ script.
 */
internal const val URL_GET_WITHDRAW_GET_CARDS = "mobile/index.php?act=member_index&op=member_bank_list"
internal const val URL_POST_WITHORAW_ADD_CARD = "mobile/index.php?act=member_index&op=add_member_bank"
internal const val URL_GET_FANS_QRCODE = "live/index.php?act=api-live_member_index&op=fans_qrcode"
internal const val URL_GET_LIVE_CATEGORY = "live/index.php?act=api-live&op=getAllClass"
internal const val URL_GET_USER_VIDEO = "live/index.php?act=api-video&op=getMyVideoList"
internal const val URL_GET_LIVE_ROOM_YGINFO = "live/index.php?act=api-member_live&op=getLiveRoomYgInfo"
internal const val URL_USER_DOC = "mobile/index.php?act=document&op=user_doc"
internal const val URL_PRIVACY_DOC = "mobile/index.php?act=document&op=privacy_doc"
/**
 * Unlike every other path here, this one starts with a slash. Under standard relative URL
 * resolution it replaces the base's whole path instead of being appended to it. It also pins a
 * fixed did value in the query.
 */
internal const val URL_WITHDRAWER_USERPRIVACY_DOC = "/mobile/index.php?act=document&op=index&did=13"
/**
 * This name has no URL_ prefix but holds a relative path like the rest.
 */
internal const val LIVE_LIST = "live/index.php?act=api-live&op=get_anchor_list"
internal const val URL_VOUCHER_EXCHANGE_SAVE = "mobile/index.php?act=pointvoucher&op=voucherexchange_save"
internal const val URL_GET_USER_MEMBER_INFO = "live/index.php?act=api-member_live&op=getMemberInfo"
internal const val URL_GET_VIDEO_INFO = "live/index.php?act=api-video&op=getVideoInfo"
internal const val URL_GET_VISITS = "live/index.php?act=api-member_live&op=getVisits"
internal const val URL_DEL_VIDEO_INFO = "live/index.php?act=api-video&op=delVideoInfo"
internal const val URL_HEART_BEAT = "live/index.php?act=api-member_live&op=updateHeartBeat"
internal const val URL_CLOSE_LIVE = "live/index.php?act=api-member_live&op=closeLiveRoom"
internal const val URL_LIVE_ROOM_MEMBER_LIST = "live/index.php?act=api-live&op=live_room_member_list"
internal const val URL_LIVE_ROOM_RANK_TOP_3 = "live/index.php?act=api-live&op=live_room_rank_top_3"
internal const val URL_LIVE_ROOM_RANK_LIST = "live/index.php?act=api-live&op=live_room_rank_list"
internal const val URL_GET_LIVE_ROOM_USER = "live/index.php?act=api-live&op=getLiveRoomUserList"
internal const val URL_GET_LIVE_ORDER = "live/index.php?act=api-live_member_order&op=index"
/**
 * Goods-library listing shares act=api-live_member_goods with the add, search and delete
 * operations further down.
 */
internal const val URL_GET_MY_GOODS_LIB = "live/index.php?act=api-live_member_goods&op=index"
internal const val URL_GET_INCOME_HISTORY = "mobile/index.php?act=distribution&op=commission_log_list"
internal const val URL_FOLLOW_ANCHOR = "live/index.php?act=api-live&op=followAnchor"
internal const val URL_FOLLOW_ANCHOR_CANCEL = "live/index.php?act=api-live&op=cancelFollowAnchor"
/**
 * Same string as URL_GET_LIVE_ROOM_INFO.
 */
internal const val LIVE_ANCHOR_GET_LIVE_ROOM_INFO = "live/index.php?act=api-live&op=getLiveRoomInfo"
internal const val LIVE_ANCHOR_GET_GOODS_LIST = "live/index.php?act=api-live&op=get_goods_list"
internal const val LIVE_ANCHOR_SETTING_GOODS_TASK_FINISH ="live/index.php?act=api-member_live&op=complete"
internal const val LIVE_ANCHOR_GET_GOODS_NUMBER_INFO ="live/index.php?act=api-live&op=get_goods_sum"
internal const val LIVE_ANCHOR_SETTING_GOODS_TASKING ="live/index.php?act=api-member_live&op=explan"
internal const val LIVE_GET_ANCHOR_INFO = "live/index.php?act=api-live&op=get_anchor_info"
internal const val LIVE_SCORE_ANCHOR = "live/index.php?act=api-member_live&op=evaluate"
/**
 * Bidding goes to the mobile/ script in act=member_auction, outside the live/ action groups.
 */
internal const val LIVE_USER_TO_OFFER = "mobile/index.php?act=member_auction&op=bid"
internal const val LIVE_USER_REQUEST_LISTEN_TASK = "live/index.php?act=api-member_live&op=join"
internal const val URL_GET_LIVE_TYPE = "live/index.php?act=api-member_live&op=getLiveRoomClass"
/**
 * The two create variants differ only in op and share act=api-member_live with URL_CLOSE_ROOM_MIX.
 */
internal const val URL_CREATE_ROOM_MIX = "live/index.php?act=api-member_live&op=createRoomMix"
internal const val URL_CREATE_ROOM_MIX_JUST_RECORD = "live/index.php?act=api-member_live&op=createRoomMixJustRecord"
internal const val URL_CLOSE_ROOM_MIX = "live/index.php?act=api-member_live&op=closeRoomMix"
internal const val URL_GET_LIVE_HISTORY = "live/index.php?act=api-member_live&op=getLiveRoomRecordList"
internal const val URL_GET_LIVE_HISTORY_DETAILS = "live/index.php?act=api-member_live&op=getLiveRecordInfo"
internal const val URL_RELATED_STORE_LIST = "live/index.php?act=api-member_live&op=applyLinkStore"
internal const val URL_MY_RELATED_STORE_LIST = "live/index.php?act=api-member_live&op=myLinkStore"
internal const val URL_LIVE_ROOM_SET_EXPLAIN = "live/index.php?act=api-member_live&op=settingExplanationGoods"
internal const val URL_LIVE_ROOM_CANCEL_EXPLAIN = "live/index.php?act=api-member_live&op=cancelExplanationGoods"
internal const val URL_GET_STORE_LIST = "live/index.php?act=api-member_live&op=CanLinkStore"
internal const val URL_COMMON_UPLOAD_FILE = "mobile/index.php?act=upload&op=uploadFile"
internal const val URL_LIVE_ROOM_TAG = "live/index.php?act=api-member_live&op=live_room_tag_list"
internal const val URL_GET_ROOM_ORDER_LIST = "live/index.php?act=api-live_member_order&op=room_order_list"
internal const val URL_ROOM_GIFT_TOTAL_PRICE = "live/index.php?act=api-live&op=getRoomGiftTotalPrice"

//直播间点击挂载商品
internal const val URL_GET_LIVE_ROOM_GIFT = "live/index.php?act=api-live&op=getLiveGoods"

//判断商品是否存在优惠券
internal const val URL_GOODS_VOUCHER = "live/index.php?act=api-goods&op=goods_voucher"

//获取主播余额
internal const val URL_GET_BALANCE = "mobile/index.php?act=member_index&op=getMemberBalance"

/**
 * Relay selling, buying and listing share act=api-member_live_relay.
 */
internal const val URL_GET_SELL_RELAY_LIST = "live/index.php?act=api-member_live_relay&op=getSellRelayList"

internal const val URL_GET_BUY_RELAY_LIST = "live/index.php?act=api-member_live_relay&op=getBuyRelayList"
internal const val URL_BUY_RELAY = "live/index.php?act=api-member_live_relay&op=buyRelay"
internal const val URL_GET_RELAY_LIVELIST = "live/index.php?act=api-member_live_relay&op=getRelayLiveList"
/**
 * Relay order payment goes to act=api-member_payment, the same group as URL_GET_PAYMENT_LIST.
 */
internal const val URL_RELAY_ORDER_PD = "live/index.php?act=api-member_payment&op=relay_order_pd"

/**
 * Cancel and open booking are two separate operations in act=api-member_live.
 */
internal const val URL_CANCEL_LIVE_BOOKING = "live/index.php?act=api-member_live&op=cancel_live_booking"
internal const val URL_OPEN_LIVE_BOOKING = "live/index.php?act=api-member_live&op=open_live_booking"

internal const val URL_GET_LIVEMEMEBR_GOODS = "mobile/index.php?act=store&op=getGoodsListForLive"// 直播商品列表

/**
 * Unlike most paths here, this operation name starts with a capital letter, as CanLinkStore does.
 */
internal const val URL_GET_PROJECT = "live/index.php?act=api-member_live&op=MyProject"//直播中所属项目
internal const val URL_GET_ADD_GOODS = "live/index.php?act=api-live_member_goods&op=add" //添加直播商品
internal const val URL_GET_ADD_GOODS_LIST = "live/index.php?act=api-live_member_goods&op=search_goods_common_list" //动态添加直播商品列表
/**
 * Deletion shares act=api-live_member_goods with the library listing and the add operation.
 */
internal const val URL_GET_DEL_GOODS = "live/index.php?act=api-live_member_goods&op=del" //商品库删除

/**
 * This uses act=api-member_index under live/, a separate group from the member_index actions under
 * mobile/, such as the balance query above.
 */
internal const val URL_GOLD_CASH_DETAIL = "live/index.php?act=api-member_index&op=goldCashDetail"//金币兑现记录
internal const val URL_GET_PAYMENT_LIST = "live/index.php?act=api-member_payment&op=getAliAndWxPaymentList"
