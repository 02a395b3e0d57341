// Stand-in for Umeng's UMConfigure (the analytics/share SDK's start-up settings).
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/** Keeps the keys it is given. */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static String appKey;

    public static synchronized void preInit(Context context, String appkey, String channel) {
        UMConfigure.appKey = appkey;
        Log.i("UMConfigure", "preInit appkey=" + appkey + " channel=" + channel);
    }

    /**
     * Only stores the key and logs; context and pushSecret are ignored, unlike Umeng's init, which
     * starts the SDK.
     */
    public static synchronized void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appkey;
        Log.i("UMConfigure", "init appkey=" + appkey + " channel=" + channel + " deviceType=" + deviceType);
    }

    public static synchronized String getAppKey() {
        return appKey;
    }
}
