// Stand-in for the Tencent IM SDK's V2TIMManager (the local user's IM client).
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM client of this app's user. It talks to the in-process IM service; another user is
 * played through {@link V2TIMPeer}. Every callback and listener is called on the main thread.
 */
public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;
    private static final String TAG = "V2TIMManager";
    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMGroupManager GROUP_MANAGER = new V2TIMGroupManager();

    private volatile int loginStatus = V2TIM_STATUS_LOGOUT;
    private volatile String loginUser;
    private volatile V2TIMGroupListener groupListener;
    final List<V2TIMAdvancedMsgListener> advancedMsgListeners = new CopyOnWriteArrayList<>();
    private final List<V2TIMSimpleMsgListener> simpleMsgListeners = new CopyOnWriteArrayList<>();

    private V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMGroupManager getGroupManager() {
        return GROUP_MANAGER;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void succeed(V2TIMCallback cb) {
        if (cb != null) post(cb::onSuccess);
    }

    static void fail(V2TIMCallback cb, int code) {
        Log.w(TAG, "error " + code + ": " + V2TIMServer.describe(code));
        if (cb != null) post(() -> cb.onError(code, V2TIMServer.describe(code)));
    }

    static <T> void answer(V2TIMValueCallback<T> cb, int code, T value) {
        if (code != 0) Log.w(TAG, "error " + code + ": " + V2TIMServer.describe(code));
        if (cb == null) return;
        if (code == 0) post(() -> cb.onSuccess(value));
        else post(() -> cb.onError(code, V2TIMServer.describe(code)));
    }

    boolean isSignedIn(String userID) {
        return loginStatus == V2TIM_STATUS_LOGINED && userID != null && userID.equals(loginUser);
    }

    /** Connects to the service; false for an invalid sdkAppID. */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        if (sdkAppID <= 0) return false;
        if (listener != null) {
            post(listener::onConnecting);
            post(listener::onConnectSuccess);
        }
        return true;
    }

    /** Signs in userID with its signature (both non-empty); a different signed-in user is signed out first. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (userID == null || userID.isEmpty() || userSig == null || userSig.isEmpty()) {
            fail(callback, V2TIMServer.ERR_INVALID_PARAMETERS);
            return;
        }
        if (isSignedIn(userID)) {
            succeed(callback);
            return;
        }
        if (loginUser != null) V2TIMServer.quitAllGroups(loginUser);
        loginStatus = V2TIM_STATUS_LOGINING;
        post(() -> {
            loginUser = userID;
            loginStatus = V2TIM_STATUS_LOGINED;
            Log.i(TAG, "logged in as " + userID);
            if (callback != null) callback.onSuccess();
        });
    }

    /** Signs out, leaving every group. */
    public void logout(V2TIMCallback callback) {
        String user = loginUser;
        if (user != null) V2TIMServer.quitAllGroups(user);
        loginUser = null;
        loginStatus = V2TIM_STATUS_LOGOUT;
        succeed(callback);
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    /** The signed-in userID, or null. */
    public String getLoginUser() {
        return loginStatus == V2TIM_STATUS_LOGINED ? loginUser : null;
    }

    private String requireUser() {
        return loginStatus == V2TIM_STATUS_LOGINED ? loginUser : null;
    }

    /** Creates the group with the local user as owner and member; fails if the id is in use. */
    public void createGroup(String groupType, String groupID, String groupName, V2TIMValueCallback<String> callback) {
        String user = requireUser();
        int code = user == null ? V2TIMServer.ERR_NOT_LOGGED_IN : V2TIMServer.createGroup(user, groupID, "");
        answer(callback, code, groupID);
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        String user = requireUser();
        int code = user == null ? V2TIMServer.ERR_NOT_LOGGED_IN : V2TIMServer.joinGroup(user, "", groupID);
        if (code == 0) succeed(callback);
        else fail(callback, code);
    }

    /** Sends data to every other member of the group; returns the message id, or null when not signed in. */
    public String sendGroupCustomMessage(byte[] customData, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        String user = requireUser();
        if (user == null) {
            answer(callback, V2TIMServer.ERR_NOT_LOGGED_IN, null);
            return null;
        }
        V2TIMMessage msg = V2TIMMessage.groupCustom(user, groupID, customData);
        answer(callback, V2TIMServer.sendGroupMessage(msg), msg);
        return msg.getMsgID();
    }

    /** Sends a one-to-one text to userID; returns the message id, or null when not signed in. */
    public String sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        String user = requireUser();
        if (user == null || text == null) {
            answer(callback, user == null ? V2TIMServer.ERR_NOT_LOGGED_IN : V2TIMServer.ERR_INVALID_PARAMETERS, null);
            return null;
        }
        V2TIMMessage msg = V2TIMMessage.c2cText(user, userID, text);
        answer(callback, V2TIMServer.sendC2C(msg), msg);
        return msg.getMsgID();
    }

    /** Replaces the group listener; null removes it. */
    public void setGroupListener(V2TIMGroupListener listener) {
        groupListener = listener;
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        if (listener != null && !simpleMsgListeners.contains(listener)) simpleMsgListeners.add(listener);
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        simpleMsgListeners.remove(listener);
    }

    // Deliveries from the service, handed to the listeners on the main thread.

    void groupMessageReceived(V2TIMMessage msg) {
        post(() -> {
            for (V2TIMAdvancedMsgListener l : advancedMsgListeners) l.onRecvNewMessage(msg);
        });
    }

    void c2cTextReceived(V2TIMMessage msg) {
        V2TIMUserInfo sender = new V2TIMUserInfo(msg.getSender());
        post(() -> {
            for (V2TIMSimpleMsgListener l : simpleMsgListeners)
                l.onRecvC2CTextMessage(msg.getMsgID(), sender, msg.getTextElem().getText());
        });
    }

    void memberEntered(String groupID, V2TIMGroupMemberInfo info) {
        post(() -> {
            V2TIMGroupListener l = groupListener;
            if (l != null) l.onMemberEnter(groupID, new java.util.ArrayList<>(java.util.Collections.singletonList(info)));
        });
    }

    void memberLeft(String groupID, V2TIMGroupMemberInfo info) {
        post(() -> {
            V2TIMGroupListener l = groupListener;
            if (l != null) l.onMemberLeave(groupID, info);
        });
    }

    void restDataReceived(String groupID, byte[] data) {
        post(() -> {
            V2TIMGroupListener l = groupListener;
            if (l != null) l.onReceiveRESTCustomData(groupID, data);
        });
    }

    /** Back to signed out with no listeners (used by {@link V2TIMPeer#reset}). */
    void resetLocal() {
        loginUser = null;
        loginStatus = V2TIM_STATUS_LOGOUT;
        groupListener = null;
        advancedMsgListeners.clear();
        simpleMsgListeners.clear();
    }
}
