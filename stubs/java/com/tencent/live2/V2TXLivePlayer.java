// Stand-in for the Tencent live SDK's V2TXLivePlayer (plays a live stream into a view).
package com.tencent.live2;

import com.tencent.rtmp.ui.TXCloudVideoView;

public interface V2TXLivePlayer {
    void setObserver(V2TXLivePlayerObserver observer);

    int setRenderView(TXCloudVideoView view);

    int setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode mode);

    /** Cache bounds in seconds. */
    int setCacheParams(float minTime, float maxTime);

    /** 0 for a well-formed URL, a negative code otherwise. */
    int startLivePlay(String url);

    int stopPlay();

    boolean isPlaying();
}
