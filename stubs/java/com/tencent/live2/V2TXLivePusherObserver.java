// Stand-in for the Tencent live SDK's V2TXLivePusherObserver (pusher events).
package com.tencent.live2;

import android.os.Bundle;

/** Called on the main thread. */
public abstract class V2TXLivePusherObserver {
    public void onError(int code, String msg, Bundle extraInfo) {
    }

    public void onWarning(int code, String msg, Bundle extraInfo) {
    }
}
