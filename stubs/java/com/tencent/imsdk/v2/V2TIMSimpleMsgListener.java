// Stand-in for the Tencent IM SDK's V2TIMSimpleMsgListener (receives one-to-one text messages).
package com.tencent.imsdk.v2;

/** Called on the main thread for each one-to-one text sent to the local user. */
public abstract class V2TIMSimpleMsgListener {
    public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
    }
}
