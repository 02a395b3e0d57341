// Stand-in for Umeng's PlatformConfig (the share platforms' keys).
package com.umeng.socialize;

/** Keeps the WeChat keys it is given. */
public class PlatformConfig {
    private static String wxFileProvider;
    private static String weixinId;
    private static String weixinSecret;

    public static synchronized void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }

    public static synchronized void setWXFileProvider(String authority) {
        wxFileProvider = authority;
    }

    public static synchronized String getWeixinId() {
        return weixinId;
    }

    public static synchronized String getWeixinSecret() {
        return weixinSecret;
    }
}
