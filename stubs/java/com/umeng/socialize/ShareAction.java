// Stand-in for Umeng's ShareAction (one share to one platform).
package com.umeng.socialize;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMMin;

/**
 * share() checks the share (a platform, something to share, the platform's keys from
 * {@link PlatformConfig}), keeps it as the last share ({@link #getLastShare()}) and answers the
 * listener on the main thread: onStart, then onResult (or onError).
 */
public class ShareAction {
    private static volatile ShareAction lastShare;

    private Object media;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    /** context: the activity sharing (any context is taken). */
    public ShareAction(Context context) {
    }

    public ShareAction withMedia(UMMin min) {
        media = min;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        String problem = null;
        if (platform == null) problem = "no platform";
        else if (media == null) problem = "nothing to share";
        else if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            String id = PlatformConfig.getWeixinId();
            if (id == null || id.isEmpty()) problem = "WeChat is not configured (PlatformConfig.setWeixin)";
        } else problem = platform + " is not configured";
        if (problem == null) lastShare = this;
        Log.i("ShareAction", "share to " + platform + ": " + (problem == null ? "done" : problem));
        UMShareListener l = callback;
        if (l == null) return;
        Handler main = new Handler(Looper.getMainLooper());
        SHARE_MEDIA p = platform;
        Throwable error = problem == null ? null : new IllegalStateException(problem);
        main.post(() -> {
            l.onStart(p);
            if (error == null) l.onResult(p);
            else l.onError(p, error);
        });
    }

    /** The last share that went through, or null. */
    public static ShareAction getLastShare() {
        return lastShare;
    }

    /** The UMMin shared, or null. */
    public Object getMedia() {
        return media;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }
}
