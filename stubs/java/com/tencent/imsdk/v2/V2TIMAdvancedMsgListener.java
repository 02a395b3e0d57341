// Stand-in for the Tencent IM SDK's V2TIMAdvancedMsgListener (receives new messages).
package com.tencent.imsdk.v2;

/** Called on the main thread for each group custom message another member sends to a group of the local user. */
public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
