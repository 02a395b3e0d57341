// Stand-in for the Tencent live SDK's V2TXLivePlayerObserver (player events).
package com.tencent.live2;

import android.os.Bundle;

/** Called on the main thread. */
public abstract class V2TXLivePlayerObserver {
    public void onError(int code, String msg, Bundle extraInfo) {
    }
}
