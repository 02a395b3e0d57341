// Stand-in for Umeng's UMShareListener (the outcome of one share).
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Called on the main thread: onStart, then one of onResult, onError, onCancel. */
public interface UMShareListener {
    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
