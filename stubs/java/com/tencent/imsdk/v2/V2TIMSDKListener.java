// Stand-in for the Tencent IM SDK's V2TIMSDKListener (connection and login-state events).
package com.tencent.imsdk.v2;

/** Called on the main thread. */
public abstract class V2TIMSDKListener {
    public void onConnecting() {
    }

    public void onConnectSuccess() {
    }

    public void onConnectFailed(int code, String error) {
    }

    /** The local user was signed in elsewhere and is now logged out here. */
    public void onKickedOffline() {
    }

    public void onUserSigExpired() {
    }
}
