// Stand-in for the Tencent IM SDK's V2TIMMessageManager (message listeners and history).
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMMessageManager {
    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        List<V2TIMAdvancedMsgListener> listeners = V2TIMManager.getInstance().advancedMsgListeners;
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        V2TIMManager.getInstance().advancedMsgListeners.remove(listener);
    }

    /** The local user's one-to-one messages with userID (both ways), newest first, at most count. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        String me = V2TIMManager.getInstance().getLoginUser();
        if (me == null) V2TIMManager.answer(callback, V2TIMServer.ERR_NOT_LOGGED_IN, null);
        else V2TIMManager.answer(callback, 0, V2TIMServer.c2cHistory(me, userID, count));
    }
}
