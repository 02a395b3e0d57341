/*
 * Holds one custom live-room message as plain fields with getters and setters. The type field
 * carries one of the TYPE_ string constants, and which other fields are filled depends on that
 * type. No method checks that a type and its fields agree, so any field may be null for any
 * message. Apart from the accessors, the class has a toString for logging and a nested Type enum
 * that maps seven of the constants to their string values.
 */
package com.mivevio.live.data.bean;

import java.util.List;

public class CustomMsgBean {

    /**
     * Type strings are matched as exact, case-sensitive text, so the mixed casing here
     * ("enterRoom" beside "leaveroom") is part of the value and must not be normalized.
     */
    public static final String TYPE_MSG = "message";
    public static final String TYPE_LIKE = "like";
    public static final String TYPE_GOODS = "goods";
    public static final String TYPE_LEAVER = "leaveroom";
    public static final String TYPE_ENTER = "enterRoom";
    /**
     * This display flag has no behavior in this class; like every boolean field it starts false
     * and changes only through setShow.
     */
    private boolean show;

    /**
     * The field is isMute but the accessors are setMute and isMute; the flag does not say which
     * member is muted, since that id is held separately in mute_member_id.
     */
    private boolean isMute;

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public boolean isMute() {
        return isMute;
    }

    private String live_content;

    public void setLive_content(String live_content) {
        this.live_content = live_content;
    }

    public String getLive_content() {
        return live_content;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }

    /**
     * These are two separate goods holders: goodlist is a single item and goods_list is a list.
     * Neither is derived from the other, so code reading one must not expect the other to be
     * filled.
     */
    private GoodsBean goodlist;
    private List<GoodsBean> goods_list;

    public GoodsBean getGoodlist() {
        return goodlist;
    }

    public void setGoodlist(GoodsBean goodlist) {
        this.goodlist = goodlist;
    }

    public List<GoodsBean> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<GoodsBean> goods_list) {
        this.goods_list = goods_list;
    }

    public ExplainBean getExplainData() {
        return explainData;
    }

    public void setExplainData(ExplainBean explainData) {
        this.explainData = explainData;
    }

    private ExplainBean explainData;


    public static final String TYPE_TIP = "tip";
    public static final String TYPE_GIFT = "gift";//礼物
    public static final String TYPE_FOLLOW = "follow";//关注
    public static final String TYPE_HELLO_LOCAL = "hello_local";//已上线 用于给自己发消息
    // 添加商品到讲解
    public static final String TYPE_ADD_GOODS_TO_EXPLANATION_QUEUE = "addGoodsToExplanationQueue";

    public static final String TYPE_PAUSE = "anchorPauseOrResumeLive";//主播暂停或恢复直播


    // 踢出群聊
    public static final String TYPE_KICK = "kick";//被踢出群聊
    // 禁言
    public static final String TYPE_MUTE = "mute";
    public static final String TYPE_CLOSE = "close";//直播已经结束
    /**
     * The capital L is part of the value, unlike most other type strings.
     */
    public static final String TYPE_LIANMAI = "Lianmai";//连麦
    // 主播讲解商品
    public static final String TYPE_ANCHOR_EXPLAIN = "anchorExplainGoods";

    private String username;
    private String member_id;
    private String level;

    /**
     * This nested room info object stays null until setInfo is called.
     */
    private LiveRoomActivityBean info;

    public LiveRoomActivityBean getInfo() {
        return info;
    }

    public void setInfo(LiveRoomActivityBean info) {
        this.info = info;
    }


    private String kick_member_id;// 踢出用户id

    private String mute_member_id;// 禁言用户id

    private String room_id;

    /**
     * Prices, count and ids are kept as strings with no parsing here, so a caller doing arithmetic
     * must convert them and handle null or non-numeric text itself. For example, compared as text,
     * a goods_num of "10" sorts before "3".
     */
    private String goods_price; // 商品原价
    private String live_price; // 直播价

    private String goods_name; // 商品名称

    private String goods_num; // 商品数量
    private String goods_id;

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getLive_price() {
        return live_price;
    }

    public void setLive_price(String live_price) {
        this.live_price = live_price;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }

    public String getKick_member_id() {
        return kick_member_id;
    }

    public void setKick_member_id(String kick_member_id) {
        this.kick_member_id = kick_member_id;
    }

    public String getMute_member_id() {
        return mute_member_id;
    }

    public void setMute_member_id(String mute_member_id) {
        this.mute_member_id = mute_member_id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    // 添加商品
    public static final String TYPE_REST_API_ADD_GOODS = "addGoods";
    // 点击讲解
    public static final String TYPE_REST_API_EXPLAIN = "explanation";
    // 取消讲解
    public static final String TYPE_REST_API_EXPLAIN_CANCEL = "cancelExplanation";
    // 点击删除商品
    public static final String TYPE_REST_API_DELECT_GOODS = "delectGoods";
    // 点击修改排序
    public static final String TYPE_REST_API_UPDATE_GOODS = "updateGoodsSort";
    // 点击开启红包
    public static final String TYPE_REST_API_OPEN_RED = "openRedPacket";
    // 点击关闭红包
    public static final String TYPE_REST_API_CLOSE_RED = "closeRedPacket";
    /**
     * The value is "editContent", which is not a form of the constant's name, so text comparisons
     * must use the value.
     */
    public static final String TYPE_REST_API_CHANGE_TIP = "editContent";

    /**
     * Holds one of the TYPE_ values or anything else the sender supplied; setType accepts any
     * string, including null.
     */
    private String type;
    private String avator;
    private String num;
    private String gift_name;
    private String member_level;
    /**
     * Gift index and gift time are strings too, so no range or unit is enforced here.
     */
    private String giftIndex;
    private String tip;
    private String gift_svga_url;
    private String giftTime;
    private String introduce;
    private String timestamp;


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getMember_level() {
        return member_level;
    }

    public void setMember_level(String member_level) {
        this.member_level = member_level;
    }

    public String getGiftIndex() {
        return giftIndex;
    }

    public void setGiftIndex(String giftIndex) {
        this.giftIndex = giftIndex;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getGift_svga_url() {
        return gift_svga_url;
    }

    public void setGift_svga_url(String gift_svga_url) {
        this.gift_svga_url = gift_svga_url;
    }

    public String getGiftTime() {
        return giftTime;
    }

    public void setGiftTime(String giftTime) {
        this.giftTime = giftTime;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    /**
     * Lists only the fields from type to timestamp, leaving out the goods, room, mute, kick, show
     * and info fields. Most values are wrapped in single quotes, so a null type prints as
     * type='null'. Level, gift_name and timestamp are unquoted and print as a bare null.
     */
    @Override
    public String toString() {
        return "CustomMsgBean{" +
                "type='" + type + '\'' +
                ", username='" + username + '\'' +
                ", member_id='" + member_id + '\'' +
                ", level=" + level +
                ", avator='" + avator + '\'' +
                ", num='" + num + '\'' +
                ", gift_name=" + gift_name +
                ", member_level='" + member_level + '\'' +
                ", giftIndex='" + giftIndex + '\'' +
                ", tip='" + tip + '\'' +
                ", gift_svga_url='" + gift_svga_url + '\'' +
                ", giftTime='" + giftTime + '\'' +
                ", introduce='" + introduce + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }

    /**
     * Covers seven of the constants (message, like, leaveroom, enterRoom, tip, gift, follow);
     * goods, kick, mute and the rest have no enum member. There is no lookup from string to enum
     * here, so turning a received type into a Type means looping over values() and comparing
     * toString.
     */
    public enum Type {
        MSG(TYPE_MSG),
        LIKE(TYPE_LIKE),
        LEAVER(TYPE_LEAVER),
        ENTER(TYPE_ENTER),
        TIP(TYPE_TIP),
        GIFT(TYPE_GIFT),
        FOLLOW(TYPE_FOLLOW);
        /**
         * This field is separate from the built-in Enum.name(): Type.ENTER.name() returns "ENTER",
         * while Type.ENTER.toString() returns this field, "enterRoom".
         */
        private final String name;

        Type(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
