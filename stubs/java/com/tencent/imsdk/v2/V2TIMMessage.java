// Stand-in for the Tencent IM SDK's V2TIMMessage (one message: a group custom message or a one-to-one text).
package com.tencent.imsdk.v2;

import java.util.concurrent.atomic.AtomicLong;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final String msgID = "msg-" + NEXT_ID.getAndIncrement();
    private final String sender;
    private final String groupID;
    private final String userID;
    private final V2TIMCustomElem customElem;
    private final V2TIMTextElem textElem;

    private V2TIMMessage(String sender, String groupID, String userID, V2TIMCustomElem customElem, V2TIMTextElem textElem) {
        this.sender = sender;
        this.groupID = groupID;
        this.userID = userID;
        this.customElem = customElem;
        this.textElem = textElem;
    }

    static V2TIMMessage groupCustom(String sender, String groupID, byte[] data) {
        return new V2TIMMessage(sender, groupID, null, new V2TIMCustomElem(data), null);
    }

    static V2TIMMessage c2cText(String sender, String toUserID, String text) {
        return new V2TIMMessage(sender, null, toUserID, null, new V2TIMTextElem(text));
    }

    public String getMsgID() {
        return msgID;
    }

    /** The user who wrote it. */
    public String getSender() {
        return sender;
    }

    /** The group it went to; null for a one-to-one message. */
    public String getGroupID() {
        return groupID;
    }

    /** The user it went to; null for a group message. */
    public String getUserID() {
        return userID;
    }

    public int getElemType() {
        return customElem != null ? V2TIM_ELEM_TYPE_CUSTOM : V2TIM_ELEM_TYPE_TEXT;
    }

    /** Null unless {@link #getElemType()} is custom. */
    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    /** Null unless {@link #getElemType()} is text. */
    public V2TIMTextElem getTextElem() {
        return textElem;
    }
}
